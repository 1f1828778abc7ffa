/*
 * Wraps the Room layouts DAO in a singleton, giving callers lists of layouts filtered by enabled
 * flags or language, toggling layouts, seeding the table once and storing downloaded resource
 * paths. Synchronous methods hit the database on the calling thread. The Single-returning methods
 * defer the same DAO calls until subscription, so the caller chooses the thread with its
 * scheduler. Every method shares the one database handle fetched when getInstance first builds the
 * object.
 */
package com.quadarix.bobbleapp.languages.data.layouts;

import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class LayoutsRepository {

    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static LayoutsRepository instance;
    private final BobbleRoomDB database;


    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private LayoutsRepository() {
        database = BobbleRoomDB.getDatabase();
    }

    private List<LayoutsModel> loadEnabledLayouts() {
        return database.getLayoutsDao().getByFlag(true);
    }

    /**
     * Uses the same single-flag query as getEnabledLayouts. Nothing runs until the Single is
     * subscribed.
     */
    public Single<List<LayoutsModel>> observeVisibleLayouts() {

        Callable<List<LayoutsModel>> callable = () -> loadEnabledLayouts();
        return Single.fromCallable(callable);
    }

    /**
     * Unlike observeVisibleLayouts, this queries with two flags, true and false. The result can
     * differ from the single-flag query.
     */
    public Single<List<LayoutsModel>> observeEnabledLayouts() {
        Callable<List<LayoutsModel>> callable = new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() {
                return loadLayouts();
            }

            public List<LayoutsModel> loadLayouts() {
                return database.getLayoutsDao().getByFlags(true,false);
            }
        };

        return Single.fromCallable(callable);
    }

    /**
     * Same two-flag query as observeEnabledLayouts but with the first flag false.
     */
    public Single<List<LayoutsModel>> observeDisabledLayouts() {
        Callable<List<LayoutsModel>> callable = new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() {
                return loadLayouts();
            }

            public List<LayoutsModel> loadLayouts() {
                return database.getLayoutsDao().getByFlags(false,false);
            }
        };

        return Single.fromCallable(callable);
    }

    /**
     * Blocking call that runs on the caller's thread.
     */
    public List<LayoutsModel> getEnabledLayouts() {
        return database.getLayoutsDao().getByFlag(true);

    }

    /**
     * Synchronized so that concurrent first calls cannot each build a separate repository.
     */
    public static synchronized LayoutsRepository getInstance() {
        if (instance == null) {
            instance = new LayoutsRepository();
        }

        return instance;
    }

    private List<LayoutsModel> getLayoutsByLanguage(long languageId) {

        return database.getLayoutsDao().getByLanguageId(languageId);
    }

    /**
     * Looks up by id through getById, not getByLanguageId. Returns the first row, or null when the
     * query gives null or an empty list.
     */
    public LayoutsModel getFirstLayoutForLanguage(long languageId) {
        List<LayoutsModel> layouts = database.getLayoutsDao().getById(languageId);

        if (layouts != null && layouts.size() > 0) {

            return layouts.get(0);
        }

        return null;
    }

    public List<LayoutsModel> getLayoutsForLanguage(long languageId) {
        return database.getLayoutsDao().getByLanguageId(languageId);
    }

    /**
     * The list must be non-empty because its first element's id is read. If that id is -1, nothing
     * is inserted even when the table is empty.
     */
    public void insertLayoutsIfEmpty(List<LayoutsModel> models) {
        if (models.get(0).getId() != -1) {
            // Inserts only when the queries for disabled and enabled layouts both return nothing.
            if (database.getLayoutsDao().getByFlag(false).size() == 0
                    && database.getLayoutsDao().getByFlag(true).size() == 0) {

                database.getLayoutsDao().insertAll(models);
            }
        }
    }

    public Single<List<LayoutsModel>> observeLayoutsByLanguage(long languageId) {

        Callable<List<LayoutsModel>> callable = () -> getLayoutsByLanguage(languageId);
        return Single.fromCallable(callable);
    }

    /**
     * Runs both updates and the preference write when subscribed, then returns the language's
     * layouts as they stand afterwards. A null or empty list skips its own step.
     */
    public Single<List<LayoutsModel>> updateLayoutSelection(List<Long> nativeLayouts, List<Long> latinLayouts, long languageId) {
        Callable<List<LayoutsModel>> callable = new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() {
                return loadLayouts();
            }

            public List<LayoutsModel> loadLayouts() {

                if (nativeLayouts != null && nativeLayouts.size() > 0) {
                    // Layouts in nativeLayouts are set enabled.
                    database.getLayoutsDao().setAllEnabled(nativeLayouts, true);

                }
                if (latinLayouts != null && latinLayouts.size() > 0) {
                    // Layouts in latinLayouts are set disabled.
                    database.getLayoutsDao().setAllEnabled(latinLayouts, false);
                    // Records the language id as a string in the deleted-languages preference.
                    // apply then persists it; without apply the entry is not written out.
                    LanguagePrefs.getInstance().addDeletedLanguage(String.valueOf(languageId));
                    LanguagePrefs.getInstance().apply();
                }
                return database.getLayoutsDao().getByLanguageId(languageId);
            }
        };


        return Single.fromCallable(callable);
    }

    /**
     * Applies isEnable to every given id, then returns all layouts matching the single enabled
     * flag. The default English layout is moved to the front.
     */
    public Single<List<LayoutsModel>> setLayoutsEnabled(List<Long> layouts, boolean isEnable) {
        Callable<List<LayoutsModel>> callable = new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() {
                return loadLayouts();
            }

            public List<LayoutsModel> loadLayouts() {
                database.getLayoutsDao().setAllEnabled(layouts, isEnable);

                List<LayoutsModel> layoutsModelList = database.getLayoutsDao().getByFlag(true);

                // Move the matching layout to the front of the list
                for (LayoutsModel model :
                        layoutsModelList) {
                    // Example: with enabled ids [5, 9, 2] and a default English id of 2, the list
                    // becomes [2, 5, 9]. If the id is absent, the order is unchanged.
                    if(model.getId() == LanguageUtils.getDefaultEnglishLayoutId()){
                        // Changing the list inside the for-each is only tolerated because break
                        // follows at once. Continuing the loop would make the iterator fail on its
                        // next step.
                        layoutsModelList.remove(model);
                        layoutsModelList.add(0, model);
                        break;
                    }
                }
                return layoutsModelList;
            }
        };

        return Single.fromCallable(callable);
    }

    /**
     * Widens the DAO's count to long and boxes it into the Single's value.
     */
    public Single<Long> getLayoutCount(long languageId, long layoutId) {
        Callable<Long> callable = new Callable<Long>() {
            @Override
            public Long call() {
                return loadLayouts();
            }

            public Long loadLayouts() {

                return (long) database.getLayoutsDao().getLayoutCount(languageId, layoutId);
            }
        };

        return Single.fromCallable(callable);
    }

    /**
     * Matches the name against locale through getByLocale and returns the first hit or null.
     */
    public LayoutsModel getLayoutByName(String name) {
        List<LayoutsModel> layouts = database.getLayoutsDao().getByLocale(name);
        if(layouts != null && layouts.size() > 0){
            return layouts.get(0);
        }

        return null;
    }

    /**
     * Logs the call, then writes path into the DAO field that matches fileType for this language.
     * Types without a case fall to default and store nothing.
     */
    public void updateResourcePath(long languageId, LanguageDownloadManager.DownloadType fileType, String path,int fileDownloadingID) {
        DebugLog.logDebug("LanguageDebugging","updateResourcePath:languageId"+languageId+":fileType:"+fileType+":path:"+path);
        switch (fileType) {
            case TYPE_DICTIONARY: {
                database.getLayoutsDao().updateDictionaryUri(languageId, path);
                break;
            }
            case TYPE_MERGED_DICTIONARY: {
                database.getLayoutsDao().updateMergedDictionaryUri(languageId, path);
                break;
            }
            case TYPE_LATIN_EMOJI_MAPPING: {
                database.getLayoutsDao().updateLatinKeywordEmojiMappingUri(languageId, path);
                break;
            }
            case TYPE_EMOJI_MAPPING: {
                database.getLayoutsDao().updateKeywordEmojiMappingUri(languageId, path);
                break;
            }
            case TYPE_TRANSLITERATION_MAPPING_URL: {
                database.getLayoutsDao().updateTransliterationMappingUri(languageId, path);
                break;
            }
            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL: {
                database.getLayoutsDao().updateTransliterationRegexMappingUri(languageId, path);
                break;
            }
            case TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL: {
                database.getLayoutsDao().updateTransliterationCharacterMappingUri(languageId, path);
                break;
            }
            case TYPE_TRANSLITERATION_MODEL_URL: {
                // The model path is stored without its archive extension
                path = path.replace(".zip", "");
                database.getLayoutsDao().updateTransliterationModelUri(languageId, path);
                break;
            }
            case TYPE_APPNEXT_BROWSER_DICTIONARY: {
                database.getLayoutsDao().updateAppnextBrowserCategoryDictionaryUri(languageId, path);
                break;
            }
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY: {
                database.getLayoutsDao().updateAppnextPlaystoreCategoryDictionaryUri(languageId, path);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Passes layoutStatus straight to the DAO's updateLocalVersion for this language id.
     */
    public void updateLayoutStatus(long languageId, int layoutStatus){
        database.getLayoutsDao().updateLocalVersion(languageId, layoutStatus);
    }


}
