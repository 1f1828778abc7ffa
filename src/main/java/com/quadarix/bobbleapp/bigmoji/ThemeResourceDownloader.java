/*
 * Downloads a theme's background image, sound effects and animation effects into one folder per
 * theme under the app's private directory, then tells the callback once every file is stored.
 * downloadResources first counts the needed files with countResources and stores that count on the
 * theme. It then starts each download without waiting for the others. Each successful listener
 * records the local path and calls onResourceDownloaded, which decrements the theme's counter and
 * calls onThemeSelected when it reaches zero. A failed directory creation or download is reported
 * through onThemeApplied with an error, so the counter on the theme is the shared state that
 * decides when the theme is ready.
 */
package com.quadarix.bobbleapp.bigmoji;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.listeners.ThemeCallback;
import com.quadarix.bobbleapp.model.AnimationEffects;
import com.quadarix.bobbleapp.model.SoundEffects;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.util.DebugLog;

import java.io.File;

public class ThemeResourceDownloader {

    /**
     * Created lazily by getInstance on its first call and reused after that.
     */
    private static ThemeResourceDownloader sharedInstance;

    public static ThemeResourceDownloader getInstance(){
        if(sharedInstance == null){
            sharedInstance = new ThemeResourceDownloader();
        }
        return sharedInstance;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ThemeResourceDownloader(){}

    /** Calculate the number of files that need to be downloaded */
    private int countResources(Theme theme){
        int count = 0;

        // Counted whenever it is non-null, even if it is empty. This matches the check in
        // downloadResources that starts the background download, so the count equals the number of
        // downloads started.
        String backgroundImage = theme.getThemeBackgroundImage();
        if(backgroundImage != null){
            count++;
        }

        // A null or empty array adds nothing, and each entry counts only when its URL is non-null
        // and non-empty.
        // Example: a background image, two sounds with URLs and one animation with a null URL give
        // 3.
        SoundEffects[] soundEffectsArray = theme.getSoundEffects();
        if(soundEffectsArray != null && soundEffectsArray.length > 0){
            for(SoundEffects soundEffects : soundEffectsArray){
                if(soundEffects.getUrl() != null && !soundEffects.getUrl().isEmpty()){
                    count++;
                }
            }
        }

        AnimationEffects[] animationEffectsArray = theme.getAnimationEffects();
        if(animationEffectsArray != null && animationEffectsArray.length > 0){
            for(AnimationEffects animationEffects : animationEffectsArray){
                if(animationEffects.getUrl() != null && !animationEffects.getUrl().isEmpty()){
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Ensures every file the theme needs is downloaded before the theme is handed to the callback.
     * With zero resources, onThemeSelected runs at once, before this method returns, and no
     * directory is created.
     */
    public void downloadResources(Theme theme, ThemeCallback callback){
        int numberOfResources = countResources(theme);

        if(numberOfResources == 0){
            callback.onThemeSelected(theme);
            return;
        }else{
            // This must be set before any download starts, because each completion decrements it.
            // For example, a count of 3 lets only the third successful completion bring it to 0.
            theme.setNumberOfResourcesToDownload(numberOfResources);
        }

        // Read all properties of theme
        String backgroundImage = theme.getThemeBackgroundImage();
        SoundEffects[] soundEffectsArray = theme.getSoundEffects();
        AnimationEffects[] animationEffectsArray = theme.getAnimationEffects();

        // Creates directory for download
        String directory = createThemeDirectory(theme);
        // On a directory failure, no download is started and the callback gets onThemeApplied with
        // an error. The count set above stays on the theme.
        if(directory == null){
            callback.onThemeApplied(theme, new ANError("Failed to create directory"));
            return;
        }

        // These are the same null and empty checks as in countResources, and each effect loop also
        // skips entries with a null or empty URL. As a result, the number of listeners that can
        // call onResourceDownloaded equals the stored count.
        if(backgroundImage != null){
            downloadBackgroundImage(theme, directory, backgroundImage, callback);
        }
        if(soundEffectsArray != null && soundEffectsArray.length > 0){
            downloadSoundEffects(theme, directory, soundEffectsArray, callback);
        }
        if(animationEffectsArray != null && animationEffectsArray.length > 0){
            downloadAnimationEffects(theme, directory, animationEffectsArray, callback);
        }
    }

    /**
     * Called only from successful download listeners. For example, a counter starting at 3 goes to
     * 2, 1 and then 0, and only the call that reaches 0 triggers onThemeSelected.
     */
    private void onResourceDownloaded(Theme theme, ThemeCallback callback){
        theme.setNumberOfResourcesToDownload(theme.getNumberOfResourcesToDownload() - 1);
        if(theme.getNumberOfResourcesToDownload() == 0){
            // All resources have been downloaded
            callback.onThemeSelected(theme);
        }
    }

    /** Creates the resources/customTheme/&lt;themeId&gt; directory and returns its path, or null on failure */
    private String createThemeDirectory(Theme theme){
        BobbleApp.getInstance().getBobblePrefs();

        try {
            // Each level is checked and created in turn: resources, then customTheme, then the
            // theme id. An existing folder is reused, and a failed mkdirs at any level returns
            // null.
            File resourcesDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources");
            if (!resourcesDir.exists()) {
                if (!resourcesDir.mkdirs()) { return null; }
            }

            File customThemeDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme");
            if (!customThemeDir.exists()) {
                if (!customThemeDir.mkdirs()) { return null; }
            }

            // The folder is named by the theme id, so downloads for the same id write into the
            // same folder. A file with the same name is saved to the same path there.
            File themeDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme" + File.separator + theme.getThemeId());
            if (!themeDir.exists()) {
                if (!themeDir.mkdirs()) { return null; }
                else { return themeDir.getAbsolutePath(); }
            } else { return themeDir.getAbsolutePath(); }

        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // Reached only when an exception was thrown and logged above.
        return null;
    }

    private void downloadBackgroundImage(Theme theme, String directory, String urlString, ThemeCallback callback){
        final String fileName = fileNameFromUrl(urlString);

        // Every request made here carries the same tag, "ThemeDownloader", and the file is saved
        // in the theme folder under the name taken from the URL.
        ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder<>(urlString, directory, fileName);
        builder.setTag("ThemeDownloader");
        ANRequest request = new ANRequest<>(builder);

        // Set Listener
        request.startDownload(new DownloadListener() {

            @Override
            public void onDownloadComplete () {
                // The stored path is built from the same directory and file name the request was
                // given.
                theme.setStoredThemeBackgroundImage(directory + File.separator + fileName);
                onResourceDownloaded(theme, callback);
            }

            @Override
            public void onError ( ANError error ) {
                reportError(theme, error, callback);
            }

        });
    }

    private void downloadSoundEffects(Theme theme, String directory, SoundEffects[] soundEffectsArray, ThemeCallback callback){
        int i = 0;
        for(SoundEffects soundEffects : soundEffectsArray){
            String urlString = soundEffects.getUrl();
            if(urlString != null && !urlString.isEmpty()){
                final String fileName = fileNameFromUrl(urlString);
                // This is a final copy of the loop position for the listener, since i keeps
                // changing. It keeps the element's real index even when earlier entries were
                // skipped.
                final int effectIndex = i;

                ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder<>(urlString, directory, fileName);
                builder.setTag("ThemeDownloader");
                ANRequest request = new ANRequest<>(builder);

                // Set Listener
                request.startDownload(new DownloadListener() {

                    @Override
                    public void onDownloadComplete () {
                        soundEffects.setLocalPath(directory + File.separator + fileName);
                        // Puts the updated effect back into its own slot and sets the whole array
                        // on the theme again before counting this download as done.
                        soundEffectsArray[effectIndex] = soundEffects;
                        theme.setSoundEffects(soundEffectsArray);

                        onResourceDownloaded(theme, callback);
                    }

                    @Override
                    public void onError ( ANError error ) {
                        reportError(theme, error, callback);
                    }

                });
            }
            // Index of the element in the array, also for skipped entries
            i++;
        }
    }

    private void downloadAnimationEffects(Theme theme, String directory, AnimationEffects[] effectsArray, ThemeCallback callback){
        int i = 0;
        for(AnimationEffects animationEffects : effectsArray){
            String urlString = animationEffects.getUrl();
            if(urlString != null && !urlString.isEmpty()){
                final String fileName = fileNameFromUrl(urlString);
                // This is a final copy of the position for the listener, matching the element's
                // index in effectsArray even when entries without a URL were skipped.
                final int effectIndex = i;

                ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder<>(urlString, directory, fileName);
                builder.setTag("ThemeDownloader");
                ANRequest request = new ANRequest<>(builder);

                // Set Listener
                request.startDownload(new DownloadListener() {

                    @Override
                    public void onDownloadComplete () {
                        // Records where the file was saved, then writes the effect back into its
                        // slot and sets the array on the theme before counting the download.
                        animationEffects.setLocalPath(directory + File.separator + fileName);
                        effectsArray[effectIndex] = animationEffects;
                        theme.setAnimationEffects(effectsArray);

                        onResourceDownloaded(theme, callback);
                    }

                    @Override
                    public void onError ( ANError error ) {
                        reportError(theme, error, callback);
                    }

                });
            }
            // Index of the element in the array, also for skipped entries
            i++;
        }
    }

    /**
     * Keeps everything after the last slash. For example, "a/b/c.png" gives "c.png" and
     * "a/song.mp3?v=2" gives "song.mp3?v=2". A string with no slash is returned whole, because
     * lastIndexOf gives -1.
     */
    private String fileNameFromUrl(String urlString){
        return urlString.substring(urlString.lastIndexOf("/") + 1);
    }

    /**
     * Download errors use the same onThemeApplied path as a directory failure, passing the theme
     * and the library's error.
     */
    private void reportError(Theme theme, ANError error, ThemeCallback callback){
        callback.onThemeApplied(theme, error);
    }
}
