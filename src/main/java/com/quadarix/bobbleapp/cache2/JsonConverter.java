/*
 * Converts between JSON text and string lists, string maps and ImpressionTracker lists using the
 * app's shared Gson instance, and between Date and epoch-millisecond Long. Reading treats blank
 * text as an empty collection. Writing turns a null collection into the empty string, so a null
 * written out reads back as empty rather than null. The two date methods pass null through in both
 * directions.
 */
package com.quadarix.bobbleapp.cache2;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.util.Utils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class JsonConverter {
    public final List<String> jsonToStringList(String string) {

        if (Utils2.isBlank(string)) {
            return new ArrayList<>();
        }

        // The type token keeps the generic element type that erasure would drop, so Gson can build
        // a List of String.
        Type type = new StringListTypeToken().getType();

        BobbleApp bobbleApp = BobbleApp.getInstance();
        Object object = bobbleApp.getGson().fromJson(string, type);

        return (List<String>) (object);

    }

    public final HashMap<String, String> jsonToStringMap(String string) {

        if (Utils2.isBlank(string)) {
            return new HashMap<>();
        }

        Type type = new StringMapTypeToken().getType();

        BobbleApp bobbleApp = BobbleApp.getInstance();
        Object object = bobbleApp.getGson().fromJson(string, type);

        return (HashMap<String, String>) (object);

    }

    public final List<ImpressionTracker> jsonToImpressionTrackers(String string) {

        if (Utils2.isBlank(string)) {
            return new ArrayList<>();
        }

        // Gson resolves the wildcard in this token to its bound, so the elements come back as
        // ImpressionTracker objects.
        Type type = new ImpressionTrackerListTypeToken().getType();

        BobbleApp bobbleApp = BobbleApp.getInstance();
        Object object = bobbleApp.getGson().fromJson(string, type);

        return (List<ImpressionTracker>) (object);

    }

    public final String stringListToJson(List<String> list) {

        if (list == null) {
            return "";
        }

        BobbleApp bobbleApp = BobbleApp.getInstance();

        return bobbleApp.getGson().toJson(list);

    }

    public final String impressionTrackersToJson(List<ImpressionTracker> list) {

        if (list == null) {
            return "";
        }

        BobbleApp bobbleApp = BobbleApp.getInstance();

        return bobbleApp.getGson().toJson(list);

    }

    public final String mapToJson(HashMap<String, String> map) {

        if (map == null) {
            return "";
        }

        BobbleApp bobbleApp = BobbleApp.getInstance();

        return bobbleApp.getGson().toJson(map);

    }

    public final Date longToDate(Long l) {

        if (l != null) {
            // Example: 0 becomes the epoch instant, and dateToLong turns it back into 0.
            return new Date(l);
        }
        return null;

    }

    public final Long dateToLong(Date date) {

        return date != null ? Long.valueOf(date.getTime()) : null;

    }

}
