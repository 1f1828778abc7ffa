/*
 * Stateless helpers reached through the single INSTANCE. Two of them read resources through the
 * RegionalBobbleApp application context, one picks the HTML parsing call by API level, and two
 * answer checks on a given context. The resource helpers need
 * RegionalBobbleApp.Companion.getMInstance() to return an instance before they are called. No
 * method depends on another.
 */
package com.quadarix.bobbleapplite.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.RegionalBobbleApp;

import androidx.core.content.ContextCompat;
import androidx.core.os.UserManagerCompat;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Utils {
    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    public final int getColorFromId(int colorRes) {
        return ContextCompat.getColor(RegionalBobbleApp.Companion.getMInstance().getApplicationContext(), colorRes);
    }

    public final Spanned getHTMLFormattedSpannedString(String html) {
        // From API 24 the compact mode flag is passed; older levels use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        }
        return Html.fromHtml(html);
    }

    public final List<Integer> getPlaceHolderColorList() {
        Context applicationContext = RegionalBobbleApp.Companion.getMInstance().getApplicationContext();
        ArrayList arrayList = new ArrayList();
        int[] intArray = applicationContext.getResources().getIntArray(R.array.bobble_content_placeholder_colors);
        arrayList.addAll(ArraysKt.asList(intArray));
        // A new list is built and shuffled on each call, so the colour order can differ between
        // calls while the set of colours stays the same.
        Collections.shuffle(arrayList);
        return arrayList;
    }

    public final boolean isUserUnlocked(Context context) {
        // Below API 24 the user always counts as unlocked; from API 24 a null context fails at
        // requireNonNull.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Objects.requireNonNull(context);
            if (!UserManagerCompat.isUserUnlocked(context)) {
                return false;
            }
        }
        return true;
    }

    public final boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        // Only an Activity can fail for being destroyed or finishing; any other non-null context
        // passes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
}
