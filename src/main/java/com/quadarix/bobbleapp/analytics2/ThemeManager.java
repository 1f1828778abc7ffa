/*
 * Holds the keyboard's active Theme and the key icon drawables derived from it, shared through one
 * lazily created instance. A theme comes from the saved custom-theme list in prefs, from a seeded
 * JSON array in a raw resource, or from a secure theme built from prefs over the built-in dark
 * theme. refreshTheme and loadSeededTheme pick the source, and a theme they load is passed to
 * buildKeyDrawables, which fills keyDrawables from the light or dark icon table. A non-null slot 1
 * in keyDrawables serves as the "built" marker that lets applyThemeById and refreshTheme skip
 * reloading. Background images come from setters or from file paths in prefs, and are cached in
 * fields.
 */
package com.quadarix.bobbleapp.analytics2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.prefs.AppPrefs2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with all the theme loading and parsing functionality
 * It has Theme object which has all the theme variables
 */

public class ThemeManager {
    private static ThemeManager instance;

    /**
     * Indexed directly by key code through getKeyDrawable. buildKeyDrawables fills slots 1–3 and
     * 5–24, sets slot 4 to null and never writes slot 0.
     */
    private final Drawable[] keyDrawables = new Drawable[25];

    /**
     * These keys need to have two variants for light and dark mode
     */
    private final int[] darkKeyIconIds = new int[]{
            R.drawable.ic_shift_dark,
            R.drawable.sym_keyboard_delete_lxx_dark,
            R.drawable.sym_keyboard_settings_lxx_dark,
            R.drawable.sym_keyboard_return_lxx_dark,
            R.drawable.sym_keyboard_go_lxx_dark,
            R.drawable.sym_keyboard_search_lxx_dark,
            R.drawable.sym_keyboard_send_lxx_dark,
            R.drawable.sym_keyboard_next_lxx_dark,
            R.drawable.sym_keyboard_done_lxx_dark,
            R.drawable.sym_keyboard_previous_lxx_dark,
            R.drawable.sym_keyboard_tab_lxx_dark,
            R.drawable.sym_keyboard_voice_lxx_dark,
            R.drawable.sym_keyboard_space_lxx_dark,
            R.drawable.ic_shift_locked_dark,
            R.drawable.sym_keyboard_voice_off_lxx_dark,
            R.drawable.sym_keyboard_language_switch_lxx_dark,
            R.drawable.sym_keyboard_smiley_lxx_dark,
            R.drawable.icon_bobble_branding_dark,
            R.drawable.ic_200c_light,
            R.drawable.ic_200d_light,
            R.drawable.ic_t_9_switch_light_key,
            R.drawable.spacebar_mic,

    };

    /**
     * Parallel to darkKeyIconIds. Both tables hold 22 ids, and buildKeyDrawables reads the same
     * positions from whichever one matches the theme, so an entry added to one must go at the same
     * position in the other.
     */
    private final int[] lightKeyIconIds = new int[]{
            R.drawable.ic_shift_light,
            R.drawable.sym_keyboard_delete_lxx_light,
            R.drawable.sym_keyboard_settings_lxx_light,
            R.drawable.sym_keyboard_return_lxx_light,
            R.drawable.sym_keyboard_go_lxx_light,
            R.drawable.sym_keyboard_search_lxx_light,
            R.drawable.sym_keyboard_send_lxx_light,
            R.drawable.sym_keyboard_next_lxx_light,
            R.drawable.sym_keyboard_done_lxx_light,
            R.drawable.sym_keyboard_previous_lxx_light,
            R.drawable.sym_keyboard_tab_lxx_light,
            R.drawable.sym_keyboard_voice_lxx_light,
            R.drawable.sym_keyboard_space_lxx_light,
            R.drawable.ic_shift_locked_light,
            R.drawable.sym_keyboard_voice_off_lxx_light,
            R.drawable.sym_keyboard_language_switch_lxx_light,
            R.drawable.sym_keyboard_smiley_lxx_light,
            R.drawable.icon_bobble_branding_light,
            R.drawable.ic_200c_dark,
            R.drawable.ic_200d_dark,
            R.drawable.ic_t_9_switch_dark_key,
            R.drawable.spacebar_mic,

    };
    /**
     * Stays null until a load, or a getter that assigns the default dark theme.
     */
    private Theme currentTheme;
    /**
     * Cached backgrounds. Once set, loadBackgroundDrawable returns them without rereading the
     * image path prefs.
     */
    private Drawable darkBackgroundDrawable;
    private Drawable lightBackgroundDrawable;
    /**
     * Tells whether the last loadBackgroundDrawable call returned a custom image rather than the
     * branding slot.
     */
    private boolean customBackgroundLoaded =false;

