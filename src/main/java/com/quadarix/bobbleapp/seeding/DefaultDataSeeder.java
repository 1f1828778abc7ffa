/*
 * Loads bundled default content from raw resources and assets into the Room database and
 * preferences: pop text fonts and whitelisted words, campaigns, sticker packs, GIF packs, GIF
 * movie categories and keyboard languages. seedDatabase runs the pop text, whitelist and campaign
 * steps one after another on an IO thread, then seedGifsAndMovies starts three independent
 * background jobs that do not wait for each other. Language seeding is separate:
 * seedLanguagesAsync returns an unsubscribed Single whose success marks languages as seeded in
 * LanguagePrefs. Sticker seeding is guarded by a flag in BobbleContentPrefs, so both are skipped
 * on later runs.
 */
package com.quadarix.bobbleapp.seeding;

import android.content.Context;
import android.webkit.URLUtil;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.bigmoji.ResourceDownloader;
import com.quadarix.bobbleapp.data.repository.CampaignRepository;
import com.quadarix.bobbleapp.intent.IntentConfigParser;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.poptext.model.PopTextModelItem;
import com.quadarix.bobbleapp.poptext.model.PopTextModelList;
import com.quadarix.bobbleapp.prefs.BobbleContentPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.staticcontent.StickerContentLoader;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCategoryResponse;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifTag;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPackModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPackModel;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.Utils2;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Use this class to seed database.
 * Directly call the required static method or {@link #seedDatabase(Context) seedDatabase}
 */
public class DefaultDataSeeder {

    /**
     * Seeds all default data on a background thread.
     *
     * @param context application context
     */
    public static void seedDatabase(Context context) {
        DebugLog.logError("SeedDEBUG", "START SEEDING");
        // The callable runs on the IO scheduler; its result is ignored and any exception is only
        // logged, so an exception in one step stops the later steps of seedInBackground.
        Single.fromCallable(() -> seedInBackground(context)).subscribeOn(Schedulers.io()).subscribe(result -> { }, e -> DebugLog.logException(e));
    }

    /**
     * The 0 return value is discarded by seedDatabase; the steps run in this order on the calling
     * thread, and the last one only starts its own background jobs before returning.
     */
    private static Long seedInBackground(Context context) {
        seedPopText(context);
        seedWhiteListPopText(context);
        seedCampaigns(context);
        seedGifsAndMovies();
        return 0L;
    }

    /**
     * Uses the application context rather than a passed one, so it can be called without a
     * Context; each of the three jobs below logs its own error without affecting the others.
     */
    public static void seedGifsAndMovies() {
        Context context = BobbleApp.getInstance().getApplicationContext();
        Single.fromCallable(() -> seedStickerPacks(context)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(Integer integer) {
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.logException(e);
            }
        });
        // Builds one GifPackDownloadModel per pack in the bundled GIF JSON, copying each pack's
        // icon asset into app storage and marking the pack enabled and downloaded with an empty
        // local path and download URL.
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws IOException {
                return seedGifPacks();
            }

            private Integer seedGifPacks() throws IOException {
                String rawJsonData = StickerContentLoader.loadSeededGifs(context);
                List<GifPack> gifPackList = BobbleApp.getInstance().getGson().fromJson(rawJsonData, GifPackModel.class).getGifPacks();

                ArrayList<GifPackDownloadModel> packDownloadModels = new ArrayList<>();
                for (GifPack pack : gifPackList) {
                    GifPackDownloadModel downloadModel = new GifPackDownloadModel();
                    downloadModel.setPackId(pack.getId());
                    downloadModel.setPackName(FileUtils.copyAssetToDirectory(pack.getIcon().getPng().getUrl(), context, false));
                    downloadModel.setLocalPath("");
                    downloadModel.setDownloadUrl("");
                    downloadModel.setThumbnailUrl(pack.getName());
                    downloadModel.setEnabled(true);
                    downloadModel.setDownloaded(true);

                    packDownloadModels.add(downloadModel);
                }
                // No seeding flag is checked here, so this runs on every call to
                // seedGifsAndMovies.
                BobbleRoomDB.getDatabase().getGifPackDownloadDao().insertAllOrIgnore((List) packDownloadModels);
                return 1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(Integer integer) {
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.logException(e);
            }
        });
        // Turns each category in the bundled movie JSON into a BuggyLocalModel of name and id and
        // inserts them all; like the GIF job it checks no flag, so it also runs on every call.
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return seedGifMovies();
            }

            private Integer seedGifMovies() {
                String rawJsonData = StickerContentLoader.loadSeededBuggy(context);
                ArrayList<GifTag> tagList = BobbleApp.getInstance().getGson().fromJson(rawJsonData, GifCategoryResponse.class).getCategories();
                ArrayList<BuggyLocalModel> movieList = new ArrayList<>();
                for (GifTag gifTag : tagList) {
                    movieList.add(new BuggyLocalModel(gifTag.getName(), gifTag.getId()));
                }
                BobbleRoomDB.getDatabase().getBuggyLocalDao().insertAll(movieList);
                return 1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(Integer integer) {
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.logException(e);
            }
        });
    }

    /**
     * Returns 1 at once when BobbleContentPrefs already records that sticker seeding is done.
     */
    private static Integer seedStickerPacks(Context context) throws IOException {
        if (BobbleContentPrefs.getInstance().isSeedingDone()) {
            return 1;
        }

        String rawJsonData = StickerContentLoader.loadSeededStickers(context);
        List<StickerPack> packList = BobbleApp.getInstance().getGson().fromJson(rawJsonData, StickerPackModel.class).getStickerPacks();

        ArrayList<StickerPackDownloadModel> packDownloadModels = new ArrayList<>();
        // Each bundled pack becomes a StickerPackDownloadModel with its icon asset copied into app
        // storage, an empty description and banner, and auto-downloaded and visited both set to
        // true.
        for (StickerPack pack : packList) {
            StickerPackDownloadModel downloadModel = new StickerPackDownloadModel();
            downloadModel.setIds(pack.getId());
            downloadModel.setIconUri(FileUtils.copyAssetToDirectory(pack.getIcon().getPng().getUrl(), context, true));
            downloadModel.setDescription("");
            downloadModel.setBannerUrl("");
            downloadModel.setName(pack.getName());
            downloadModel.setIsAutoDownloaded(true);
            downloadModel.setVisited(true);
            packDownloadModels.add(downloadModel);
        }

        BobbleRoomDB.getDatabase().getStickerPackDownloadDao().insertAll(packDownloadModels);
        // The flag is set only after the insert returns, so an exception while parsing, copying
        // icons or inserting leaves it unset and the next call tries again.
        BobbleContentPrefs.getInstance().markSeedingDone();
        return 1;
    }

    /**
     * Seeds default pop text fonts
     */
    public static void seedPopText(Context context) {
        // Does nothing unless popups can be shown and the privacy policy is accepted.
        if (!BobbleUtils.canShowPopup(context)) {
            return;
        }
        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }

        PopTextPrefs prefs = PopTextPrefs.INSTANCE;
        // Overwrites the stored pop text JSON on every call, then parses the value read back from
        // the same prefs.
        prefs.setSeededPopText(prefs.getPrefs(), readRawResource(context, R.raw.pop_text));

        // Existing font rows are loaded once before the loop to decide which fonts still need a
        // download.
        List<PopTextDownloadModel> downloadModels = BobbleRoomDB.getDatabase().getPopTextFontDao().getAll();

        ArrayList<PopTextModelItem> jsonOfItems = BobbleApp.getInstance().getGson().fromJson(prefs.getSeededPopText(prefs.getPrefs()), PopTextModelList.class);
        // For each font, the file name is guessed from its URL and the URL is resolved through
        // ApiEndPoint. A download starts unless a row equal under PopTextDownloadModel's equals
        // exists and its stored file path is on disk, e.g. a matching row whose file was deleted
        // is downloaded again.
        if (Utils2.hasItems(jsonOfItems)) {
            for (PopTextModelItem item : jsonOfItems) {
                PopTextDownloadModel downloadModel = new PopTextDownloadModel();
                downloadModel.setFileName(URLUtil.guessFileName(item.getFont().getUrl(), null, null));
                downloadModel.setUrl(ApiEndPoint.at(item.getFont().getUrl()));
                // Download only fonts that are not stored locally yet
                if (!(downloadModels.contains(downloadModel) && FileUtils.pathExists(downloadModels.get(downloadModels.indexOf(downloadModel)).getFilePath()))) {
                    ResourceDownloader.getInstance().downloadFontPopText(downloadModel);
                }
            }
        }
    }

    /**
     * Seeds white listed words for pop text
     */
    public static void seedWhiteListPopText(Context context) {
        // Checks only popup permission, not privacy acceptance, then overwrites the stored
        // whitelist with the raw resource text without parsing it.
        if (!BobbleUtils.canShowPopup(context)) {
            return;
        }
        PopTextPrefs prefs = PopTextPrefs.INSTANCE;
        prefs.setSeededWhiteListedWord(prefs.getPrefs(), readRawResource(context, R.raw.white_list_pop_text));
    }

    /**
     * Seeds the default campaigns
     */
    private static void seedCampaigns(Context context) {
        try {
            // Parsing runs only when CampaignRepository reports seeding is needed; any exception
            // from the check or the parse is logged and swallowed, so the later seeding steps
            // still run.
            if (CampaignRepository.isSeedingRequired()) {
                String rawJsonData = readRawResource(context, R.raw.campaigns);
                IntentConfigParser.parseIntentConfig(context, rawJsonData);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Seeds default languages
     */
    private static List seedDefaultLanguages() {
        // Returns null when languages are already seeded or the bundled schema has no languages;
        // otherwise builds, stores and returns one LayoutsModel per layout of every language.
        LanguagePrefs languagePrefs = LanguagePrefs.getInstance();

        if (languagePrefs.isLanguageSeeded()) {
            return null;
        }

        String rawJsonData = readSeededLanguage(BobbleApp.getInstance().getApplicationContext());
        ApiLanguageSchema schema = BobbleApp.getInstance().getGson().fromJson(rawJsonData, ApiLanguageSchema.class);

        if (schema == null || schema.getKeyboardLanguages() == null) {
            return null;
        }
        List<ApiKeyboardLanguages> languageList = schema.getKeyboardLanguages();

        if (languageList.size() <= 0) {
            return null;
        }
        //This loop copies the transliteration files of the sub layouts to their language
        int layoutCount = 0;
        // Copies each non-null transliteration URL and checksum from a language's layouts up onto
        // the language itself; when several layouts set the same field the last one wins, e.g.
        // layouts with mapping URLs x then y leave y.
        for (ApiKeyboardLanguages languagesModel : languageList) {
            List<ApiLanguageLayouts> subLayouts = languagesModel.getLayouts();
            if (subLayouts != null) {
                for (ApiLanguageLayouts apiLanguageLayout : subLayouts) {
                    if (apiLanguageLayout.getTransliterationMappingURL() != null) {
                        languagesModel.setTransliterationMappingURL(apiLanguageLayout.getTransliterationMappingURL());
                    }
                    if (apiLanguageLayout.getTransliterationRegexMappingURL() != null) {
                        languagesModel.setTransliterationRegexMappingURL(apiLanguageLayout.getTransliterationRegexMappingURL());
                    }
                    if (apiLanguageLayout.getTransliterationCharacterMappingURL() != null) {
                        languagesModel.setTransliterationCharacterMappingURL(apiLanguageLayout.getTransliterationCharacterMappingURL());
                    }
                    if (apiLanguageLayout.getTransliterationMappingFileChecksum() != null) {
                        languagesModel.setTransliterationMappingFileChecksum(apiLanguageLayout.getTransliterationMappingFileChecksum());
                    }
                    if (apiLanguageLayout.getTransliterationCharacterMappingFileChecksum() != null) {
                        languagesModel.setTransliterationCharacterMappingFileChecksum(apiLanguageLayout.getTransliterationCharacterMappingFileChecksum());
                    }

                    // layoutCount is the index of the current language in languageList, so this
                    // writes the same object back to its own slot.
                    languageList.set(layoutCount, languagesModel);
                }
            }
            ++layoutCount;
        }

        ArrayList<LayoutsModel> layoutsModels = new ArrayList<>();
        // Order numbers run 1, 11, 21 and so on across all layouts of all languages in list order,
        // leaving gaps of ten between neighbours.
        int oderNumber = 1;
        for (ApiKeyboardLanguages languagesModel : languageList) {
            List<ApiLanguageLayouts> subLayouts = languagesModel.getLayouts();
            if (subLayouts != null) {
                for (ApiLanguageLayouts apiLanguageLayout : subLayouts) {
                    LayoutsModel layoutsModel = LayoutsModel.fromLanguageLayout(apiLanguageLayout, languagesModel, oderNumber);
                    // Layouts of the language saved as current are marked downloaded before being
                    // stored.
                    if (layoutsModel.getLanguageId() == LanguageUtils.getSavedLanguageId()) {
                        layoutsModel.setDownloaded(true);
                    }
                    oderNumber += 10;
                    layoutsModels.add(layoutsModel);
                }
            }
        }
        DebugLog.logError("LanguageDBDebug", "seedDefaultLanguage:1:" + layoutsModels.size());
        LayoutsRepository.getInstance().insertLayoutsIfEmpty(layoutsModels);

        // The enabled layouts are read back from the repository rather than taken from
        // layoutsModels, and handed to ActiveLanguages.
        List<LayoutsModel> enabledLayouts = LayoutsRepository.getInstance().getEnabledLayouts();
        ActiveLanguages.getInstance().setLayouts(enabledLayouts, true);

        // The first enabled layout in transliteration mode becomes the current language, is
        // persisted with apply, and ActiveLanguages recomputes its selected index; if no layout is
        // in that mode the current language is left as is.
        for(LayoutsModel layoutsModel : enabledLayouts) {
            if (layoutsModel.isTransliterationMode()) {
                LanguagePrefs.getInstance().setCurrentLanguage(layoutsModel.getId());
                LanguagePrefs.getInstance().apply();
                ActiveLanguages.getInstance().updateSelectedIndex();

                break;
            }
        }

        // Returns every layout built from the schema, not only the enabled ones.
        return layoutsModels;
    }

    /**
     * The layouts argument is not used; setting the flag makes later seedDefaultLanguages calls
     * return null at once.
     */
    private static void onLanguagesSeeded(List layouts) {
        LanguagePrefs.getInstance().setLanguageSeeded(true);
        LanguagePrefs.getInstance().apply();
        DebugLog.logError("LanguageDBDebug", "seedDefaultLanguage:3");
    }

    /**
     * No scheduler is set, so the work runs on whatever thread subscribes. Under RxJava 2 a null
     * return from the callable reaches subscribers as an error, so onLanguagesSeeded runs only
     * when a list was built.
     */
    public static Single<List<LayoutsModel>> seedLanguagesAsync() {
        return Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() {
                return seedDefaultLanguages();
            }
        }).doOnSuccess(languages -> onLanguagesSeeded(languages));
    }

    /**
     * Same reading as readRawResource, but fixed to the seeded_language resource.
     */
    private static String readSeededLanguage(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.seeded_language);
        Writer writer = new StringWriter();

        // Reads UTF-8 text in chunks of 1024 chars; on an IOException whatever was read so far is
        // returned, and the stream is closed in every case.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
        return writer.toString();
    }

    /**
     * Returns the whole raw resource as a string; it is used for the pop text, whitelist and
     * campaign JSON.
     */
    private static String readRawResource(Context context, int resourceId) {
        InputStream is = context.getResources().openRawResource(resourceId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            // read returns -1 only at the end of the stream, so a 2500-char file is copied in
            // three passes of 1024, 1024 and 452 chars.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
        return writer.toString();
    }

    /**
     * Runs seedPopText with the application context on the IO scheduler, for callers without a
     * Context.
     */
    public static void seedPopTextAsync() {
        Completable.fromRunnable(() -> seedPopTextWithAppContext()).subscribeOn(Schedulers.io()).subscribe();
    }

    private static void seedPopTextWithAppContext() {
        seedPopText(BobbleApp.getInstance().getApplicationContext());
    }
}
