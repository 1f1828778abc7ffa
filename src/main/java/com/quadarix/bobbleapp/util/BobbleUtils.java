package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.UserManagerCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.android.inputmethod.latin.emoji.RecentEmojiManager;
import com.appnext.nativeads.NativeAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ImageCache;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.TypefaceCache;
import com.quadarix.bobbleapp.listeners.ContentUriChecker;
import com.quadarix.bobbleapp.listeners.ThemesCallback;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.seeding.DefaultDataSeeder;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class with utility functions
 *
 */

@SuppressWarnings("unused")
public final class BobbleUtils {

    /**
     * Compares case-insensitively against four fixed package names, so a mixed-case name such as
     * an upper-case variant of the first still matches. The name must not be null, because
     * equalsIgnoreCase is called on it.
     */
    public static boolean isWhatsAppPackage(String packageName) {
        return packageName.equalsIgnoreCase("com.whatsapp") ||
                packageName.equalsIgnoreCase("com.whatsapp.w4b") ||
                packageName.equalsIgnoreCase("com.gbwhatsapp") ||
                packageName.equalsIgnoreCase("com.blueWAplus");
    }


    /**
     * Returns true while the device is not provisioned, and as a side effect detects the moment
     * provisioning completes. Anything that calls isPrivacyAccepted or hasLocationPermission can
     * therefore trigger acceptance of the privacy policy.
     */
    public static boolean isDeviceNotProvisioned() {

        // The setting defaults to 0 when it is missing, so a device without the setting counts as
        // not provisioned.
        boolean value = (Settings.Secure.getInt(BobbleApp.getInstance().getApplicationContext().getApplicationContext().getContentResolver(),
                Settings.Secure.DEVICE_PROVISIONED, 0) == 0);
        // deviceProvisioned holds the previous return value, meaning true stands for "was not
        // provisioned". Trace: the first call reads 0, stores true and does nothing, since the
        // field was null. A later call reads 1, so value is false while the field is true, and
        // acceptance runs. The next call finds the field false and does not repeat it. The
        // Completable is subscribed on the main thread, so acceptPrivacyPolicy runs there.
        if (deviceProvisioned != null && (deviceProvisioned) && !value) {
            // Device has just been provisioned: accept the privacy policy in the background
            Completable.fromRunnable(() -> acceptPrivacyInBackground()).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
        // Storing every result, not only changes, is what makes the transition test above fire
        // exactly once per unprovisioned-to-provisioned change.
        deviceProvisioned = value;
        return value;
    }

    /**
     * Creates <filesDir>/bobble (the same folder getBobbleDirectory returns) and points the
     * private, sharing and public directory prefs all at that one absolute path. The result of
     * mkdirs is ignored, so the prefs are written even if the folder could not be made. A null
     * context leaves the prefs untouched.
     */
    public static void initPrivateDirectory(Context context) {
        if (context == null) {
            return;
        }
        File dir = context.getFilesDir();
        File file = new File(dir, "bobble");
        file.mkdirs();

        AppPrefs.getInstance().setPrivateDirectory(file.getAbsolutePath());
        AppPrefs.getInstance().setSharingDirectory(file.getAbsolutePath());
        AppPrefs.getInstance().setPublicDirectory(file.getAbsolutePath());

        // apply writes the three directory values in one batch, after all of them have been set.
        AppPrefs.getInstance().apply();
        DebugLog.logError("Utils", "privateDirectory path : " + AppPrefs.getInstance().getPrivateDirectory());
    }

    /**
     * Returns the saved custom-theme background if one was already taken, without querying the
     * media store. Otherwise it picks the newest camera image whose file exists and decodes, crops
     * and saves it, records it in prefs and returns the saved path. If no image qualifies, or any
     * step throws, it returns an android.resource uri for the ic_add_custom_theme drawable.
     */
    public static String getLatestCameraImagePath(final Context context) {
        Cursor c = null;
        try {
            final AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
            // Once the three prefs writes further down have run, every later call returns here, so
            // the media store is read at most until one image has been saved.
            if (prefs.isCreateThemeBackgroundTaken().get()) {
                return prefs.getCreateThemeImagePath().get();
            }

            final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            final String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.MIME_TYPE
            };
            final String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " LIKE ?";
            // Without wildcards the LIKE pattern matches only a bucket named Camera; SQLite's LIKE
            // ignores ASCII case, which the Java check below repeats.
            final String[] selectionArgs = new String[]{"Camera"};
            // Newest images come first, so the loop below returns the newest usable camera image.
            final String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
            c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            if (c != null && c.moveToFirst()) {
                do {

                    String bucketName = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                    // The bucket name is lower-cased before comparing, so rows named "Camera" or
                    // "CAMERA" both pass; rows with a null bucket are skipped.
                    if (bucketName != null && bucketName.toLowerCase().equals("camera")) {
                        int idx = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        String path = c.getString(idx);
                        File file = new File(path);
                        if (file.exists()) {
                            // The grid column count and the stored device width size both the
                            // sampled decode and the center crop, so the saved image fits the
                            // keyboard area instead of keeping the photo's full resolution.
                            int maxColumns = GridSizeHelper.getColumnCount(context);
                            int deviceWidth = KeyboardPrefs.getInstance().getDeviceWidth();
                            Bitmap bitmap =
                                    BitmapUtils.decodeSampledFile(path, deviceWidth, maxColumns);

                            if (bitmap != null) {
                                Bitmap cropped = BitmapUtils.centerCropBitmap(maxColumns, deviceWidth, bitmap);
                                String savedPath = ImageFiles.saveCustomTheme(cropped);
                                // The saved path, the taken flag and the original photo path are
                                // stored together; the flag is what short-circuits the next call
                                // at the top of the method.
                                prefs.getCreateThemeImagePath().put(savedPath);
                                prefs.isCreateThemeBackgroundTaken().put(true);
                                prefs.getCustomThemeImageOriginalPath().put(path);
                                c.close();
                                return savedPath;
                            }
                        }
                    }
                } while (c.moveToNext());
                c.close();
            }
            return "android.resource://" + context.getPackageName() + "/drawable/" + "ic_add_custom_theme";

        } catch (Exception e) {
            // Any failure, for example a query the provider rejects, is logged and gives the same
            // drawable uri, so callers always receive a usable string.
            DebugLog.logException(e);
            return "android.resource://" + context.getPackageName() + "/drawable/" + "ic_add_custom_theme";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Loaded lazily from the placeholder-color resource array on first use by
     * getRandomPlaceholderColor and then reused.
     */
    private static int[] placeholderColors;

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Initialised when the class loads, so a click within 1200 ms of that moment is already
     * refused.
     */
    private static long lastClickTime = System.currentTimeMillis();


    /**
     * Check if enough time has passed since the last allowed click
     */
    public static boolean isClickAllowed() {
        // Debounce with a 1200 ms window. Trace: lastClickTime 10000, a click at 11000 gives 1000
        // < 1200, so it returns false and leaves the timestamp alone; a click at 11300 gives 1300,
        // so it returns true and moves the timestamp to 11300. Refused clicks therefore never
        // extend the window.
        long lastClick = lastClickTime;
        long now = System.currentTimeMillis();
        if (now - lastClick < 1200) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Separate timestamp from lastClickTime, so click and action debouncing do not affect each
     * other.
     */
    private static long lastActionTime = System.currentTimeMillis();

    /**
     * Check if enough time has passed since the last allowed action
     */
    public static boolean isSecondActionAllowed() {
        // Same scheme as isClickAllowed with a 2000 ms window: an action 1999 ms after the last
        // allowed one is refused, one at 2000 ms is allowed and restarts the window.
        long lastAction = lastActionTime;
        long now = System.currentTimeMillis();
        if (now - lastAction < 2000) {
            return false;
        }
        lastActionTime = now;
        return true;
    }

    public static boolean isTamilEnabled() {
        return Utils2.isPresent("ta");
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Delete the directory used for temporary gif files
     */
    private static void deleteResourcesDirectory(Context context) {
        // Removes the temporary GIF folder under the resources path. createShareUri calls it just
        // before saveBitmapToFile writes into that same folder, so files from earlier shares are
        // cleared first.
        String path = ImageFiles.buildResourcePath(context, "resources", AppConstants2.TEMPORARY_GIFS_DIR);
        FileUtils.deletePath(path);
    }

    public static boolean isKeyboardPrefEnabled() {
        // Returns the isUserFromUpgrade preference as it is stored.
        return BobbleApp.getInstance().getBobblePrefs().isUserFromUpgrade().get();
    }

    /**
     * Null until the first isDeviceNotProvisioned call; afterwards it holds that method's last
     * result, where true means the device was not provisioned.
     */
    private static Boolean deviceProvisioned = null;

    private static String lastValue = "";

    /**
     * Tells whether privacy policy is accepted or not
     *
     * @return boolean
     */
    public static boolean isPrivacyAccepted() {
        // All three must hold: prefs exist, the accepted flag is set, and the device is
        // provisioned. The provisioning check can itself start background acceptance (see
        // isDeviceNotProvisioned), so this getter is not free of side effects.
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        return prefs != null && prefs.hasUserAcceptedTermsOfUser().get() && !isDeviceNotProvisioned();
    }


    /**
     * Checks if the tutorial is pending
     *
     * @return true if pending
     */

    public static boolean isTutorialPending() {
        // Returns the inverse of the isAnonymousChatDataDisabled flag; with no prefs object it
        // reports nothing pending.
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();

        if (prefs != null) {
            return !prefs.isAnonymousChatDataDisabled().get();
        }
        return false;
    }

    public static boolean isOnboardingShown() {
        // Reports the isSwipeLoggingEnabled flag, or false when prefs are missing.
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        return prefs != null && prefs.isSwipeLoggingEnabled().get();
    }

    public static boolean isSharePopupShown() {
        // Reports the isProximityInfoLoggingEnabled flag, or false when prefs are missing.
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        return prefs != null && prefs.isProximityInfoLoggingEnabled().get();
    }

    /**
     * Clear sticker cache
     */
    public static void clearStickerCache() {
        // Deletes only the direct children of the sticker folder; File.delete fails on non-empty
        // subfolders, and such failures are ignored. If listFiles returns null, the resulting
        // exception is caught and logged.
        try {
            File dir = new File(getStickerDirectoryPath());
            if (dir.isDirectory()) {
                for (File child : dir.listFiles()) {
                    child.delete();
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * return sticker directory path
     */
    private static String getStickerDirectoryPath() {
        // Builds <private directory>/sticker/ with a trailing separator; getStickerFilePath builds
        // the file name under the same prefix.
        return app.helpers.AppUtils.appendPrivateDirectory(new StringBuilder())
                .append(File.separator)
                .append("sticker")
                .append(File.separator)
                .toString();
    }

    /**
     * Accepts privacy policy with no parameters (Use acceptPrivacyPolicy(String source, String tid) for logging)
     */
    private static void acceptPrivacyInBackground() {
        // With both arguments null, no "source" key is written and logEvent2 receives a null
        // source.
        acceptPrivacyPolicy(null, null);
    }

    /**
     * Tells whether night mode is on
     *
     * @return boolean
     */
    public static boolean isNightMode(Context context) {
        // Masking keeps only the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED counts as not
        // night.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        return (nightModeFlags == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * Returns bobble directory file object
     */
    public static File getBobbleDirectory(Context context) {
        // Only builds the File object; the folder itself is created by initPrivateDirectory.
        return new File(context.getFilesDir(), "bobble");
    }


    /**
     * Returns a random color for placeholder
     *
     * @return int
     */
    public static int getRandomPlaceholderColor(Context context) {
        // An empty array is treated like an unloaded one and read from resources again; if the
        // resource array is itself empty, nextInt(0) throws IllegalArgumentException.
        if (placeholderColors == null || placeholderColors.length == 0) {
            placeholderColors = context.getResources().getIntArray(R.array.bobble_content_placeholder_colors);
        }

        // A new Random on each call; with five colors the index falls in 0 to 4.
        int randomColorIndex = new Random().nextInt(placeholderColors.length);
        return placeholderColors[randomColorIndex];
    }


    /**
     * Safely parses color string
     *
     * @return String
     */
    public static String safeParseColor(String colorKey) {
        // Color.parseColor serves only as a validator: "#FF0000" comes back unchanged, while an
        // unparseable string or null makes parseColor throw and the grey fallback is returned.
        try {
            Color.parseColor(colorKey);
        } catch (Exception ex) {
            return "#808080";
        }
        return colorKey;
    }

    /**
     * Check if speech recognition is available in user's device
     *
     * @return boolean
     */
    public static boolean isSpeechRecognitionAvailable() {
        // Needs both a recognition service and an activity that handles ACTION_RECOGNIZE_SPEECH;
        // any exception from the package manager also yields false.
        boolean isAvailable = false;
        try {
            Context context = BobbleApp.getInstance().getApplicationContext();
            PackageManager pm = context.getPackageManager();
            if (SpeechRecognizer.isRecognitionAvailable(context)) {
                // voice recognition is supported
                List<ResolveInfo> lst =
                        pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (lst.size() != 0) {
                    isAvailable = true;
                }

            }

        } catch (Exception e) {
            isAvailable = false;
        }

        return isAvailable;
    }

    /**
     * Deny privacy policy
     */
    public static void denyPrivacyPolicy(String source, String tid) {
        // Logs the denial and records that the user responded, without setting the accepted flag,
        // so isPrivacyAccepted stays false. source must not be null: source.equals throws a
        // NullPointerException that the JSONException handler does not catch, and the responded
        // flag is then not written.
        try {
            JSONObject object = new JSONObject();
            object.put("action", "deny");

            // For these two in-app sources no package_name is logged; every other source gets the
            // package currently tracked by BobbleKeyboard.
            if (!source.equals("Application Privacy Policy Popup") && !source.equals("Keyboard settings inapp")) {
                object.put("package_name", BobbleKeyboard.packageName);
            }

            if (tid != null) {
                object.put("source", tid);
            }

            EventLogger2.getInstance().logEvent2(source,
                    "onboarding",
                    "privacy_popup_action_taken",
                    object.toString());

        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        // Written after logging; it runs even when JSON building failed, since that failure is
        // caught above.
        BobbleApp.getInstance().getBobblePrefs().hasUserRespondedToTermsOfUser().put(true);
    }

    /**
     * Check if context is alive
     *
     * @return boolean
     */
    public static boolean isContextAlive(Context context) {
        // Only an Activity can be dead here: destroyed or finishing means false, and any other
        // non-null context counts as alive.
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * Function to check if popup is allowed or not
     */
    public static boolean canShowPopup(Context context) {
        // Before the user unlocks a direct-boot device, isUserUnlocked is false, so popups are
        // held back until credential storage is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (UserManagerCompat.isUserUnlocked(context));
        } else {
            // Below Android N a popup is always allowed
            return (true);
        }
    }



    /**
     * Force view to refresh itself.
     */
    public static void refreshKeyboardView() {
        // Fetches the main keyboard view and hands it to KeyFeedback.performHaptic; nothing else
        // is done to the view here.
        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        KeyFeedback.getInstance().performHaptic(keyboardView);
    }

    /**
     * Single-entry cache for isPackageSupported: the last name checked, with lastPackageAllowed as
     * its result.
     */
    private static String lastPackageName = "";
    private static boolean lastPackageAllowed = false;

    /**
     * Check if package is trusted or not
     */
    public static boolean isPackageSupported(String packageName) {
        // Recomputes only when the cache is empty or the name differs, ignoring case. Trace: a
        // name checked once and then checked again in upper case reuses the first result without
        // calling PackageLists. A cached result stays until a different name arrives.
        if (lastPackageName.isEmpty() || !packageName.equalsIgnoreCase(lastPackageName)) {
            lastPackageName = packageName;
            lastPackageAllowed = !Utils2.isEmpty(packageName)
                    && PackageLists.getInstance().isTrusted(packageName);

        }

        return lastPackageAllowed;
    }

    /**
     * Ads show only in a supported (trusted) app, and never once the user removed ads or the
     * device was blacklisted for them.
     */
    public static boolean canShowAds(String packageName) {
        // isPackageSupported runs first, so the trust cache is refreshed even when ads are removed
        // or blacklisted.
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        return isPackageSupported(packageName) && !prefs.adsRemoved().get() && !prefs.adsBlacklisted().get();
    }

    public static boolean sharingEnabled = false;

    public static String defaultValue = "";
    /**
     * Checks if this is the first time for the given key and marks it.
     *
     * @return Returns true if this is the first time
     */
    public static boolean checkAndMarkFirstTime(String key) {
        // Trace for key "k": the first call reads false, stores true and returns true; every later
        // call reads true and returns false. apply updates the in-memory prefs at once, so an
        // immediate second call already sees true. When no prefs exist it returns false, so a
        // first time is never reported.
        BobbleApp app = BobbleApp.getInstance();
        SharedPreferences prefs = app.getBobblePrefs().getFirstTimePrefs();

        if (prefs == null) return false;

        boolean wasRanBefore = prefs.getBoolean(key, false);
        if (!wasRanBefore) {
            // first time - mark it
            prefs.edit().putBoolean(key, true).apply();
        }

        return !wasRanBefore;
    }

    /**
     * Iterator used to count grapheme characters.
     */
    public static BreakIterator characterIterator = BreakIterator.getCharacterInstance();

    /**
     * Counts user-perceived characters instead of chars: "abc" gives 3, and "e" followed by a
     * combining acute accent gives 1 although its length is 2. An empty string gives 0 because
     * next returns DONE at once.
     */
    public static int countCharacters(String input) {
        int count = 0;
        BreakIterator iterator = BobbleUtils.characterIterator;
        iterator.setText(input);
        while (iterator.next() != BreakIterator.DONE) {
            count++;
        }

        return count;
    }

    /**
     * Logs the exception message with the given tag
     */
    public static void logException(String logTag, Exception e) {
        // Logs only the message as a warning; appending "" turns a null message into the text
        // "null".
        DebugLog.logWarning(logTag, e.getMessage() + "");
    }

    /**
     * Read string resource from /assets/ path with given file name.
     *
     * @return String
     */
    public static String readAssetText(Context context, String filename) {
        // Sizes the buffer from available() and fills it with one read, decoding it as UTF-8. A
        // missing asset or read error is logged and returns null, so callers must handle null.
        String json = null;
        try {
            AssetManager assetManager = context.getAssets();
            try (InputStream inputStream = assetManager.open(filename)) {
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                json = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        }
        return json;
    }

    /**
     * Returns sticker file path for a given text and category
     */
    public static String getStickerFilePath(String text, String categoryId) {
        // The text is first converted with the currently selected keyboard font, so the same text
        // in two fonts maps to two different files.
        String modifiedText = FontPreviewHelper.getInstance().convertText(text, KeyboardController.getInstance().getSelectedFont());

        String dir = getStickerDirectoryPath();
        File charDir = new File(dir);
        if (!charDir.exists()) {
            // mkdir creates only the last level, so the private directory must already exist, as
            // initPrivateDirectory ensures.
            charDir.mkdir();
        }

        // Result: <private>/sticker/otf_sticker_<converted text>_<categoryId>.png; for category
        // "7" the name ends in _7.png.
        return app.helpers.AppUtils.appendPrivateDirectory(new StringBuilder())
                .append(File.separator)
                .append("sticker")
                .append(File.separator)
                .append("otf_sticker_")
                .append(modifiedText)
                .append("_")
                .append(categoryId)
                .append(".png")
                .toString();
    }

    /**
     * Check if sticker file exists or not
     *
     * @return bool
     */
    public static boolean stickerFileExists(String text, String categoryId) {
        // Any exception while building the path, for example from the font conversion, is logged
        // and reported as no file.
        try {
            String path = BobbleUtils.getStickerFilePath(text, categoryId);
            File stickerFile = new File(path);
            if (stickerFile.exists()) {
                return true;
            }

        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

    /**
     * Share content with the given package.
     *
     * @return true if the content was committed directly
     * @throws Exception if the content cannot be shared with the package
     */
    public static boolean shareWithSpecifiedPackageGivenByFloatingServices(String packageName, Context context,
                                                                           ContentUriChecker contentUriChecker, Uri contentUri,
                                                                           boolean isSticker) throws Exception {
        // All sharing needs both a content uri and a checker. Without them the method only logs
        // and returns false; no toast is shown and nothing is thrown.
        if (contentUri != null && contentUriChecker != null) {
            try {
                // This one package, matched ignoring case, always gets a direct GIF intent with
                // empty text, even for stickers, and commit is never tried for it.
                if (Utils2.isPresent(packageName) && packageName.equalsIgnoreCase("com.Slack")) {
                    shareGifToPackage(context, contentUri, "", "com.Slack");
                    return false;
                }

                // && binds tighter than ||, so this reads as (sticker and image commit supported
                // and commitImage succeeded) or (GIF commit supported and commitGif succeeded).
                // The GIF commit is tried for stickers too when the image commit fails or is
                // unsupported. This is the only branch that returns true.
                if (isSticker && contentUriChecker.isImageCommitSupported() && contentUriChecker.commitImage(contentUri, "share_sticker")
                        || contentUriChecker.isGifCommitSupported() && contentUriChecker.commitGif(contentUri, "share_gif")) {
                    DebugLog.logError("STICKER", "shareWithSpecifiedPackageGivenByFloatingServices: direct sharing not supported");
                    return true;
                }

                // From here on each known package is matched exactly, case included, and gets an
                // ACTION_SEND aimed straight at it; every such branch returns false after starting
                // the activity.
                if (Utils2.isPresent(packageName) && packageName.equals("com.whatsapp")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    BobbleUtils.getShareActivityName("com.whatsapp", "image/*");
                    shareIntent.setClassName("com.whatsapp", "com.whatsapp.ContactPicker");
                    shareIntent.setPackage("com.whatsapp");
                    context.startActivity(shareIntent);
                    return false;
                }

                if (Utils2.isPresent(packageName) && packageName.equals("com.facebook.orca")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // This inner catch only logs, so the branch returns false even when no
                    // activity could be started, unlike the branches below that have no inner try.
                    try {
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        if (Utils2.isPresent("")) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                        }
                        shareIntent.setType("image/png");
                        shareIntent.setPackage("com.facebook.orca");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        context.startActivity(shareIntent);
                    } catch (Exception e) {
                        BobbleUtils.logException("Utils", e);
                    }
                    return false;
                }

                if (Utils2.isPresent(packageName) && packageName.equals("com.facebook.katana")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    try {
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        if (Utils2.isPresent("")) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                        }
                        shareIntent.setType("image/png");
                        shareIntent.setPackage("com.facebook.katana");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        context.startActivity(shareIntent);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    return false;
                }

                // No inner try here: if startActivity fails, the outer catch takes over and the
                // method ends by throwing.
                if (Utils2.isPresent(packageName) && packageName.equals("com.google.android.talk")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    shareIntent.setPackage("com.google.android.talk");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    context.startActivity(shareIntent);
                    return false;
                }

                if (Utils2.isPresent(packageName) && packageName.equals("com.tencent.mm")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    shareIntent.setType("image/png");
                    shareIntent.setPackage("com.tencent.mm");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    context.startActivity(shareIntent);
                    return false;
                }

                if (Utils2.isPresent(packageName) && packageName.equals("com.viber.voip")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    shareIntent.setPackage("com.viber.voip");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    context.startActivity(shareIntent);
                    return false;
                }

                if (Utils2.isPresent(packageName) && packageName.equals("jp.naver.line.android")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.setPackage("jp.naver.line.android");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    context.startActivity(shareIntent);
                    return false;
                }

                if (Utils2.isPresent(packageName) && packageName.equals("com.bsb.hike")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    shareIntent.setPackage("com.bsb.hike");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    context.startActivity(shareIntent);
                    return false;
                }

                if (Utils2.isPresent(packageName) && packageName.equals("com.bbm")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    shareIntent.setPackage("com.bbm");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    context.startActivity(shareIntent);
                    return false;
                }

                // Fallback for any other package: lists every activity that accepts ACTION_SEND
                // with image/png for stickers or image/gif otherwise, and sends to the first whose
                // package matches.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                final List<Intent> targetedShareIntents = new ArrayList<>();
                final PackageManager pm = context.getPackageManager();
                if (isSticker) {
                    shareIntent.setType("image/png");
                } else {
                    shareIntent.setType("image/gif");
                }

                List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

                for (int i = 0; i < resInfo.size(); i++) {
                    ActivityInfo ai = resInfo.get(i).activityInfo;
                    ComponentName componentName =
                            new ComponentName(ai.applicationInfo.packageName, ai.name);
                    // String.matches treats packageName as a regular expression that must match
                    // the whole package name, so each "." matches any character.
                    if (Utils2.isPresent(packageName) && componentName.getPackageName().matches(packageName)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        if (isSticker) {
                            intent.setType("image/png");
                        } else {
                            intent.setType("image/gif");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Utils2.isPresent("")) {
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                        }
                        intent.setPackage(packageName);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        context.startActivity(intent);
                        return false;
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }

            // No matching share target: tell the user and report failure
            if (Utils2.isPresent(packageName)) {
                // Reached when no target matched or any branch above threw. The toast appears only
                // if an app name can be found for the package, but the exception below is thrown
                // either way.
                String appName = AppUtils.getAppName(context, packageName);
                if (Utils2.isPresent(appName)) {
                    String message = String.format(context.getString(R.string.does_not_support_image_sharing), appName);
                    ToastManager.getInstance().showToast(message);
                }
            }
            // Callers must catch this; it is how they learn that neither commit nor any intent
            // handled the content.
            throw new Exception("Cannot share the content on this field");
        }

        DebugLog.logError("STICKER",
                "shareWithSpecifiedPackageGivenByFloatingServices: sharing listener or content uri null " + contentUri);
        return false;
    }

    /**
     * Open google play store for a given package / application
     */
    public static void openPlayStore(String packageName, Context context) {
        // Targets the store app directly. Starting it fails when the store is absent or disabled,
        // and the web page is then opened instead. NEW_TASK lets a non-Activity context start
        // either intent.
        try {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            playStoreIntent.setPackage("com.android.vending");
            playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(playStoreIntent);
        } catch (Exception e) {
            try {
                // Fall back to the web page of the store if the play store intent failed.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            } catch (Exception ex) {
                // If the browser intent fails too, the failure is only logged and no error reaches
                // the caller.
                DebugLog.logException(ex);
            }
        }
    }

    /**
     * Ids of the seeded themes, filled once by loadThemeIds; the list is final, so it is never
     * null.
     */
    private static final List<Integer> themeIds = new ArrayList<>();

    /**
     * Checks if the given theme id is among the seeded themes.
     */

    public static boolean hasThemeId(Context context, int id) {
        // Loads only while the list is empty; if the seeded JSON yields no themes, every call
        // parses the asset again.
        if (themeIds != null && themeIds.size() == 0) {
            loadThemeIds();
        }
        return themeIds.contains(id);
    }

    /**
     * Load the ids of all seeded themes into a list
     */
    public static void loadThemeIds() {
        // Appends without clearing, so a direct second call adds every id twice; hasThemeId's
        // contains is unaffected.
        List<Theme> themeRecordsList = loadThemes();
        if (themeRecordsList != null && themeRecordsList.size() > 0) {
            for (Theme theme : themeRecordsList) {
                themeIds.add(theme.getThemeId());
            }
        }
    }

    /**
     * Load seeded themes json
     */
    public static List<Theme> loadThemes() {
        // Parses the seeded theme JSON with Gson into a List<Theme>; Gson returns null for null or
        // empty input, which callers check.
        Context context = BobbleApp.getInstance().getApplicationContext();
        String themeJson = ThemeManager.readSeededThemeJson(context);
        List<Theme> themeRecordsList = BobbleApp.getInstance().getGson().fromJson(themeJson, new TypeToken<List<Theme>>() {
        }.getType());
        return themeRecordsList;
    }

    /**
     * Returns real display size
     *
     * @return Point
     */
    public static Point getDisplaySize(Context context) {
        // getRealSize reports the full panel size, including areas covered by system bars, unlike
        // the app's usable window.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }


    /**
     * Lookup order: the in-memory PopTextState cache by font name, then the Room DAO row (stored
     * in the cache only when its file exists), then the bundled Roboto-Regular.ttf. An absolute
     * path (leading "/") is loaded with createFromFile; any other path goes to TypefaceCache. A DB
     * row whose file is gone returns Roboto at once without being cached, and a missing row also
     * ends in Roboto through the null path.
     */
    public static Typeface getTypeface(String fontName, WeakReference<Context> weakContext) {
        Typeface typeface = null;
        String fontPath = null;
        if (PopTextState.INSTANCE.getCache().containsKey(fontName)) {
            PopTextDownloadModel typefaceDownloadable = PopTextState.INSTANCE.getCache().get(fontName);

            if (typefaceDownloadable != null && typefaceDownloadable.getFilePath() != null
                    || FileUtils.isResourceExists(weakContext.get(), typefaceDownloadable.getFilePath())) {
                fontPath = typefaceDownloadable.getFilePath();
            }

        } else {

            PopTextDownloadModel typefaceDownloadable = BobbleRoomDB.getDatabase().getPopTextFontDao().getByName(fontName);
            if (typefaceDownloadable != null) {
                if (typefaceDownloadable.getFilePath() != null && FileUtils.isResourceExists(weakContext.get(), typefaceDownloadable.getFilePath())) {
                    fontPath = typefaceDownloadable.getFilePath();
                    PopTextState.INSTANCE.getCache().put(fontName, typefaceDownloadable);

                } else {
                    return TypefaceCache.getTypeface(weakContext.get(), "Roboto-Regular.ttf");
                }
            }

        }
        if (fontPath == null) {
            typeface = TypefaceCache.getTypeface(weakContext.get(), "Roboto-Regular.ttf");

        } else if (fontPath.startsWith("/")) {
            try {
                // createFromFile throws for an unreadable or invalid font file; that case falls
                // back to Roboto instead of returning null.
                typeface = Typeface.createFromFile(fontPath);

            } catch (Exception e) {
                typeface = TypefaceCache.getTypeface(weakContext.get(), "Roboto-Regular.ttf");
                e.printStackTrace();
            }

        } else {
            try {
                typeface = TypefaceCache.getTypeface(weakContext.get(), fontPath);

            } catch (Exception e) {
                typeface = TypefaceCache.getTypeface(weakContext.get(), "Roboto-Regular.ttf");
                e.printStackTrace();
            }
        }
        return typeface;
    }


    /**
     * Check if work of given tag is finished
     */
    public static boolean isWorkFinished(String tag) {
        // Blocks the caller on the future until WorkManager answers. Finished means no work with
        // the tag is RUNNING or ENQUEUED; BLOCKED, SUCCEEDED, FAILED and CANCELLED all count as
        // finished. Example: states [SUCCEEDED, ENQUEUED] give false, and an empty list gives
        // true. A missing WorkManager or any exception also reports true.
        boolean isAnyEnqueued = false;

        try {

            WorkManager workManager = BobbleApp.getWorkManager();
            if (workManager == null) {
                return true;
            }

            ListenableFuture<List<WorkInfo>> listenableFuture =
                    workManager.getWorkInfosByTag(tag);

            List<WorkInfo> workInfos = listenableFuture.get();

            for (WorkInfo workInfo : workInfos) {
                WorkInfo.State state = workInfo.getState();

                isAnyEnqueued = isAnyEnqueued | (state == WorkInfo.State.RUNNING);
                isAnyEnqueued = isAnyEnqueued | (state == WorkInfo.State.ENQUEUED);
            }

        } catch (Exception ex) {
            return true;
        }

        return !isAnyEnqueued;
    }




    /**
     * Accept privacy policy
     */
    public static void acceptPrivacyPolicy(String source, String tid) {
        // Unlike denyPrivacyPolicy, package_name is always logged, whatever the source.
        try {
            JSONObject object = new JSONObject();
            object.put("action", "accept");
            object.put("package_name", BobbleKeyboard.packageName);

            if (tid != null) {
                object.put("source", tid);
            }

            EventLogger2.getInstance().logEvent2(source,
                    "onboarding",
                    "privacy_popup_action_taken",
                    object.toString());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        // Both flags are persisted before loggers, monetisation SDKs and database seeding start,
        // and completeSecondFlag on the bus is signalled last.
        BobbleApp.getInstance().getBobblePrefs().hasUserAcceptedTermsOfUser().put(true);
        BobbleApp.getInstance().getBobblePrefs().hasUserRespondedToTermsOfUser().put(true);
        BobbleApp.getInstance().setupLoggers();
        BobbleApp.getInstance().initialiseMonetisationSDKs();
        DefaultDataSeeder.seedDatabase(BobbleApp.getInstance().getApplicationContext());

        BobbleApp.getInstance().bus().completeSecondFlag();

    }


    /**
     * Share sticker with specified package / content uri
     */
    public static void shareSticker(Context context, String packageName, String textValue, Uri contentUri, ContentUriChecker contentUriChecker) {
        // A null uri shares nothing and notifies no one.
        if (contentUri == null) {
            return;
        }
        // A FileProvider uri (saveImageAndGetUri's) is already shareable; a file uri is made one.
        Uri drawableShareUri = ContentResolver.SCHEME_CONTENT.equals(contentUri.getScheme()) ? contentUri : UriUtils.getDrawableShareUri(context, contentUri.getPath());

        // This branch runs when no share activity matches the package, or the target is this app
        // itself; the first condition binds as !installed || (name non-null and equal to this
        // app's package).
        if (!BobbleUtils.isShareTargetInstalled(packageName, context) || packageName != null && packageName.equals(context.getPackageName())) {
            // A field that takes the image gets it committed, as shareToPackage does; only otherwise
            // does the chooser open.
            Uri committable = contentUriChecker.isImageCommitSupported() ? drawableShareUri : BobbleUtils.createShareUri(context, contentUri);
            // createShareUri may return null, in which case commit is skipped and the chooser
            // opens. The chooser always uses drawableShareUri, not the committable uri.
            if (committable != null && (contentUriChecker.isImageCommitSupported() && contentUriChecker.commitImage(committable, "") || contentUriChecker.isGifCommitSupported() && contentUriChecker.commitGif(committable, ""))) {
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets whichever app the user picks open a content uri owned by this
            // app.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, textValue);
            shareIntent.putExtra(Intent.EXTRA_STREAM, drawableShareUri);
            shareIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(shareIntent, context.getString(R.string.share_sticker_using));
            context.startActivity(chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        // A field that accepts image commits gets the content uri; otherwise a fresh temporary
        // copy is written and its FileProvider uri is used, which is null if decoding or saving
        // failed.
        Uri shareableContentUri;
        if (contentUriChecker.isImageCommitSupported()) {
            shareableContentUri = drawableShareUri;

        } else {
            shareableContentUri = BobbleUtils.createShareUri(context, contentUri);
        }

        if (packageName != null && packageName.equalsIgnoreCase("com.Slack")) {
            // Slack gets a share intent addressed to it directly
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(packageName);
            if (Utils2.isPresent(textValue)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, textValue);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareableContentUri);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(shareIntent);
        }

        shareToPackage(context, packageName, shareableContentUri, textValue, contentUriChecker);
    }


    /**
     * Order: commit into the field when possible, else an intent aimed at one of the fixed
     * messaging packages, else a regex match over image share activities. packageName must not be
     * null once commit fails; equals would throw, and the outer catch then shows the generic error
     * toast.
     */
    public static void shareToPackage(Context context, String packageName, Uri imageUri, String intentText, ContentUriChecker contentUriChecker) {

        try {

            // Same precedence as in shareWithSpecifiedPackageGivenByFloatingServices: image commit
            // first, then GIF commit; a successful commit starts no intent.
            if (imageUri != null && (contentUriChecker.isImageCommitSupported() && contentUriChecker.commitImage(imageUri, "") || contentUriChecker.isGifCommitSupported() && contentUriChecker.commitGif(imageUri, ""))) {
                return;
            }

            if (packageName.equals("com.whatsapp")) {
                String mimeType = "image/*";
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(mimeType);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (Utils2.isPresent(intentText)) {
                    share.putExtra(Intent.EXTRA_TEXT, intentText);
                }
                share.setClassName("com.whatsapp", BobbleUtils.getShareActivityName("com.whatsapp", mimeType));
                share.setPackage("com.whatsapp");
                context.startActivity(share);
            }

            else if (packageName.equals("com.facebook.orca") || packageName.equals("com.facebook.katana")
                    || packageName.equals("com.google.android.talk") || packageName.equals("com.tencent.mm")
                    || packageName.equals("com.viber.voip") || packageName.equals("jp.naver.line.android")
                    || packageName.equals("com.bsb.hike") || packageName.equals("com.bbm")
                    || packageName.equals("com.hike.chat.stickers")
            ) {

                // Failures in this branch are only logged by the inner catch, so no error toast
                // appears for these packages.
                Intent shareIntent = new Intent();

                shareIntent.setAction(Intent.ACTION_SEND);
                try {

                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (Utils2.isPresent(intentText)) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, intentText);
                    }
                    shareIntent.setType("image/png");
                    shareIntent.setPackage(packageName);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    context.startActivity(shareIntent);

                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            } else {

                final List<Intent> targetedShareIntents =
                        new ArrayList<Intent>();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);


                List<ResolveInfo> resInfo;
                final PackageManager pm = context.getPackageManager();
                shareIntent.setType("image/*");

                resInfo = pm.queryIntentActivities(shareIntent, 0);

                // The first resolved component whose package matches the name as a regex gets the
                // share.
                for (int i = 0; i < resInfo.size(); i++) {

                    ResolveInfo ri = resInfo.get(i);

                    ActivityInfo ai = ri.activityInfo;
                    ComponentName componentName =
                            new ComponentName(
                                    ai.applicationInfo.packageName, ai.name);
                    // The whole package name must match packageName read as a regex. If nothing
                    // matches, the method ends silently with no intent and no toast.
                    if (componentName.getPackageName().matches(packageName)) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/png");

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Utils2.isPresent(intentText)) {
                            intent.putExtra(Intent.EXTRA_TEXT, intentText);
                        }
                        intent.setPackage(packageName);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        context.startActivity(intent);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            // The exception is logged twice, once in full and once as a warning with its message,
            // and the user sees a generic error toast.
            DebugLog.logException(ex);
            ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
            BobbleUtils.logException("Utils", ex);
        }
    }

    /**
     * Check if an app of the given package can receive shared images
     */
    public static Boolean isShareTargetInstalled(String name, Context context) {
        boolean found = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        List<ResolveInfo> resInfo;
        PackageManager pm = context.getPackageManager();
        shareIntent.setType("image/*");
        resInfo = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            ActivityInfo ai = ri.activityInfo;
            ComponentName componentName =
                    new ComponentName(ai.applicationInfo.packageName, ai.name);
            if (componentName.getPackageName().matches(name)) {
                found = true;
            }
        }

        return found;
    }


    /**
     * Sends directly to one package, with no chooser. intentText must not be null, because isEmpty
     * is called on it. If the package has no matching activity, startActivity throws to the
     * caller.
     */
    public static void shareGifToPackage(Context context, Uri imageUri, String intentText, String packageName) {
        if (imageUri == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (!intentText.isEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, intentText);
        }
        shareIntent.setType("image/gif");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(shareIntent);
    }


    /**
     * Create a shareable file uri from the image at the given uri
     */
    public static Uri createShareUri(Context context, Uri imageUri) {
        // Only uris whose path is a real file path decode here; for other uris decodeFile returns
        // null and the method returns null. On success the temp folder is wiped, then the bitmap
        // is re-saved and wrapped in a FileProvider uri.
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
            if (bitmap != null) {
                deleteResourcesDirectory(context);
                return getFileUri(context, saveBitmapToFile(bitmap, context));
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return null;
    }


    /**
     * Save bitmap to file and return file path
     *
     * @return String
     */
    private static String saveBitmapToFile(final Bitmap bitmap, final Context context) {

        // The file goes into the temporary GIF folder that deleteResourcesDirectory clears, named
        // bobble_gif_<current millis>.gif, so two saves in the same millisecond get the same name.
        String resourcePath = ImageFiles.buildResourcePath(context, "resources", AppConstants2.TEMPORARY_GIFS_DIR);

        StringBuilder imageName = new StringBuilder();
        imageName.append("bobble_gif_");
        imageName.append(System.currentTimeMillis());
        imageName.append(".gif");

        File imageFile = new File(resourcePath, imageName.toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encoded as PNG; the quality argument has no effect for the lossless PNG format, and the
        // name still ends in .gif.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] bitmapData = bytes.toByteArray();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(imageFile);
            outputStream.write(bitmapData);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            // A write failure is only logged, and the path is returned anyway, so callers may get
            // the path of a file that was never written.
            DebugLog.logException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        String imageAbsolutePath = imageFile.getAbsolutePath();
        return imageAbsolutePath;
    }


    /**
     * Get file uri for a given file
     */
    public static synchronized Uri getFileUri(Context context, String filePath) {
        // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured roots; that and any other failure are swallowed, and null is
        // returned. The method is synchronized on the class.
        Uri uri = null;
        try {
            File file = new File(filePath);
            DebugLog.logError("SHARE_DEBUG", "preparing uri for gif, the path : "+filePath);
            uri = FileProvider.getUriForFile(context, AppConstants2.FILE_PROVIDER_AUTHORITY, file);

        } catch (Exception ex) {

        }
        return uri;
    }

    /**
     * Records usage by emoji name; a null emoji or a failing manager is logged and ignored.
     */
    public static void recordRecentEmoji(Emoji emoji) {
        try {
            RecentEmojiManager.getInstance().recordEmojiUsage(emoji.getName());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones an implicit
     * startActivity can launch, so true means the intent would resolve.
     */
    public static boolean canHandleIntent(Intent i, Context context) {
        if (context == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Starts an async cursor query for camera images; the handler processes the result.
     */
    public static AsyncQueryHandler queryCameraImages(Context context, ThemesCallback themesCallback, String source) {
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE
        };

        // Token 1 and a null cookie are passed with the query; startQuery runs it on a background
        // thread and delivers the cursor to this handler.
        AsyncQueryHandler handler = new CursorQueryHandler(context, themesCallback, source, context.getContentResolver());
        String[] selectionArgs = new String[]{"Camera"};
        // The sort string carries "LIMIT 1 OFFSET 1"; where the provider passes it through to SQL,
        // the result is at most the second-newest camera image.
        handler.startQuery(1, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " LIKE ?", selectionArgs, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC" + " LIMIT 1 OFFSET 1");
        return handler;
    }

    /**
     * Creates custom themes from the camera images in the cursor and notifies the callback.
     */
    public static void generateCameraThemes(final Cursor cursor, final Context context, final ThemesCallback themesCallback, final String source) {
        // A null context returns at once without touching or closing the cursor.
        if (context == null) {
            return;
        }

        // All decoding and file work runs on the shared fixed thread pool, so the callback is
        // invoked from a pool thread, not the main thread.
        app.helpers.AppUtils.getFixedThreadPool().executeSafely(new Callable<Void>() {

            @Override
            public Void call() {
                final AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
                ArrayList<Theme> themes = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {

                        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                        if (bucketName != null && bucketName.toLowerCase().equals("camera")) {
                            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            String path = cursor.getString(idx);
                            File file = new File(path);
                            if (file.exists()) {
                                int maxColumns = GridSizeHelper.getColumnCount(context);
                                int deviceWidth = KeyboardPrefs.getInstance().getDeviceWidth();
                                Bitmap bitmap =
                                        BitmapUtils.decodeSampledFile(path, deviceWidth, maxColumns);

                                if (bitmap != null) {
                                    Bitmap cropped = BitmapUtils.centerCropBitmap(maxColumns, deviceWidth, bitmap);
                                    String savedPath = ImageFiles.saveCustomTheme(cropped);

                                    // Each image gets its own copy of the default custom-theme
                                    // parameters parsed from prefs; if they parse to null, the
                                    // cropped image has already been saved, but no theme is
                                    // created for it.
                                    Theme theme = BobbleApp.getInstance().getGson().fromJson(prefs.getDefaultCustomThemeParameters().get(), Theme.class);
                                    if (theme != null) {
                                        theme.setStoredThemeBackgroundImage(savedPath);
                                        // Ids count down from the stored last id and are written
                                        // back right away: with a stored -3, the next theme is -4
                                        // and the one after -5, so generated ids never repeat.
                                        theme.setThemeId(prefs.getLastCustomThemeId().get() - 1);
                                        prefs.getLastCustomThemeId().put(theme.getThemeId());
                                        theme.setThemePreviewImage(savedPath);
                                        theme.setThemeType("image");
                                        theme.setThemeName("customTheme");
                                        BobbleUtils.addThemeToPrefs(theme, prefs);
                                        EventLogger2.getInstance().logEvent(source, "Auto generated theme created successfully",
                                                "auto_generated_theme_created_successfully",
                                                "",
                                                System.currentTimeMillis() / 1000L,
                                                AppConstants2.ItemCount.THREE);
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    // The callback and the isCustomThemeCreated flag run only when the cursor had
                    // at least one row; an empty cursor is just closed.
                    if (themesCallback != null) {
                        themesCallback.onThemesLoaded(themes);
                    }
                    prefs.isCustomThemeCreated().put(true);
                }
                cursor.close();
                return null;
            }
        });
    }

    /**
     * Add theme to app shared prefs.
     */
    public static void addThemeToPrefs(Theme theme, AppPrefs2 prefs) {
        // Read-modify-write of the stored theme JSON: any stored theme with the same id is dropped
        // and the new one goes to index 0. Example: stored ids [5, -2, 7] plus a new 7 gives [7,
        // 5, -2]. When the stored JSON does not parse to a list, the theme is not added.
        String json = prefs.getCustomThemes().get();
        List<Theme> themes = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<List<Theme>>() {
        }.getType());
        if (themes != null) {
            Theme themetoRemove = null;
            for (Theme theme1 : themes) {
                if (theme1 != null && theme != null && theme1.getThemeId() == theme.getThemeId()) {
                    themetoRemove = theme1;
                    break;
                }
            }
            if (themetoRemove != null) {
                themes.remove(themetoRemove);
            }
            themes.add(0, theme);
            // A theme that defines a key-sound setting also overwrites the global "keySound" pref,
            // and the pref cache is cleared so readers see the new value.
            if (theme != null && theme.getSettings() != null && theme.getSettings().getKeyboardKeySound() != null) {
                PrefsHelper.putBoolean("keySound", theme.getSettings().getKeyboardKeySound(), false);
                PrefsHelper.clearPrefCache();
            }
        }
        json = BobbleApp.getInstance().getGson().toJson(themes);
        prefs.getCustomThemes().put(json);
    }

    /**
     * Insert theme at the specified position.
     */
    public static void insertThemeAt(Theme theme, AppPrefs2 prefs, int position) {
        // No duplicate check: a theme with an existing id ends up twice. position must lie between
        // 0 and the list size, or add throws IndexOutOfBoundsException, and the stored JSON must
        // parse to a list.
        String json = prefs.getCustomThemes().get();
        List<Theme> themes = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<List<Theme>>() {
        }.getType());
        themes.add(position, theme);
        json = BobbleApp.getInstance().getGson().toJson(themes);
        prefs.getCustomThemes().put(json);
    }

    public static void removeThemeById(int id, AppPrefs2 prefs) {
        // Removes every entry with the id, not just the first, and for each one deletes its
        // background image and the folder <private>/resources/customTheme/<id>, then saves the
        // shortened list. For id -4 the folder ends in customTheme/-4.
        String json = prefs.getCustomThemes().get();
        List<Theme> themes = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<List<Theme>>() {
        }.getType());
        Iterator<Theme> iterator = themes.iterator();
        while (iterator.hasNext()) {
            Theme theme = iterator.next();
            if (theme != null && theme.getThemeId() == id) {
                iterator.remove();

                String backgroundImagePath = theme.getStoredThemeBackgroundImage();
                if (!Utils2.isEmpty(backgroundImagePath) && new File(backgroundImagePath).exists()) {
                    FileUtils.deletePath(backgroundImagePath);
                }

                String themeResourcePath = app.helpers.AppUtils.appendPrivateDirectory(new StringBuilder()).append(File.separator).append("resources")
                        .append(File.separator).append("customTheme").append(File.separator)
                        .append(theme.getThemeId()).toString();
                File file = new File(themeResourcePath);
                if (file.exists()) {
                    FileUtils.deleteRecursively(file);
                }
            }
        }
        json = BobbleApp.getInstance().getGson().toJson(themes);
        prefs.getCustomThemes().put(json);
    }

    /**
     * Load seeded themes and add those missing from themeRecordsList to it and to the prefs.
     */
    public static void syncThemes(List<Theme> themeRecordsList, AppPrefs2 appPrefs2) {
        // Seeded themes whose id is missing from themeRecordsList are appended to it in seeded
        // order. Each one also goes through addThemeToPrefs, which inserts at index 0, so in prefs
        // they end up reversed: missing A then B are stored as [B, A, ...].
        List<Theme> themes = loadThemes();
        if (themes != null && themes.size() > 0) {
            for (Theme theme : themes) {
                if (!containsThemeId(themeRecordsList, theme)) {
                    themeRecordsList.add(theme);
                    addThemeToPrefs(theme, appPrefs2);
                }
            }
        }
    }

    /**
     * Check if themes list contains theme or not.
     *
     * @return boolean
     */
    public static boolean containsThemeId(List<Theme> themes, Theme theme) {
        // Linear scan by id only; entries must not be null, or getThemeId throws.
        for (Theme t : themes) {
            if (t.getThemeId() == theme.getThemeId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convert exception into string trace
     */
    public static String stackTraceToString(Throwable e) {
        // Returns the full printed trace, including causes; null input or any failure while
        // printing gives an empty string.
        if (e != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                String sStackTrace = sw.toString();
                pw.close();
                return sStackTrace;
            } catch (Exception ex) {
                //Nothing to handle here.
            }
        }
        return "";
    }


    /**
     * Requires the caller's enable flag, a context, the fine-location runtime permission and
     * accepted privacy. The privacy check can itself trigger acceptance through
     * isDeviceNotProvisioned.
     */
    public static boolean hasLocationPermission(Context context, boolean permissionEnabled) {

        if (!permissionEnabled) {
            return false;

        }
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && isPrivacyAccepted();
    }

    /**
     * A non-empty cached id is returned without any service call. Otherwise AdvertisingIdClient is
     * queried; this blocks, and on the main thread the client throws IllegalStateException, which
     * is not among the caught exceptions. On success the id and the limit-ad-tracking flag are
     * cached in prefs; on failure null is returned, nothing is stored, and the next call tries
     * again.
     */
    public static String getAdvertisingId(AppPrefs2 appPrefs2) {
        String adId = null;
        if (appPrefs2 != null && appPrefs2.getAdvertisementId().get() != null && appPrefs2.getAdvertisementId().get().length() != 0) {
            adId = appPrefs2.getAdvertisementId().get();
        }
        else {
            AdvertisingIdClient.Info info = null;
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(BobbleApp.getInstance().getApplicationContext());
            } catch (GooglePlayServicesNotAvailableException ex) {
                DebugLog.logException(ex);
            } catch (GooglePlayServicesRepairableException ex) {
                DebugLog.logException(ex);
            } catch (IOException ex) {
                DebugLog.logException(ex);
            }
            if (info != null) {
                adId = info.getId();
                if (appPrefs2 != null) {
                    appPrefs2.getAdvertisementId().put(info.getId());
                    appPrefs2.isLimitAdTrackingEnabled().put(info.isLimitAdTrackingEnabled());
                }
            }
        }
        return adId;
    }

    /**
     * Boxes each value in order; a null or empty array gives an empty, never null, list.
     */
    public static List<Integer> toIntegerList(int[] arr) {
        List<Integer> res = new ArrayList<>();
        if (arr != null && arr.length > 0) {
            for (int a : arr) {
                res.add(a);
            }
        }
        return res;
    }

    /**
     * -1 marks a numeric field as absent, and strings are added only when Utils2.isNotNull accepts
     * them. Some keys differ from the parameter names: shareType becomes previewResourceType and
     * bobbleAnimationId becomes bobbleAnimationPackId. Example: categoryId 12, bobbleAnimationId
     * -1 and animationTemplateId 3 give stickerCategoryId 12 and templateId 3 only. A
     * JSONException returns null.
     */
    public static JSONObject buildShareJson(long categoryId, long bobbleAnimationId, long animationTemplateId,
                                             String source, String placementLocation, String placementType, String shareType,
                                             String recommendationIdentifier, String localRecommendationIdentifier, String title, String networkType) {

        JSONObject jsonObject = new JSONObject();
        try {

            if (categoryId != -1) {
                jsonObject.put("stickerCategoryId", categoryId);

            }

            if (bobbleAnimationId != -1) {
                jsonObject.put("bobbleAnimationPackId", bobbleAnimationId);
            }

            if (animationTemplateId != -1) {
                jsonObject.put("templateId", animationTemplateId);
            }

            if (Utils2.isNotNull(source)) {
                jsonObject.put("source", source);
            }

            if (Utils2.isNotNull(placementLocation)) {
                jsonObject.put("placementLocation", placementLocation);
            }

            if (Utils2.isNotNull(placementType)) {
                jsonObject.put("placementType", placementType);
            }

            if (Utils2.isNotNull(shareType)) {
                jsonObject.put("previewResourceType", shareType);
            }

            if (Utils2.isNotNull(recommendationIdentifier)) {
                jsonObject.put("recommendationIdentifier", recommendationIdentifier);
            }

            if (Utils2.isNotNull(localRecommendationIdentifier)) {
                jsonObject.put("localRecommendationIdentifier", localRecommendationIdentifier);
            }

            if (Utils2.isNotNull(title)) {
                jsonObject.put("title", title);
            }

            if (Utils2.isNotNull(networkType)) {
                jsonObject.put("networkType", networkType);
            }

            return jsonObject;

        } catch (JSONException e) {
            DebugLog.logException(e);
            return null;
        }
    }

    /**
     * Tells whether the share source is the app
     */
    public static Boolean isAppOrigin(AppConstants2.ShareSource source){
        // Identity comparison on the enum; null gives false.
        if(source == AppConstants2.ShareSource.APP){
            return true;
        } else return false;
    }

    /**
     * Sort map by values, ascending if order is true, else descending
     */
    public static HashMap<String, Integer> sortMapByValue(Map<String, Integer> unsortMap, final boolean order) {

        // Collections.sort is stable, so entries with equal values keep the input map's iteration
        // order. Example: {a=3, b=1, c=2} gives b, c, a when order is true, and a, c, b when
        // false. Null values make compareTo throw.
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(unsortMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>()
        {
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2)
            {
                if (order)
                {
                    return o1.getValue().compareTo(o2.getValue());
                }
                else
                {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });

        // Maintaining insertion order with the help of LinkedHashMap
        HashMap<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        // The result is a LinkedHashMap typed as HashMap; its iteration order is the sorted order,
        // which a plain HashMap would not keep.
        for (Map.Entry<String, Integer> entry : list)
        {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Returns resource package name
     */
    public static String getResourcePackage(Resources resources) {
        // Returns the package that owns the app-name string resource, which can differ from the
        // application id; null resources give an empty string.
        if (resources == null) return "";

        return resources.getResourcePackageName(R.string.bobble_app_name);
    }

    /**
     * Returns share activity name for an application
     */
    public static String getShareActivityName(String packageName, String type) {
        // Returns the activity class of the first resolver of the given type in the package.
        // Having none, or any exception, ends in IllegalArgumentException, never null; callers use
        // that exception as their not-supported signal.
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage(packageName);
            share.setType(type);
            BobbleApp application = BobbleApp.getInstance();
            Context applicationContext = application.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(share, 0);
            if (list != null && !list.isEmpty()) {
                ResolveInfo resolveInfo = list.get(0);
                return resolveInfo.activityInfo.name;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        throw new IllegalArgumentException("No corresponding activity found for sharing of: \"" + type + "\" on \"" + packageName + "\"");
    }


    /**
     * The bitmap is stored under share_image_<current millis>, and the path is built as <cache
     * directory>/<name>.png separately from cacheBitmap, so it only points at a file if the cache
     * writes it there. A null bitmap or any failure returns an empty uri instead of null, so
     * callers must test for that.
     */
    public static Uri saveImageAndGetUri(Context context, Bitmap bitmap) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("share_image_");
            builder.append(System.currentTimeMillis());
            if (bitmap != null) {
                String name = builder.toString();
                ImageCache.getInstance().cacheBitmap(name, bitmap);
                String path = ImageCache.getInstance().getCacheDirectory() + File.separator + name + ".png";
                Uri uri = UriUtils.getDrawableShareUri(context, path);
                return uri;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return Uri.parse("");
    }

    /**
     * The returned uri is the plain file path, with no scheme. shareSticker therefore sees no
     * content scheme and converts it through UriUtils. As a side effect, getStickerFilePath may
     * create the sticker folder.
     */
    public static Uri getStickerUri(Context context, String text, String categoryId) {
        try {
            String path = BobbleUtils.getStickerFilePath(text, categoryId);
            File stickerFile = new File(path);
            if (stickerFile.exists()) {
                return Uri.parse(path);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return Uri.parse("");
    }

    /**
     * Writes the PNG to the same path getStickerUri and stickerFileExists look up. A failed write
     * is only logged, and the path uri is still returned; a null bitmap gives an empty uri.
     */
    public static Uri saveBitmapToPath(Context context, Bitmap bitmap, String text, String categoryId) {
        try {
            String path = BobbleUtils.getStickerFilePath(text, categoryId);
            File imageFile = new File(path);
            if (bitmap != null) {
                try (FileOutputStream stream = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
                return Uri.parse(path);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return Uri.parse("");
    }

    /**
     * Valid means both the title and the icon URL are present and non-empty; nothing else about
     * the ad is checked.
     */
    public static boolean isAdValid(NativeAd nativeAd) {

        if (nativeAd == null) return false;
        if (nativeAd.getAdTitle() == null) return false;
        if (nativeAd.getIconURL() == null) return false;
        if (nativeAd.getAdTitle().isEmpty()) return false;
        if (nativeAd.getIconURL().isEmpty()) return false;

        return true;
    }

    /**
     * Applies isAdValid's checks to every element and fails on the first bad one. An empty list
     * gives true; a null list throws.
     */
    public static boolean areAdsValid(List<NativeAd> list) {

        for (NativeAd nativeAd : list) {
            if (nativeAd == null) return false;
            if (nativeAd.getAdTitle() == null) return false;
            if (nativeAd.getIconURL() == null) return false;
            if (nativeAd.getAdTitle().isEmpty() || nativeAd.getIconURL().isEmpty())
                return false;
        }

        return true;
    }

    /**
     * Sums per-character advance widths, and each width is rounded after adding 0.5, which rounds
     * most widths up: 10.2 becomes 11, 10.0 becomes 11 (Math.round sends 10.5 up), and 10.6
     * becomes 11. An empty text gives 0.
     */
    public static int measureTextWidth(CharSequence text, Paint paint) {

        final int len = text.length();
        final float[] widths = new float[len];
        final int count = paint.getTextWidths(text, 0, len, widths);
        int width = 0;
        for (int i = 0; i < count; i++) {
            width += Math.round(widths[i] + 0.5f);
        }
        return width;
    }


    /**
     * True while the keyboard's input view is on screen.
     */
    public static boolean isKeyboardShown(BobbleKeyboard keyboard) {
        // A null keyboard service counts as not shown.
        return keyboard != null && keyboard.isInputViewShown();
    }

    public static boolean alwaysFalse() {
        return false;
    }

    public static boolean alwaysTrue(Context context) {
        return true;
    }

    /**
     * Tries the given package first. If it has no handler, the package restriction is cleared and
     * any app that can view the url is used; if that also fails, ActivityNotFoundException reaches
     * the caller.
     */
    public static void openViewIntentForPackage(String packageName, Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

}