    public ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unless auto day/night switching is disabled in prefs, the pair 621/622 is mapped to one
     * member chosen by system night mode, and any other id passes through unchanged. Example: 622
     * with night mode on gives 621; 621 with it off gives 622.
     */
    public static int resolveThemeId(Context context, int themeId) {
        if (BobbleApp.getInstance().getBobblePrefs().disableAutoDayNightTheme().get()) {
            return themeId;
        } else if (themeId == 621 || themeId == 622) {
            if (BobbleUtils.isNightMode(context)) {
                return 621;
            }
            return 622;
        } else {
            return themeId;
        }
    }

    /**
     * Drops the theme, cached backgrounds and key drawables together; the next getInstance starts
     * with none of them.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Sets currentTheme only; callers must run buildKeyDrawables afterwards, as refreshTheme does.
     */
    private void loadSecureTheme() {
        EventLogger2.getInstance().logEvent("keyboard view", "Secure Theme Loaded", "secure_theme_loaded", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);

        Gson gson = BobbleApp.getInstance().getGson();
        Theme secureTheme = gson.fromJson(BobbleApp.getInstance().getBobblePrefs().secureThemeJson().get(), Theme.class);
        // Nothing stores a secure theme JSON yet (the pref defaults to ""), so the dark default is the base.
        if (secureTheme == null) secureTheme = createDefaultDarkTheme();
        // 10000 is the id of the secure theme
        secureTheme.setThemeId(10000);
        // These fixed values override whatever the stored JSON held, so only the remaining fields
        // come from prefs or the dark default.
        secureTheme.setThemeName("secureTheme");
        secureTheme.setThemeType("image");
        secureTheme.setSuggestionsBarBackgroundColor("#212121");
        secureTheme.setKeyboardBackgroundOpacity(0);
        secureTheme.setBackgroundImageDrawable(R.drawable.background_secure_theme);
        secureTheme.setBobbleBar("#212121");
        currentTheme = secureTheme;
    }

