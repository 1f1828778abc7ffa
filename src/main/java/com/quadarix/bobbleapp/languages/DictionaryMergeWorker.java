/*
 * Keeps one combined Latin-script typing dictionary in line with the user's active languages, as a
 * WorkManager job. doWork reads its input and takes one of two paths. Adding or forcing a language
 * goes through checkAndDownloadMergedDictionary, which builds a list of language ids. A removal
 * clears the stored merge state and rebuilds the list in refreshMergedDictionary. Either list goes
 * to downloadLanguages, which asks the server for the combined file; downloadMergedDictionary then
 * stores it, records its path and marks the merged languages' layouts as current. A true result
 * leads to the reload broadcast check.
 */
package com.quadarix.bobbleapp.languages;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.Utils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs on a WorkManager background thread, which is why the network requests below use the
 * blocking execute calls.
 */
public class DictionaryMergeWorker extends Worker {
    public DictionaryMergeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Called only after a path changed the stored merged dictionary (doWork saw a true result).
     */
    private void sendReloadBroadcast() {
        DebugLog.logError("MergedDownload","Sending Reload Broadcast");
        // The reload broadcast goes out only when the current layout id equals the default English
        // layout id; otherwise the stored data changes without a broadcast.
        if (LanguageUtils.getCurrentLayoutId() == LanguageUtils.getDefaultEnglishLayoutId()) {
            Intent intent = new Intent();
            intent.setAction("com.reload.dictionary");
            BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String downloadDir = inputData.getString("key_language_download_dir");
        // Without a download directory no file can be placed, so the job fails outright instead of
        // retrying.
        if (Utils2.isBlank(downloadDir)) {
            return Result.failure();
        }
        // -1 means no language is being added.
        long languageId = inputData.getLong("key_language_to_merge", -1);

        // Read from the raw map so that a missing key or a value of another type leaves the flag
        // false.
        Object languageToDelete = inputData.getKeyValueMap().get("key_language_to_delete");
        boolean shouldRemove = false;
        if (languageToDelete instanceof Boolean) {
            shouldRemove = (boolean) languageToDelete;
        }

        Object isForcedDownload = inputData.getKeyValueMap().get("forced_download");
        boolean isForcedDownloadDict = false;
        if (isForcedDownload instanceof Boolean) {
            isForcedDownloadDict = (boolean) isForcedDownload;
        }

        // Nothing to add, force or remove: report success so WorkManager does not run the job
        // again.
        if (!isForcedDownloadDict && languageId == -1 && !shouldRemove) {
            return Result.success();
        }
        try {
            boolean shouldRefreshLayout = false;

            // Adding or forcing takes precedence: if a language id and the remove flag are both
            // given, only the add path runs.
            if (isForcedDownloadDict || languageId != -1) {
              shouldRefreshLayout = checkAndDownloadMergedDictionary(downloadDir, languageId,isForcedDownloadDict);
                if(shouldRefreshLayout){
                    de.greenrobot.event.EventBus.getDefault().post("reloadEnglishLayout");
                }
            } else {
                DebugLog.logError("MergedDownload","DictionaryMergeWorer : reset");
                // Clearing the stored ids means any non-empty id list from the server no longer
                // matches them, so downloadMergedDictionary downloads the rebuilt set.
                LanguagePrefs.getInstance().setMergedLatinFileIds("");
                LanguagePrefs.getInstance().setMergedLatinDictVersion(0);
                LanguagePrefs.getInstance().apply();
                shouldRefreshLayout = refreshMergedDictionary(downloadDir);
                // Unlike the add path, this event is posted even when nothing was downloaded.
                de.greenrobot.event.EventBus.getDefault().post("reloadEnglishLayout");
            }

            if( shouldRefreshLayout){
                sendReloadBroadcast();
            }

        } catch (Exception e) {
            // Every exception, including the "Failed to connect to server" ones thrown below, asks
            // WorkManager to run the job again later.
            return Result.retry();
        }

        return Result.success();
    }

    /**
     * Returns true only when a new combined file was downloaded and recorded; false when the
     * response lacks a needed field or nothing changed; throws on a failed request so doWork
     * retries.
     */
    private boolean downloadLanguages(@NonNull String uri,

                                      @NonNull List<String> languages,boolean isForcedDownloadDict) throws Exception {
        DebugLog.logError("MergedDownload","Starting Download of Languages:"+languages);
        String joined =  LanguageUtils.joinWithComma(languages);
        final ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder<>(com.quadarix.bobbleapp.api.ApiEndPoint.at("https://api.dictservice.example/v4/languages/getCombinedDictionary"));

        Context context = BobbleApp.getInstance().getApplicationContext();

        final HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", AppUtils.getDeviceId(context));
        params.put("appVersion", String.valueOf(AppUtils.getAppVersionCode(context)));
        params.put("parentAppVersion", String.valueOf(AppUtils.getParentAppVersionCode()));
        params.put("bobbleSdkVersion", String.valueOf(AppUtils.getBuildCode()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
        // The id list is sent as the keyboardLanguageIds query parameter together with the device
        // and version details above.
        params.put("keyboardLanguageIds",joined);

        requestBuilder.addQueryParameter(params);

        final ANResponse getCombinedDictResult = requestBuilder.build().executeForJSONObject();

        if (getCombinedDictResult.isSuccess()) {
            final JSONObject jsonObject = (JSONObject) getCombinedDictResult.getResult();
            // A successful body missing any of the three keys gives false, not an exception, so
            // the job ends as success with no retry.
            if (jsonObject != null && jsonObject.has("combinedDictionaryURL") &&
                    jsonObject.has("combinedDictionaryFileUpdatedTimestamp") && jsonObject.has("combinedLanguageIds")) {
              return  downloadMergedDictionary(jsonObject, uri, isForcedDownloadDict);
            }
        } else {
            throw new Exception("Failed to connect to server");
        }
        return false;
    }

    /**
     * Returns false without any network call when the language is not active, is already merged,
     * or the list is full, unless the run is forced.
     */
    private boolean checkAndDownloadMergedDictionary(@NonNull String uri,
                                                     long languageId,boolean isForcedDownloadDict) throws Exception {
        DebugLog.logError("MergedDownload","checkAndDownloadMergedDictionary:"+languageId);
        String[] combineableLatinLanguageIds = LanguageUtils.getLatinLanguageIds();
        ArrayList<String> latinLanguageArrayList = new ArrayList<>(Arrays.asList(combineableLatinLanguageIds));

        DebugLog.logError("MergedDownload", "checkAndDownloadMergedDictionary:" + latinLanguageArrayList.toString());

        // The saved language goes to index 0 so it leads the list sent to the server.
        if (!latinLanguageArrayList.contains(String.valueOf(LanguageUtils.getSavedLanguageId()))) {
            latinLanguageArrayList.add(0, String.valueOf(LanguageUtils.getSavedLanguageId()));
        }

        boolean isValidLanguageId = false;
        // A language id other than -1 must belong to a currently active layout, or nothing is
        // merged.
        ArrayList<LayoutsModel> layouts = new ArrayList<>(ActiveLanguages.getInstance().getLayouts());
        for (LayoutsModel layout : layouts) {
            if (layout.getLanguageId() == languageId) {
                isValidLanguageId = true;
                break;
            }
        }
        if (!isValidLanguageId && languageId != -1) {
            return false;
        }

        // An unforced request for a language already in the list has nothing new to merge.
        if (!isForcedDownloadDict && latinLanguageArrayList.contains(String.valueOf(languageId))) {
            return false;
        }

        // Unforced merges are capped: with the saved language and two stored ids the list already
        // holds 3, so a fourth language is not added.
        if (!isForcedDownloadDict && latinLanguageArrayList.size() >= 3) {
            return false;
        }

        // A forced run with -1 downloads the existing list unchanged.
        if (languageId != -1 && !latinLanguageArrayList.contains(String.valueOf(languageId))) {
            latinLanguageArrayList.add(String.valueOf(languageId));
        }

        return downloadLanguages(uri, latinLanguageArrayList,isForcedDownloadDict);


    }

    /**
     * Sets the saved language's merged path to an empty string, hands the re-read layout to
     * ActiveLanguages, then rebuilds a list of up to three ids from the remaining active layouts.
     */
    private boolean refreshMergedDictionary(@NonNull String uri) throws Exception {

        LayoutsRepository.getInstance().updateResourcePath(LanguageUtils.getSavedLanguageId(),
                LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY,
                "",
                -1);
        LayoutsModel firstLayoutForLanguage = LayoutsRepository.getInstance().getFirstLayoutForLanguage(LanguageUtils.getDefaultEnglishLayoutId());
        ActiveLanguages.getInstance().updateLanguage(firstLayoutForLanguage);


        ArrayList<String> languages = new ArrayList<>();
        languages.add(String.valueOf(LanguageUtils.getSavedLanguageId()));

        for (LayoutsModel model : ActiveLanguages.getInstance().getLayouts()) {
            // Layouts whose language id equals getDefaultEnglishLayoutId are left out of the list.
            if (model.getLanguageId() == LanguageUtils.getDefaultEnglishLayoutId()) {
                continue;
            }
            String langId = String.valueOf(model.getLanguageId());
            if (!languages.contains(langId)) {
                languages.add(langId);
            }
            // Same cap of three as the add path: saved id 1 with active ids 5, 12 and 20 gives [1,
            // 5, 12].
            if (languages.size() == 3) {
                break;
            }
        }
        // Only the saved language is left, so there is nothing to combine; true still lets doWork
        // send the reload broadcast for the cleared path.
        if (languages.size() == 1) {
            return  true;
        } else {
            return downloadLanguages(uri, languages,false);
        }

    }

    private boolean downloadMergedDictionary(@NonNull JSONObject jsonObject,
                                            @NonNull String uri,boolean isForcedDownloadDict) throws Exception {
        // The server's ids are joined in server order, so [1, 5, 12] becomes "1,5,12"; the same
        // ids in another order would not match the stored string.
        JSONArray jsonArray = jsonObject.getJSONArray("combinedLanguageIds");
        StringBuilder sb = new StringBuilder("");
        for (int iterator = 0; iterator < jsonArray.length(); iterator++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(jsonArray.getInt(iterator));
        }
        boolean shouldRefreshLayout = false;
        String fileIds = LanguagePrefs.getInstance().getMergedLatinFileIds();
        // An unforced match means this exact combination is already stored, so nothing is
        // downloaded.
        if (!isForcedDownloadDict && fileIds.equalsIgnoreCase(sb.toString())) {
            //Do nothing. Already downloaded
            return  false;
        } else {
            String combinedDictionaryURL = jsonObject.getString("combinedDictionaryURL");

            // A blank URL downloads nothing and returns false, leaving the stored ids unchanged.
            if (Utils2.isPresent(combinedDictionaryURL)) {
                DebugLog.logError("MergedDownload","Starting Download of Typing Dictionary:"+sb);
                // The file is saved in the download directory under the part of the URL after its
                // last "/".
                String fileName = combinedDictionaryURL.substring(combinedDictionaryURL.lastIndexOf("/") + 1);
                ANRequest.DownloadBuilder params = new ANRequest.DownloadBuilder<>(combinedDictionaryURL, uri, fileName);
                ANRequest downloadRequest = new ANRequest<>(params);

                ANResponse responseResult = downloadRequest.executeForDownload();
                if (responseResult.isSuccess()) {
                    for (int iterator = 0; iterator < jsonArray.length(); iterator++) {
                        int id = jsonArray.getInt(iterator);
                        // The saved language is skipped here because the merged file path is
                        // recorded on it further down.
                        if (id == LanguageUtils.getSavedLanguageId()) {
                            continue;
                        }
                        List<LayoutsModel> layoutsModels = LayoutsRepository.getInstance()
                                .getLayoutsForLanguage((long) id);
                        if (layoutsModels.size() > 0) {
                            // Each merged language's status takes the first layout's current
                            // version, and every layout's local version is set to its current
                            // version before it goes to ActiveLanguages.
                            int version = layoutsModels.get(0).getCurrentVersion();
                            LayoutsRepository.getInstance().updateLayoutStatus((long) id, version);
                            for (LayoutsModel model : layoutsModels) {
                                model.setLocalVersion(model.getCurrentVersion());
                                ActiveLanguages.getInstance().updateLanguage(model);
                            }
                        }
                    }
                    String zipUri = uri + File.separator + fileName;
                    LayoutsRepository.getInstance().updateResourcePath(LanguageUtils.getSavedLanguageId(),
                            LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY,
                            zipUri,
                            -1);
                    shouldRefreshLayout = true;
                    DebugLog.logError("MergedDownload", "DictionaryMergeWorer : updateMerge:"+sb);
                    // The ids are stored only after a successful download, so a failed one leaves
                    // the old ids and a retry tries again.
                    LanguagePrefs.getInstance().setMergedLatinFileIds(sb.toString());
                    if (jsonObject.has("combinedDictionaryVersion")) {
                        // A malformed version is only logged; the job still succeeds with the new
                        // file ids already set.
                        try {
                            int combinedDictionaryVersion = jsonObject.getInt("combinedDictionaryVersion");
                            LanguagePrefs.getInstance().setMergedLatinDictVersion(combinedDictionaryVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LanguagePrefs.getInstance().apply();
                    DebugLog.logError("MergedDownload","AllActiveLayouts size : "+ActiveLanguages.getInstance().getLayouts().size());
                    LayoutsModel firstLayoutForLanguage = LayoutsRepository.getInstance().getFirstLayoutForLanguage(LanguageUtils.getDefaultEnglishLayoutId());
                    ActiveLanguages.getInstance().updateLanguage(firstLayoutForLanguage);
                    File file = new File(zipUri);
                    if (file.exists()) {
                        // Removes the folder's other files and keeps the new one, so earlier
                        // combined files do not pile up.
                        FileUtils.deleteExcept(file.getParentFile().getAbsolutePath(), zipUri);
                    }
                    DebugLog.logError("MergedDownload","Finished Download of Typing Dictionary:"+sb);
                } else {
                    // A failed download throws so that doWork returns retry.
                    throw new Exception("Failed to connect to server");
                }
            }

        }
        return shouldRefreshLayout;
    }

}
