/*
 * Decides which per-language resource files are stale and schedules WorkManager jobs to fetch
 * them, then to rebuild the merged dictionary. downloadLanguages and downloadLanguage call
 * needsDownload, which checks each resource URL against its stored URI and also checks whether a
 * latin language's version is outdated. When anything is stale, enqueueDownloads queues one
 * LanguageWorker per changed resource into a per-language directory and, except for the default
 * English layout, appends a DictionaryMergeWorker to one unique merge chain; otherwise the local
 * version is simply raised to the current one. scheduleDeleteWork queues a separate delete job,
 * and every scheduling method returns early when the application has no WorkManager.
 */
package com.quadarix.bobbleapp.languages;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.bigmoji.ResourceDownloader;
import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import app.helpers.AppUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LanguageDownloadManager {

    private static LanguageDownloadManager instance = null;

    private LanguageDownloadManager() {
    }

    public static LanguageDownloadManager getInstance() {
        if (instance == null) {
            synchronized (LanguageDownloadManager.class) {
                instance = new LanguageDownloadManager();
            }
        }
        return instance;
    }

    /**
     * True when at least one resource would be fetched: eight pairs compared by isUrlChanged, the
     * transliteration model compared as a zip, and the latin version check. Its file checks mirror
     * those in enqueueDownloads, which schedules only the pairs found changed, so the two lists
     * must be edited together.
     */
    private boolean needsDownload(LayoutsModel layoutsModel) {
        int needToDownloadCount = 0;
        String dictionaryURL = layoutsModel.getDictionaryURL();
        String keywordEmojiMappingURL = layoutsModel.getKeywordEmojiMappingURL();
        String latinKeywordEmojiMappingURL = layoutsModel.getLatinKeywordEmojiMappingURL();
        String transliterationRegexMappingURL = layoutsModel.getTransliterationRegexMappingURL();
        String transliterationMappingURL = layoutsModel.getTransliterationMappingURL();
        String transliterationCharacterMappingURL = layoutsModel.getTransliterationCharacterMappingURL();
        String appnextBrowserCategoryDictionaryURL = layoutsModel.getAppnextBrowserCategoryDictionaryURL();
        String appnextPlaystoreCategoryDictionaryURL = layoutsModel.getAppnextPlaystoreCategoryDictionaryURL();
        String transliterationModelURL = layoutsModel.getTransliterationModelURL();

        if (isUrlChanged(dictionaryURL, layoutsModel.getDictionaryUri())) {
            needToDownloadCount++;
        }
        if (isUrlChanged(keywordEmojiMappingURL, layoutsModel.getKeywordEmojiMappingUri())) {
            needToDownloadCount++;
        }
        if (isUrlChanged(latinKeywordEmojiMappingURL, layoutsModel.getLatinKeywordEmojiMappingUri())) {
            needToDownloadCount++;
        }
        if (isUrlChanged(transliterationMappingURL, layoutsModel.getTransliterationMappingUri())) {
            needToDownloadCount++;
        }
        if (isUrlChanged(transliterationRegexMappingURL, layoutsModel.getTransliterationRegexMappingUri())) {
            needToDownloadCount++;
        }
        if (isUrlChanged(transliterationCharacterMappingURL, layoutsModel.getTransliterationCharacterMappingUri())) {
            needToDownloadCount++;
        }

        // An outdated latin language alone makes this method return true even when every file
        // matches; enqueueDownloads then queues no file job but still queues the merge, whose
        // forced_download flag comes from the same version test.
        if (isLanguageOutdated(layoutsModel, layoutsModel.getLanguageId())) {
            needToDownloadCount++;
        }
        if (isFileChanged(transliterationModelURL, layoutsModel.getTransliterationModelURI(), true)) {
            needToDownloadCount++;
        }
        if (isUrlChanged(appnextBrowserCategoryDictionaryURL, layoutsModel.getAppnextBrowserCategoryDictionaryURI())) {
            needToDownloadCount++;
        }
        if (isUrlChanged(appnextPlaystoreCategoryDictionaryURL, layoutsModel.getAppnextPlaystoreCategoryDictionaryURI())) {
            needToDownloadCount++;
        }

        // Starts the pop-text font lookup on every check, whatever the result; it runs on the io
        // scheduler, so the return below is not delayed.
        loadLanguageInBackground(layoutsModel.getLanguageCode());
        return needToDownloadCount > 0;
    }

    /**
     * Callers in this class pass a language code here. The lookup runs on the RxJava io scheduler
     * and this method returns at once, without keeping the subscription.
     */
    public void loadLanguageInBackground(String fileUrl) {
        Callable<String> worker = () -> findLanguageByFile(fileUrl);
        Single.fromCallable(worker).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String s) {
                handleResult(s);
            }

            public void handleResult(String s) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Reads every pop-text download record from the Room database. For each record whose
     * comma-separated languages field has an entry containing fileUrl, it starts one font
     * download; the break stops after the first matching entry, so a record is downloaded at most
     * once per call. Records with a null languages field are skipped. Matching is by containment,
     * so "en" also matches an entry "en_IN".
     */
    private static String findLanguageByFile(String fileUrl) {
        List<PopTextDownloadModel> popTextDownloadModels =
                BobbleRoomDB.getDatabase().getPopTextFontDao().getAll();
        for (PopTextDownloadModel model : popTextDownloadModels) {
            if (model.getLanguages() != null) {
                String[] urls = model.getLanguages().split(",");
                for (String url : urls) {
                    if (url.contains(fileUrl)) {
                        ResourceDownloader.getInstance().downloadFontPopText(model);
                        break;
                    }
                }
            }
        }
        return "";
    }


    /**
     * A latin language whose local and current versions are equal is not outdated. Any other
     * latin layout counts as outdated when its local version is behind its current one; a
     * non-latin layout never does.
     */
    private boolean isLanguageOutdated(LayoutsModel layoutsModel, long languageId) {
        // Ids are compared as decimal strings, so the latin list must hold them in String.valueOf
        // form. Example: if the list holds "6", language 6 with local 2 and current 3 is outdated,
        // while 3 and 3 is not.
        List<String> strings = new ArrayList<>(Arrays.asList(LanguageUtils.getLatinLanguageIds()));
        if (strings.contains(String.valueOf(languageId)) && layoutsModel.getLocalVersion() == layoutsModel.getCurrentVersion()) {
            return false;
        }
        return strings.contains(String.valueOf(languageId)) && layoutsModel.getLocalVersion() < layoutsModel.getCurrentVersion();
    }

    /**
     * Compares plain resource URLs; only the transliteration model uses the zip-aware variant.
     */
    private boolean isUrlChanged(String downloadedUrl, String currentUrl) {
        return isFileChanged(downloadedUrl, currentUrl, false);
    }

    /**
     * A blank URL with a stored URI, or a URL with no stored URI, counts as changed, and both
     * blank means there is nothing to do. When both exist, only the text after the last "/" is
     * compared, ignoring case. Example: URL ".../v3/dict.bin" against stored ".../langs/dict.bin"
     * is unchanged if that resource exists, while "dict_v4.bin" is changed.
     */
    private boolean isFileChanged(String downloadedUrl, String currentUrl, boolean isZipUri) {
        if (Utils2.isBlank(downloadedUrl) && Utils2.isPresent(currentUrl)) {
            return true;
        } else if (Utils2.isPresent(downloadedUrl) && Utils2.isBlank(currentUrl)) {
            return true;
        } else if (Utils2.isPresent(downloadedUrl) && Utils2.isPresent(currentUrl)) {
            // The suffix is removed from the URL only, so "model.zip" matches a stored URI ending
            // in "model"; replace drops every ".zip" occurrence, not just a trailing one.
            if (isZipUri) {
                // compare the file name without the archive extension
                downloadedUrl = downloadedUrl.replace(".zip", "");
            }
            String urlFileName = downloadedUrl.substring(downloadedUrl.lastIndexOf("/") + 1);
            String currentFileName = currentUrl.substring(currentUrl.lastIndexOf("/") + 1);
            // Existence is checked on the stored URI, so a missing local resource forces a new
            // download under the same file name.
            if ((urlFileName.equalsIgnoreCase(currentFileName)) && !FileUtils.isResourceExists(BobbleApp.getInstance().getApplicationContext(), currentUrl)) {
                return true;
            } else return !urlFileName.equalsIgnoreCase(currentFileName);
        }
        return false;
    }

    /**
     * Keeps the first layout seen for each language id, so layouts sharing a language get one
     * check and one set of jobs. When nothing is stale, only that first layout object has
     * localVersion raised to currentVersion; nothing in this method persists the change.
     */
    public void downloadLanguages(List<LayoutsModel> layouts) {
        List<LayoutsModel> licenseDownloadModels = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (LayoutsModel layout : layouts) {
            if (ids.contains(layout.getLanguageId())) {
                continue;
            }
            ids.add(layout.getLanguageId());
            licenseDownloadModels.add(layout);
        }
        for (LayoutsModel model : licenseDownloadModels) {
            if (needsDownload(model)) {
                enqueueDownloads(model);
            } else {
                if (model.getCurrentVersion() != model.getLocalVersion()) {
                    model.setLocalVersion(model.getCurrentVersion());
                }
            }
        }
    }

    /**
     * Single-layout form of downloadLanguages without deduplication, with the same check and the
     * same version update when nothing is stale.
     */
    public void downloadLanguage(LayoutsModel layout) {
        DebugLog.logError("LanguageDebugging", "Download Request for language :" + layout.getLanguageId());
        if (needsDownload(layout)) {
            enqueueDownloads(layout);
        } else {
            if (layout.getCurrentVersion() != layout.getLocalVersion()) {
                layout.setLocalVersion(layout.getCurrentVersion());
            }
        }
    }

    /**
     * Runs the same file checks as needsDownload and queues one LanguageWorker for each changed
     * resource, so one layout can queue up to nine download jobs. These jobs are queued on their
     * own, not chained to the merge job queued at the end, so WorkManager may run them in any
     * order relative to it.
     */
    private void enqueueDownloads(LayoutsModel layoutsModel) {
        String dictionaryURL = layoutsModel.getDictionaryURL();
        String keywordEmojiMappingURL = layoutsModel.getKeywordEmojiMappingURL();
        String latinKeywordEmojiMappingURL = layoutsModel.getLatinKeywordEmojiMappingURL();
        String transliterationRegexMappingURL = layoutsModel.getTransliterationRegexMappingURL();
        String transliterationMappingURL = layoutsModel.getTransliterationMappingURL();
        String transliterationCharacterMappingURL = layoutsModel.getTransliterationCharacterMappingURL();
        String appnextBrowserCategoryDictionaryURL = layoutsModel.getAppnextBrowserCategoryDictionaryURL();
        String appnextPlaystoreCategoryDictionaryURL = layoutsModel.getAppnextPlaystoreCategoryDictionaryURL();
        String transliterationModelURL = layoutsModel.getTransliterationModelURL();

        if (isUrlChanged(dictionaryURL, layoutsModel.getDictionaryUri())) {
            scheduleDownloadWork(layoutsModel, dictionaryURL, DownloadType.TYPE_DICTIONARY);
        }
        if (isUrlChanged(keywordEmojiMappingURL, layoutsModel.getKeywordEmojiMappingUri())) {
            scheduleDownloadWork(layoutsModel, keywordEmojiMappingURL, DownloadType.TYPE_EMOJI_MAPPING);
        }
        if (isUrlChanged(latinKeywordEmojiMappingURL, layoutsModel.getLatinKeywordEmojiMappingUri())) {
            scheduleDownloadWork(layoutsModel, latinKeywordEmojiMappingURL, DownloadType.TYPE_LATIN_EMOJI_MAPPING);
        }
        if (isUrlChanged(transliterationMappingURL, layoutsModel.getTransliterationMappingUri())) {
            scheduleDownloadWork(layoutsModel, transliterationMappingURL, DownloadType.TYPE_TRANSLITERATION_MAPPING_URL);
        }
        if (isUrlChanged(transliterationRegexMappingURL, layoutsModel.getTransliterationRegexMappingUri())) {
            scheduleDownloadWork(layoutsModel, transliterationRegexMappingURL, DownloadType.TYPE_TRANSLITERATION_REGEX_MAPPING_URL);
        }
        if (isUrlChanged(transliterationCharacterMappingURL, layoutsModel.getTransliterationCharacterMappingUri())) {
            scheduleDownloadWork(layoutsModel, transliterationCharacterMappingURL, DownloadType.TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL);
        }
        if (isFileChanged(transliterationModelURL, layoutsModel.getTransliterationModelURI(), true)) {
            scheduleDownloadWork(layoutsModel, transliterationModelURL, DownloadType.TYPE_TRANSLITERATION_MODEL_URL);
        }
        if (isUrlChanged(appnextBrowserCategoryDictionaryURL, layoutsModel.getAppnextBrowserCategoryDictionaryURI())) {
            scheduleDownloadWork(layoutsModel, appnextBrowserCategoryDictionaryURL, DownloadType.TYPE_APPNEXT_BROWSER_DICTIONARY);
        }
        if (isUrlChanged(appnextPlaystoreCategoryDictionaryURL, layoutsModel.getAppnextPlaystoreCategoryDictionaryURI())) {
            scheduleDownloadWork(layoutsModel, appnextPlaystoreCategoryDictionaryURL, DownloadType.TYPE_APPNEXT_PLAYSTORE_DICTIONARY);
        }

        // No merge is scheduled for the layout whose id equals the default English layout id.
        if (layoutsModel.getId() == LanguageUtils.getDefaultEnglishLayoutId()) {
            return;
        }

        // The merge is keyed by language id; the layout only supplies the versions used for the
        // forced flag.
        scheduleMergeWork(layoutsModel, layoutsModel.getLanguageId());

    }

    /**
     * Builds one DictionaryMergeWorker request that needs a network connection and carries the
     * merged directory, the language id and a forced_download flag. APPEND on the unique name
     * "LanguageMergeWorkManager" queues merges one after another in enqueue order instead of
     * letting one replace another.
     */
    private void scheduleMergeWork(LayoutsModel layoutsModel, long languageIdToMerge) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null)
            return;
        String dirPath = getMergedDir();

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        boolean forcedDownload = false;
        String[] latinLanguages = LanguageUtils.getLatinLanguageIds();
        List<String> latinL = new ArrayList<>(Arrays.asList(latinLanguages));
        // Same rule as the latin branch of isLanguageOutdated: local 2 with current 3 gives true,
        // while 3 with 3 or a non-latin id gives false.
        if (latinL.contains(String.valueOf(languageIdToMerge)) && layoutsModel.getLocalVersion() < layoutsModel.getCurrentVersion()) {
            forcedDownload = true;
        }

        // WorkManager Data accepts only primitives, Strings and their arrays, so the long and
        // boolean values here are allowed.
        Map<String, Object> Map = new HashMap<>();
        Map.put("key_language_download_dir", dirPath);
        Map.put("key_language_to_merge", languageIdToMerge);
        Map.put("forced_download", forcedDownload);

        Data data = new Data.Builder().putAll(Map).build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class);
        requestBuilder.setInputData(data);
        requestBuilder.setConstraints(constraints);
        OneTimeWorkRequest myWorkRequest = requestBuilder.build();
        workManager.beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.APPEND, myWorkRequest).enqueue();

    }

    /**
     * Queues a delete job for DictionaryMergeWorker, but only when at least one given layout has a
     * latin language id; otherwise it returns without scheduling work. REPLACE under
     * "LanguageMergeWorkManagerDelete" means a newer delete request replaces a pending one, and
     * this job is not part of the merge chain.
     */
    public void scheduleDeleteWork(List<LayoutsModel> layoutsModels) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null)
            return;
        String[] latinLanguages = LanguageUtils.getLatinLanguageIds();
        List<String> latinL = new ArrayList<>(Arrays.asList(latinLanguages));
        // The list must be mutable, since codes are removed from it below.
        List<String> langsList = LanguageUtils.getMergedLanguageCodes();
        boolean containsLatinLang = false;
        for(LayoutsModel layout:layoutsModels){
            String lId = String.valueOf(layout.getLanguageId());
            String langCode = layout.getLanguageCode();
            if (latinL.contains(lId) ) {
                containsLatinLang =true;
            }
            // remove(Object) drops only the first equal code; an absent code leaves the list
            // unchanged.
            langsList.remove(langCode);
        }

      if(!containsLatinLang) return;
        // Example: merged codes [en, hi] with deleted layouts coded en leaves [hi], so the job
        // waits for a network connection; this flag only sets that constraint, and the worker
        // always receives false.
        boolean forcedDownload = langsList.size() != 0;

        String dirPath = getMergedDir();
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        if (forcedDownload) {
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        Constraints constraints = constraintsBuilder.build();
        Map<String, Object> Map = new HashMap<>();
        Map.put("key_language_download_dir", dirPath);
        Map.put("key_language_to_delete", true);
        Map.put("forced_download", false);

        Data data = new Data.Builder().putAll(Map).build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class);
        requestBuilder.setInputData(data);
        requestBuilder.setConstraints(constraints);
        OneTimeWorkRequest myWorkRequest = requestBuilder.build();
        workManager.beginUniqueWork("LanguageMergeWorkManagerDelete",
                ExistingWorkPolicy.REPLACE, myWorkRequest).enqueue();

    }

    /**
     * Queues one standalone LanguageWorker for a single resource URL, requiring a network
     * connection. The input carries the language and layout ids, the URL, the target directory,
     * the DownloadType ordinal and the layout's current version.
     */
    private void scheduleDownloadWork(LayoutsModel layoutsModel, String url, DownloadType downloadType) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null)
            return;
        // Creates the per-language directory even when the merged directory replaces it below.
        String dirPath = getLanguageDir(layoutsModel.getLanguageId());
        // merged dictionaries are stored in the shared merged directory
        if (downloadType == DownloadType.TYPE_MERGED_DICTIONARY) {
            dirPath = getMergedDir();
        }
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        Map<String, Object> Map = new HashMap<>();
        Map.put("key_language_id", layoutsModel.getLanguageId());
        Map.put("key_layout_id", layoutsModel.getId());
        Map.put("key_language_url", url);
        Map.put("key_language_download_dir", dirPath);
        // The type is sent as its ordinal, so reordering DownloadType's constants changes the
        // numbers sent for each type.
        Map.put("key_language_url_type", downloadType.ordinal());
        Map.put("key_language_version", layoutsModel.getCurrentVersion());
        Data data = new Data.Builder().putAll(Map).build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(LanguageWorker.class);
        requestBuilder.setInputData(data);
        requestBuilder.setConstraints(constraints);
        workManager.enqueue(requestBuilder.build());
    }

    /**
     * Builds the resources/languages path under the private directory, creating each level with
     * mkdirs, and ends in a folder named after the language id; for language 7 the last segment
     * ends in "_7".
     */
    private String getLanguageDir(long languageId) {
        StringBuilder stringBuilder = new StringBuilder();
        AppUtils.appendPrivateDirectory(stringBuilder);
        String parentDir = AppUtils.appendTwoStrings(stringBuilder, File.separator, "resources");
        File dir1 = new File(parentDir);
        dir1.mkdirs();
        String languageDir = parentDir + File.separator + "languages";
        File dir = new File(languageDir);
        dir.mkdirs();
        String dirPath = languageDir + File.separator + "bobble_keyboard_language_" + languageId;
        File finalFileDir = new File(dirPath);
        finalFileDir.mkdirs();
        return dirPath;
    }

    /**
     * Same path as getLanguageDir but with a fixed merged suffix; every merge, delete and
     * merged-dictionary job uses this folder.
     */
    private String getMergedDir() {
        StringBuilder stringBuilder = new StringBuilder();
        AppUtils.appendPrivateDirectory(stringBuilder);
        String parentDir = AppUtils.appendTwoStrings(stringBuilder, File.separator, "resources");
        File dir1 = new File(parentDir);
        dir1.mkdirs();
        String languageDir = parentDir + File.separator + "languages";
        File dir = new File(languageDir);
        dir.mkdirs();
        String dirPath = languageDir + File.separator + "bobble_keyboard_language_merged";
        File finalFileDir = new File(dirPath);
        finalFileDir.mkdirs();
        return dirPath;
    }

    public enum DownloadType {
        TYPE_DICTIONARY,
        TYPE_EMOJI_MAPPING,
        TYPE_LATIN_EMOJI_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_DICTIONARY,
        TYPE_APPNEXT_BROWSER_DICTIONARY,
        TYPE_TRANSLITERATION_MAPPING_URL,
        TYPE_TRANSLITERATION_REGEX_MAPPING_URL,
        TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL,
        TYPE_MERGED_DICTIONARY,
        TYPE_TRANSLITERATION_MODEL_URL
    }
}
