/*
 * Static helpers with no state of their own. Most append their arguments to a caller's
 * StringBuilder, string or list and return either that builder's contents or a fresh builder. The
 * rest reach app singletons for theme, preferences, device and version data, executors and request
 * building. Methods given a StringBuilder change it in place, so the caller's builder keeps
 * everything appended, and no method needs another to run first.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.stream.JsonReader;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.executor.AppExecutors;
import com.quadarix.bobbleapp.executor.FixedThreadPoolExecutor;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.IntRange;

import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.SurfaceCombination;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.room.util.TableInfo;

import com.rx2androidnetworking.Rx2ANRequest;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {

    /**
     * Appends in argument order and returns nothing, so the result is read from sb afterwards.
     */
    public static void appendSegments(StringBuilder sb, String suffix, long constant,
                                       String suffix2) {
        sb.append(suffix);
        sb.append(constant);
        sb.append(suffix2);
    }

    /**
     * The list is raw, so no element type is checked; strings go in this order and duplicates are
     * kept.
     */
    public static void addFourStrings(ArrayList arr, String s1, String s2, String s3, String s4) {
        arr.add(s1);
        arr.add(s2);
        arr.add(s3);
        arr.add(s4);
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    /**
     * Returns the whole builder, including what it already held: sb holding "id=", with 5 and ";",
     * yields "id=5;".
     */
    public static String appendIntAndString(StringBuilder sb, int p1, String p2) {
        sb.append(p1);
        sb.append(p2);
        return sb.toString();
    }

    public static boolean isLightThemeEnabled() {
        return ThemeManager.getInstance().getCurrentTheme().isLightTheme();
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    /**
     * Appends the flag, logs the entire builder as an error under tag, then returns the
     * EventLogger2 instance; the log is written on every call.
     */
    public static EventLogger2 appendFlagAndTrack(StringBuilder sb, boolean flag, String tag) {
        sb.append(flag);
        DebugLog.logError(tag, sb.toString());
        return EventLogger2.getInstance();
    }

    /**
     * Concatenation uses the fragment's toString, and a null fragment becomes the text null.
     */
    public static String concatFragment(String s1, Fragment fragment, String suffix) {
        return s1 + fragment + suffix;
    }

    public static String joinWithInt(String s1, int p1, String s2) {
        return s1 + p1 + s2;
    }

    /**
     * Fails the completer instead of giving it a value: result becomes the message of an
     * OperationCanceledException.
     */
    public static void sendStringResult(String result, Completer builder) {
        builder.setException(new CameraControl.OperationCanceledException(result));
    }

    public static String appendTwoStrings(StringBuilder sb, String p1, String p2) {
        sb.append(p1);
        sb.append(p2);
        return sb.toString();
    }

    /**
     * The returned Single parses the response into serviceClass.
     */
    public static Single buildService(Rx2ANRequest.GetRequestBuilder requestBuilder, Class serviceClass) {
        return new Rx2ANRequest(requestBuilder).getObjectSingle(serviceClass);
    }

    /**
     * Only the method comes from app; the context always comes from the BobbleApp singleton,
     * whatever app is passed.
     */
    public static SharedPreferences getSharedPreferences(BobbleApp app, String name, int i) {
        return app.getDefaultSharedPreferences(BobbleApp.getInstance().getApplicationContext(), name, i);
    }

    /**
     * Here the caller's context, reduced to its application context, is used, while the singleton
     * supplies the method.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int i) {
        return BobbleApp.getInstance().getDefaultSharedPreferences(context.getApplicationContext(), name, i);
    }

    public static String concatLong(String s1, long p1) {
        return s1 + p1;
    }

    /**
     * Returns the builder, not a String, so the caller can keep appending.
     */
    public static StringBuilder buildStringWithInt(String s1, int p1, String s2) {
        return new StringBuilder().append(s1).append(p1).append(s2);
    }

    public static String appendPreviousPath(JsonReader reader, StringBuilder builder) {
        builder.append(reader.getPreviousPath());
        return builder.toString();
    }

    /**
     * The element goes into the list, but the returned config is built from the type and size
     * alone and does not depend on element.
     */
    public static SurfaceConfig addToListAndCreate(List list, SurfaceConfig element, SurfaceConfig.ConfigType config, SurfaceConfig.ConfigSize callback) {
        list.add(element);
        return SurfaceConfig.create(config, callback);
    }

    /**
     * Closes one segment and opens the next: with sb "a=", true, an empty result, ", " and "b=",
     * result becomes "a=true, " and the returned new builder holds "b="; sb itself keeps "a=true".
     */
    public static StringBuilder appendBoolAndChain(StringBuilder sb, boolean value, StringBuilder result, String separator, String next) {
        sb.append(value);
        result.append(sb.toString());
        result.append(separator);
        return new StringBuilder().append(next);
    }

    /**
     * key names the query parameter; its value is the stored device id.
     */
    public static void addDeviceIdParameter(Rx2ANRequest.GetRequestBuilder requestBuilder, String key) {
        requestBuilder.addQueryParameter(key, DeviceInfoPrefs.getInstance().getDeviceId());
    }

    public static StringBuilder buildStringTriple(String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(s2).append(s3);
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatTwoObjects(String s1, TableInfo obj1, String s2, TableInfo obj2) {
        return s1 + obj1 + s2 + obj2;
    }

    /**
     * Adds to both lists and returns a new empty combination, not obj.
     */
    public static SurfaceCombination addToBothLists(List list, SurfaceConfig element, ArrayList list2, SurfaceCombination obj) {
        list.add(element);
        list2.add(obj);
        return new SurfaceCombination();
    }

    /**
     * The private directory path is appended to sb in place, and sb is returned.
     */
    public static StringBuilder appendPrivateDirectory(StringBuilder sb) {
        return sb.append(AppPrefs.getInstance().getPrivateDirectory());
    }

    public static void addVersionCodeParameter(Rx2ANRequest.GetRequestBuilder requestBuilder, String key) {
        // Calls the AppUtils class in the bobbleapp util package, not this one; String.valueOf
        // turns the version code into text.
        requestBuilder.addQueryParameter(key, String.valueOf(com.quadarix.bobbleapp.util.AppUtils.getVersionCode()));
    }

    public static StringBuilder buildStringWithLong(String s1, long p1, String p2) {
        return new StringBuilder().append(s1).append(p1).append(p2);
    }

    public static FixedThreadPoolExecutor getFixedThreadPool() {
        return AppExecutors.getInstance().getExecutors().getFixedThreadPool();
    }

    /**
     * Builds the whole label first, then appends it after a leading space; an unset adapter or
     * layout manager prints as null.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:"
                + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    /**
     * put replaces any column already stored under key. The returned set is empty, with size used
     * only as its initial capacity; a negative size throws IllegalArgumentException.
     */
    public static HashSet putAndCreateSet(HashMap map, String key, TableInfo.Column column, int size) {
        map.put(key, column);
        return new HashSet<>(size);
    }

    public static void addPair(int p1, int p2, ArrayList list) {
        list.add(new IntRange(p1, p2));
    }

    public static String concatInt(String suffix, int constant) {
        return suffix + constant;
    }

    /**
     * MathUtils.lerp passes end, start, fraction, start, so (10, 2, 0.5, 2) gives 8 * 0.5 + 2 = 6.
     */
    public static float mapValue(float p1, float p2, float p3, float p4) {
        return (p1 - p2) * p3 + p4;
    }

    public static StringBuilder startBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    public static StringBuilder buildStringPair(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2);
    }

    public static String joinWithInts(String s1, int p1, String s2, int p2) {
        return new StringBuilder().append(s1).append(p1).append(s2).append(p2).toString();
    }

    /**
     * The Uri is appended through its toString; a null Uri becomes the text null.
     */
    public static String concatUri(String s1, Uri p1) {
        return new StringBuilder().append(s1).append(p1).toString();
    }

}