    public void applyThemeById(Context context, int themeId) {
        // Skips all work when the requested theme is already current and its key drawables exist.
        if (currentTheme != null && currentTheme.getThemeId() == themeId && keyDrawables.length > 1 && keyDrawables[1] != null) {
            return;
        }

        if (context != null) {
            try {
                Type listType = new TypeToken<List<Theme>>() {
                }.getType();
                // Gson returns null for an empty string. themes.iterator() then throws, and the
                // catch logs it, leaving currentTheme unchanged.
                String themeJSON = BobbleApp.getInstance().getBobblePrefs().getCustomThemes().get();
                List<Theme> themes = (List) BobbleApp.getInstance().getGson().fromJson( themeJSON, listType);
                Iterator it = themes.iterator();
                while (it.hasNext()) {
                    Theme theme = (Theme) it.next();
                    // The first entry with a matching id wins and null entries are skipped. With
                    // no match, currentTheme and the drawables stay as they were.
                    if (theme != null && theme.getThemeId() == themeId) {

                        currentTheme = theme;
                        buildKeyDrawables(currentTheme, context);
                        break;
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    public Boolean getCustomBackgroundLoaded() {
        return customBackgroundLoaded;
    }

    /**
     * Returns a new object on every call, so callers such as loadSecureTheme may modify it without
     * affecting other copies.
     */
    public Theme createDefaultDarkTheme() {

        int themeId = 68;
        Theme defaultDarkTheme = new Theme();
        defaultDarkTheme.setThemeId(themeId);
        defaultDarkTheme.setThemeName("Dark");
        defaultDarkTheme.setThemeType("color");

        defaultDarkTheme.setThemePreviewImageHDPIURL("android.resource://com.quadarix.bobbleapp/drawable/default_black_theme");
        defaultDarkTheme.setThemePreviewImageXHDPIURL("android.resource://com.quadarix.bobbleapp/drawable/default_black_theme");
        defaultDarkTheme.setThemePreviewImageXXHDPIURL("android.resource://com.quadarix.bobbleapp/drawable/default_black_theme");

        defaultDarkTheme.setBobbleBar("#364147");
        defaultDarkTheme.setEmojiRowBackgroundColor("#243137");
        defaultDarkTheme.setEnterKeyBorderRadius( -1);
        defaultDarkTheme.setEnterKeyCircleBackgroundColor("#4db6ac");
        defaultDarkTheme.setFeedbackBarPopupBackgroundColor("#DBDBDB");
        defaultDarkTheme.setFunctionalTextColor("#FFFFFF");
        defaultDarkTheme.setGestureFloatingPreviewColor("#BDBDBD");
        defaultDarkTheme.setGestureFloatingPreviewTextColor("#FFFFFF");
        defaultDarkTheme.setHintLabelColor("#FFFFFF");
        defaultDarkTheme.setHintLetterColor("#FFFFFF");
        defaultDarkTheme.setLightTheme(false);
        defaultDarkTheme.setKeyBackgroundColor("#364147");
        defaultDarkTheme.setKeyBorderRadius( 5);
        defaultDarkTheme.setKeyTextColor("#FFFFFF");
        defaultDarkTheme.setKeyVerticalGap( 2.127);
        defaultDarkTheme.setKeyboardBackgroundColor("#243137");
        defaultDarkTheme.setKeyboardBackgroundOpacity(1);
        defaultDarkTheme.setMoreSuggestionsButtonBackgroundColor("#4cb6ac");
        defaultDarkTheme.setMoreSuggestionsPanelBackgroundColor("#364147");
        defaultDarkTheme.setShowNonAlphaKeyBorder(false);
        defaultDarkTheme.setSuggestionsBarBackgroundColor("#20282b");
        defaultDarkTheme.setSuggestionsBarIconSelectedColor("#FFFFFF");
        defaultDarkTheme.setSuggestionsBarPageIndicatorColor("#000000");
        defaultDarkTheme.setSuggestionsColorAutoCorrect("#4db6ac");
        defaultDarkTheme.setSuggestionsColorSuggested("#B3FFFFFF");
        defaultDarkTheme.setSuggestionsColorTypedWord("#FFFFFF");
        defaultDarkTheme.setSuggestionsColorValidTypedWord("#FFFFFF");
        defaultDarkTheme.setSwipeGestureTrailColor("#4db6ac");
        return defaultDarkTheme;
    }

    /**
     * A default assigned here gets no key drawables built, so getKeyDrawable still returns
     * whatever an earlier build left, or null.
     */
    public Theme getCurrentTheme() {
        if(currentTheme== null) currentTheme = createDefaultDarkTheme();
        return currentTheme;
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-char chunks. An IOException is logged, and whatever
     * was read so far is returned, possibly an empty string.
     */
    public static String readSeededThemeJson(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.seededtheme_2);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while (true) {
                int n = reader.read(buffer);
                if (n == -1) {
                    break;
                }
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e2) {
                DebugLog.logException(e2);
            }
        }
        String seededThemeJson = writer.toString();
        // The placeholder contains no regex metacharacters, so replaceAll swaps every literal
        // occurrence for the running app's package name.
        seededThemeJson = seededThemeJson.replaceAll("<packageName>", context.getPackageName());

        return seededThemeJson;
    }

    /**
     * Returns true when it started a load and false when the wanted theme was already in place. In
     * secure mode, the secure theme is loaded unless it is already current. Otherwise, the id
     * stored in prefs is reloaded unless it matches currentTheme and slot 1 is built. True is
     * returned even when loadSeededTheme fails and leaves the old theme.
     */
    public boolean refreshTheme(Context context, boolean isSecureMode) {
        if (isSecureMode) {
            if (currentTheme != null && currentTheme.getThemeId() == 10000) {
                return false;
            } else {
                loadSecureTheme();
                buildKeyDrawables(currentTheme, context);
                return true;
            }
        } else {
            AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
            if (currentTheme != null && currentTheme.getThemeId() == prefs.getCurrentThemeId().get()) {
                if (keyDrawables.length <= 1 || keyDrawables[1] != null) {
                    return false;
                }
            }
            loadSeededTheme(context, prefs.getCurrentThemeId().get());
            return true;
        }
    }

    public boolean isCurrentThemeLight() {
        return getCurrentTheme().isLightTheme();
    }

    /**
     * A saved custom theme takes priority and goes through applyThemeById. Otherwise the seeded
     * array is searched for the first object with a matching themeId, falling back to index 0. For
     * example, id 9999 absent from the array loads the first seeded theme.
     */
    public void loadSeededTheme(Context context, int themeId) {
        themeId = ThemeManager.resolveThemeId(context, themeId);
        if (isThemeSaved(context, themeId)) {
            applyThemeById(context, themeId);
            return;
        }
        Gson gson = BobbleApp.getInstance().getGson();
        JSONArray seededThemeArray = null;
        JSONObject seededTheme = null;
        try {

            String seededThemeJson =ThemeManager.readSeededThemeJson(context);
            seededThemeArray = new JSONArray(seededThemeJson);

            for (int i = 0; i < seededThemeArray.length(); i++) {
                JSONObject themeObject = seededThemeArray.getJSONObject(i);
                if (themeObject.getInt("themeId") == themeId) {
                    seededTheme = seededThemeArray.getJSONObject(i);
                    break;
                }
            }
            if (seededTheme == null) {
                seededTheme = seededThemeArray.getJSONObject(0);
            }
            currentTheme = gson.fromJson(seededTheme.toString(), Theme.class);
            buildKeyDrawables(currentTheme, context);
        } catch (Exception e) {
            // Recovery retries element 0 only if the array parsed. If parsing failed, or the array
            // is empty so getJSONObject(0) throws again, seededTheme stays null and currentTheme
            // and the drawables keep their previous values.
            DebugLog.logError("CurrentKeyboardTheme", new StringBuilder("error loading seeded theme").append(e.getMessage()).toString());
            try {
                if (seededThemeArray != null) {
                    seededTheme = seededThemeArray.getJSONObject(0);
                }
            } catch (JSONException e1) {
                DebugLog.logException(e1);
            }
            try {
                if (seededTheme != null) {
                    currentTheme = gson.fromJson(seededTheme.toString(), Theme.class);
                    buildKeyDrawables(currentTheme, context);
                }
            } catch (Exception e1) {
                BobbleUtils.logException(ThemeManager.class.getSimpleName(), e1);
                DebugLog.logException(e1);
            }
        }
    }

    /**
     * Passing null makes the next loadBackgroundDrawable reread lightBackgroundImagePath from
     * prefs.
     */
    public void setLightBackgroundDrawable(Drawable bg) {
        this.lightBackgroundDrawable = bg;
    }

    /**
     * A null theme only decides the table, through the dark default, and is not stored. Slots do
     * not match table positions one to one: slots 1–3 take entries 0–2, 5–17 take 3–15, 18–19 take
     * 18–19, 20 and 21 both take entry 16, 22 takes 17, 23 takes 20 and 24 takes 21.
     */
    private void buildKeyDrawables(Theme theme, Context context) {
        int[] iconIds = (theme == null ? createDefaultDarkTheme() : theme).isLightTheme() ? lightKeyIconIds : darkKeyIconIds;
        this.keyDrawables[1] = ContextCompat.getDrawable(context, iconIds[0]);
        this.keyDrawables[2] = ContextCompat.getDrawable(context, iconIds[1]);
        this.keyDrawables[3] = ContextCompat.getDrawable(context, iconIds[2]);
        // Cleared on every build, so getKeyDrawable(4) always returns null.
        this.keyDrawables[4] = null;
        this.keyDrawables[5] = ContextCompat.getDrawable(context, iconIds[3]);
        this.keyDrawables[6] = ContextCompat.getDrawable(context, iconIds[4]);
        this.keyDrawables[7] = ContextCompat.getDrawable(context, iconIds[5]);
        this.keyDrawables[8] = ContextCompat.getDrawable(context, iconIds[6]);
        this.keyDrawables[9] = ContextCompat.getDrawable(context, iconIds[7]);
        this.keyDrawables[10] = ContextCompat.getDrawable(context, iconIds[8]);
        this.keyDrawables[11] = ContextCompat.getDrawable(context, iconIds[9]);
        this.keyDrawables[12] = ContextCompat.getDrawable(context, iconIds[10]);
        this.keyDrawables[13] = ContextCompat.getDrawable(context, iconIds[11]);
        this.keyDrawables[14] = ContextCompat.getDrawable(context, iconIds[12]);
        this.keyDrawables[15] = ContextCompat.getDrawable(context, iconIds[13]);
        this.keyDrawables[16] = ContextCompat.getDrawable(context, iconIds[14]);
        this.keyDrawables[17] = ContextCompat.getDrawable(context, iconIds[15]);

        // ZWNJ & ZWJ
        this.keyDrawables[18] = ContextCompat.getDrawable(context, iconIds[18]); //  ZWNJ key
        this.keyDrawables[19] = ContextCompat.getDrawable(context, iconIds[19]); //  ZWJ key
        this.keyDrawables[20] = ContextCompat.getDrawable(context, iconIds[16]); // smiley key
        this.keyDrawables[21] = ContextCompat.getDrawable(context, iconIds[16]); // smiley key
        // branding key
        this.keyDrawables[22] = ContextCompat.getDrawable(context, iconIds[17]);
        this.keyDrawables[23] = ContextCompat.getDrawable(context, iconIds[20]);
        this.keyDrawables[24] = ContextCompat.getDrawable(context, iconIds[21]);
    }

    /**
     * The key code is the array index itself. Codes outside 0–24 throw
     * ArrayIndexOutOfBoundsException, and slot 0, slot 4 or any slot before the first build return
     * null.
     */
    public Drawable getKeyDrawable(int keyCode) {
        return keyDrawables[keyCode];
    }

    /**
     * True only when the saved list holds a non-null entry with this id. A null context, an empty
     * prefs string or any parse failure all give false.
     */
    public boolean isThemeSaved(Context context, int themeId) {
        if (context != null) {
            try {
                Type listType = new TypeToken<List<Theme>>() {
                }.getType();
                String themeJSON = BobbleApp.getInstance().getBobblePrefs().getCustomThemes().get();
                List<Theme> themes = (List) BobbleApp.getInstance().getGson().fromJson( themeJSON, listType);
                for (Theme t : themes) {
                    if (t==null) continue;
                    if (t.getThemeId() == themeId) return true;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        return false;
    }

    /**
     * Any theme not named customTheme returns true unchecked. A background under an
     * android.resource URI, or an existing file, passes. Otherwise, with a context, the default
     * theme is loaded and false is returned; with a null context, the missing file still yields
     * true.
     */
    public boolean validateBackgroundImage(Context themeContext) {
        if(currentTheme==null) currentTheme = createDefaultDarkTheme();
        // Photo themes are made with type "image" and name "customTheme" (BobbleUtils, CustomThemeActivity).
        String themeName = currentTheme != null ? currentTheme.getThemeName() : "";
        if (themeName != null && themeName.equals("customTheme")) {
            // An empty path (never null) or a missing file gives way to the default theme.
            String imagePath = currentTheme.getStoredThemeBackgroundImage();

            if (!Utils2.isEmpty(imagePath) && imagePath.startsWith("android.resource")) {
                return true;
            } else if (new File(imagePath).exists()) {
                return true;
            } else if (themeContext != null) {
                loadSeededTheme(themeContext, AppConstants.defaultThemeId);
                // Persisting the id makes later refreshTheme calls load the default instead of the
                // custom theme whose image is missing.
                BobbleApp.getInstance().getBobblePrefs().getCurrentThemeId().set(AppConstants.defaultThemeId);
                return false;
            }
        }
        return true;
    }

    public void setDarkBackgroundDrawable(Drawable bg) {
        this.darkBackgroundDrawable = bg;
    }


    /**
     * The light or dark branch is chosen from currentTheme. A cached drawable wins; otherwise the
     * matching path pref is read and, if the file exists, decoded and cached. An empty or stale
     * path returns slot 22 (the branding icon, or null before any build) with
     * customBackgroundLoaded false.
     */
    public Drawable loadBackgroundDrawable(Resources resources) {
        if(currentTheme==null) currentTheme = createDefaultDarkTheme();
        if (currentTheme.isLightTheme()) {
            if (lightBackgroundDrawable != null) {

                    customBackgroundLoaded=true;
                return lightBackgroundDrawable;
            } else {
                String imagePath = BobbleApp.getInstance().getBobblePrefs().lightBackgroundImagePath().get();
                if (!imagePath.isEmpty()) {
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        Bitmap background = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        lightBackgroundDrawable = new BitmapDrawable(resources, background);
                        customBackgroundLoaded=true;
                        return lightBackgroundDrawable;
                    }
                    // A stale path clears both the light and dark path prefs, so the other mode
                    // also stops looking for a custom image.
                    BobbleApp.getInstance().getBobblePrefs().darkBackgroundImagePath().set("");
                    BobbleApp.getInstance().getBobblePrefs().lightBackgroundImagePath().set("");
                    customBackgroundLoaded=false;
                    return keyDrawables[22];
                } else {
                    customBackgroundLoaded=false;
                    return keyDrawables[22];
                }
            }
        } else if (!currentTheme.isLightTheme()) {
            // Mirrors the light branch, using darkBackgroundDrawable and darkBackgroundImagePath.
            if (darkBackgroundDrawable != null) {

                    customBackgroundLoaded=true;
                return darkBackgroundDrawable;
            } else {
                String imagePath = BobbleApp.getInstance().getBobblePrefs().darkBackgroundImagePath().get();
                if (!imagePath.isEmpty()) {
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        Bitmap background = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        darkBackgroundDrawable = new BitmapDrawable(resources, background);
                        customBackgroundLoaded=true;
                        return darkBackgroundDrawable;
                    }
                    BobbleApp.getInstance().getBobblePrefs().darkBackgroundImagePath().set("");
                    BobbleApp.getInstance().getBobblePrefs().lightBackgroundImagePath().set("");
                    customBackgroundLoaded=false;
                    return keyDrawables[22];
                } else {
                    customBackgroundLoaded=false;
                    return keyDrawables[22];
                }
            }
        }
        customBackgroundLoaded=false;
        return keyDrawables[22];
    }
}
