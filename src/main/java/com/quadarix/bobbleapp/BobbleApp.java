/*
 * Sets up app-wide services when the host passes a context to onCreate. onCreate records the
 * application context and a static instance, stops early outside the main process, then builds
 * prefs, Gson, loggers, the OkHttp client and the networking library, EmojiCompat and seeded data.
 * Steps that must wait go through runInBootAwareMode, which either runs them at once or queues
 * them on an UnlockReceiver. That receiver runs the queue after ACTION_USER_UNLOCKED and then
 * signals the EventStreams bus. Static getInstance and getContext serve the rest of the app and
 * depend on onCreate having set sAppInstance.
 */
package com.quadarix.bobbleapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkManager;

import app.setup.callbacks.FallbackListener;
import app.setup.callbacks.HeadApiParamsFiller;
import app.setup.callbacks.HeadEventLogger;
import app.setup.callbacks.PrefsWarmUpAction;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiMigrator;
import com.android.inputmethod.keyboard.KeyboardController;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.quadarix.bobbleapp.acid.AcidLogger;
import com.quadarix.bobbleapp.adapter.DateDeserializer;
import com.quadarix.bobbleapp.bigmoji.ApiHeaderInterceptor;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.logger.ProximityInfoLogger;
import com.quadarix.bobbleapp.proximity.SwipeLogger;
import com.quadarix.bobbleapp.model.LocationData;
import com.quadarix.bobbleapp.monetisation.AdNetworkProvider;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.seeding.DefaultDataSeeder;
import com.quadarix.bobbleapp.services.BackgroundWorker;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppIdentity;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.EventStreams;
import com.quadarix.bobbleapp.util.LocationDataCollector;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.gsonparserfactory.GsonParserFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@Keep
public class BobbleApp {


    /**
     * This one instance is shared by every caller; setupNetworking switches it to UTC, so
     * formatting before that step uses the device's default time zone.
     */
    public static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static final String TAG = "BobbleApp";
    /**
     * Set to true only by the EmojiCompat init callback on success; it stays false if the font
     * fails to load, although emoji migration still starts.
     */
    public static boolean mIsEmojiCompatInitialised = false;
    @SuppressLint("StaticFieldLeak")
    private static BobbleApp sAppInstance;
    public static boolean isAppNextInit = false;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private OkHttpClient okHttpClient;
    private AppPrefs2 mBobblePrefs;
    private Gson mGson;
    /**
     * Non-null only while actions wait for the unlock broadcast; the receiver sets it back to null
     * after running them.
     */
    public UnlockReceiver receiver;
    public String sessionId = "";
    private EventStreams bus;
    /**
     * Filled lazily by getLocationData on its first call.
     */
    public LocationData locationData;

    public BobbleApp() {
    }

    public static boolean isAppNextInit() {
        return isAppNextInit;
    }

    private void activateUser() {
        NetworkApi.activateUser(context);
    }

    /**
     * On releases before Android 9 (P), raises the private static CursorWindow size through
     * reflection to 10 * 1024 * 1024 = 10,485,760 bytes; a missing or inaccessible field is only
     * logged, and on P and later nothing changes.
     */
    public static void cursorFix() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                Field field = CursorWindow.class
                        .getDeclaredField("sCursorWindowSize");
                field.setAccessible(true);
                // The target is null because the field is static.
                field.set(null, 10 * 1024 * 1024);
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }
        }
    }

    /**
     * On Nougat and later, returns a device-protected storage context built from the application
     * context, whose files can be reached before the user unlocks; on older releases, or if
     * building it throws, returns the application context itself.
     */
    public static Context getContext() {

        Context storageContext = null;
        try {

            if (BobbleUtils.isNougatOrLater()) {
                Context appContext = sAppInstance.context;
                storageContext = ContextCompat.createDeviceProtectedStorageContext(appContext);
            } else {
                storageContext = sAppInstance.context;
            }

            return storageContext;

        } catch (Exception e) {
            e.printStackTrace();
            return sAppInstance.context;
        }
    }

    public synchronized static BobbleApp getInstance() {

        return sAppInstance;
    }

    /**
     * Returns null when BobbleUtils.canShowPopup fails for the application context or when
     * WorkManager throws IllegalStateException, so callers must handle null; onCreate calls it
     * only through runInBootAwareMode, which gates on the same check or on the unlock broadcast.
     */
    public static WorkManager getWorkManager() {
        try {
            if (BobbleUtils.canShowPopup(getInstance().getApplicationContext()))
                return WorkManager.getInstance(getInstance().getApplicationContext());
            else
                return null;

        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Runs the warm-up on the io scheduler without waiting; since no error consumer is given, a
     * failure goes to the RxJava global error handler.
     */
    private void lazyLoadPrefs() {
        Completable.fromAction(PrefsWarmUpAction.INSTANCE).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * A stored version of 0 counts as a first install, and only the current version is saved. A
     * nonzero stored version below the installed code counts as an upgrade: registration and the
     * font list are cleared, share and keyboard counters reset, reseeding is requested, and the
     * new version is saved. For example, stored 120 with installed 125 takes the upgrade path,
     * while stored 125 with installed 125 or lower changes nothing.
     */
    private void resetPreferences() {

        AppUtils.updateParentAppVersion();
        if (mBobblePrefs.getAppVersion().get() != 0 && AppUtils.getAppVersionCode(context) > mBobblePrefs.getAppVersion().get()) {
            DebugLog.logWarning(TAG, "resetPreferences:  userFromUpgrade");
            mBobblePrefs.isRegistered().put(false);
            mBobblePrefs.isUserFromUpgrade().put(true);
            mBobblePrefs.getFontList().put("");
            ContentPrefs.getInstance().setStickerSharesNormal(0);
            ContentPrefs.getInstance().setStickerSharesOtf(0);
            ContentPrefs.getInstance().setGifSharesOtf(0);
            ContentPrefs.getInstance().setGifSharesNormal(0);
            ContentPrefs.getInstance().setBigmojiShares(0);
            ContentPrefs.getInstance().setNeedsReseeding(true);
            ContentPrefs.getInstance().apply();
            KeyboardPrefs.getInstance().setKeyboardEmojisUsedTopRow(0);
            KeyboardPrefs.getInstance().setKeyboardSessionsVersionSpecific(0);
            KeyboardPrefs.getInstance().apply();
            // The version is saved after the resets, so the next start sees equal versions and
            // does not repeat the upgrade branch.
            AppUtils.saveAppVersion(context);
        } else if (mBobblePrefs.getAppVersion().get() == 0) {
            AppUtils.saveAppVersion(context);
        }
    }

    /**
     * Seeds language layouts on the io scheduler; the observer ignores the result and swallows
     * errors, so a failed seed is silent and is not retried here.
     */
    private void seedLanguages() {

        DefaultDataSeeder.seedLanguagesAsync().subscribeOn(Schedulers.io()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<LayoutsModel> mLayoutsModels) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Each of the three conditional logger setups starts its logger only when the BobbleUtils
     * check it makes holds; otherwise that logger is not started.
     */
    private void setupACIDLogger() {
        if (BobbleUtils.isTutorialPending()) {
            AcidLogger.getInstance(context).start();
        }
    }

    private void setupConsoleLogging() {

        DebugLog.disableDebug();
    }

    /**
     * Requests the emoji font from the Google Play services font provider, checked against the
     * certificate array resource; setReplaceAll makes EmojiCompat draw every emoji it finds with
     * that font, not only those the system lacks.
     */
    private void setupEmojiCompat() {
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(context, fontRequest);
        config.setReplaceAll(true);
        // EmojiMigrator.startMigration runs whether the font loads or fails, so migration never
        // waits on a successful download; only success sets mIsEmojiCompatInitialised.
        config.registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
                mIsEmojiCompatInitialised = true;
                EmojiMigrator.startMigration();
            }

            @Override
            public void onFailed(Throwable throwable) {
                EmojiMigrator.startMigration();
            }
        });
        // Creates the shared emoji instance once
        EmojiCompat.init(config);

    }

    private void setupEventLogger() {
        EventLogger2.getInstance(context).start();
    }

    /**
     * Reached only through runInBootAwareMode, so the SDK may be set up only after the unlock
     * broadcast.
     */
    private void setupHeadCreationSDK() {
        HeadCreationSDK.initialise(context, com.quadarix.bobbleapp.api.ApiEndPoint.at("https://api.service.example/v4"));
        HeadCreationSDK.setApiParamsFiller(HeadApiParamsFiller.INSTANCE);
        // A keyboard-open request from the SDK becomes an app broadcast carrying the input
        // connection hash as field_id and "stickers" as source; deep links go straight to
        // KeyboardController with the flag set to true.
        HeadCreationSDK.setKeyboardOpenTrigger(new HeadCreationSDK.TriggerKeyboardOpen() {
            @Override
            public void onKeyboardOpenAction(int inputConnectionHashCode) {
                Intent checkIntent = new Intent();
                checkIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
                checkIntent.putExtra("field_id", inputConnectionHashCode);
                checkIntent.putExtra("source", "stickers");
                getApplicationContext().sendBroadcast(checkIntent);
            }

            @Override
            public void onKeyboardSetDeepLink(int inputConnectionHashCode, int appId) {
                KeyboardController.getInstance().setDeepLink(inputConnectionHashCode, appId, true);
            }
        });
        HeadCreationSDK.setEventLogger(HeadEventLogger.INSTANCE);
    }

    /**
     * Needs mGson, because the parser factory reads it, which is why onCreate builds Gson first.
     */
    private void setupNetworking() {
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // The response cache holds 10485760 bytes (10 MiB) in the cache directory of getContext,
        // which is device-protected storage on Nougat and later.
        builder.cache(new Cache(getContext().getCacheDir(), 10485760L));

        ApiHeaderInterceptor apiHeaderInterceptor = new ApiHeaderInterceptor();

        // Every request made through this client passes through ApiHeaderInterceptor.
        builder.addInterceptor(apiHeaderInterceptor);
        okHttpClient = builder.build();

        AndroidNetworking.setParserFactory(new GsonParserFactory(getGson()));

        // Hands the client to the networking library, which adds its own disk cache only to a
        // client that has none.
        AndroidNetworking.initialize(this.context, okHttpClient);
    }

    private void setupProximityInfoLogger() {
        if (BobbleUtils.isSharePopupShown()) {
            ProximityInfoLogger.getInstance(context).start();
        }
    }

    private void setupSwipeLogger() {
        if (BobbleUtils.isOnboardingShown()) {
            SwipeLogger.getInstance(context).start();
        }
    }

    /**
     * Null until onCreate creates it; UnlockReceiver calls completeFlag on it after running the
     * queued actions.
     */
    public EventStreams bus() {
        return bus;
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * The named preferences file of the application context, for the prefs classes.
     */
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public AppPrefs2 getBobblePrefs() {
        return mBobblePrefs;
    }

    /**
     * On Nougat and later, moves the named file from credential storage into device-protected
     * storage on every call, logs a failed move, and returns the file from there; before Nougat,
     * or if anything throws, returns the file from the application context.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public SharedPreferences getDefaultSharedPreferences(Context context, String name, int mode) {

        Context storageContext = null;
        try {
            if (BobbleUtils.isNougatOrLater()) {
                storageContext = this.context.createDeviceProtectedStorageContext();

                // Move existing preferences into device protected storage.
                if (!storageContext.moveSharedPreferencesFrom(this.context, name)) {
                    DebugLog.logError(TAG, "Failed to migrate shared preferences");
                }
            } else {
                storageContext = this.context;
            }

            return storageContext.getSharedPreferences(name, mode);

        } catch (Exception e) {
            e.printStackTrace();
            return this.context.getSharedPreferences(name, mode);
        }
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Collects location data through LocationDataCollector on the first call and returns the
     * cached object afterwards; a null result is collected again on the next call.
     */
    public LocationData getLocationData() {

        if (locationData == null)
            locationData = LocationDataCollector.getLocationData(context, true);

        return locationData;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * A failed ad network init is logged and not rethrown, so onCreate carries on.
     */
    public void initialiseMonetisationSDKs() {
        DebugLog.logError(TAG, "initialiseMonetisationSDKs() called");
        try {
            AdNetworkProvider.forNetwork("AppNext").init(true);
            DebugLog.logError(TAG, "initialiseMonetisationSDKs() success");
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Order matters here: context and sAppInstance are set first so that getContext and
     * getInstance work for every later step, and prefs and Gson are created before setupNetworking
     * and resetPreferences, which read them.
     */
    public void onCreate(Context context) {

        setupConsoleLogging();
        DebugLog.logError(TAG, "onCreate Start Main Application Class");
        DebugLog.logError(TAG, "onCreate Start Main Application Class");
        this.context = context.getApplicationContext();
        sAppInstance = this;
        // These static identity values are assigned before the process check, so secondary
        // processes get them too.
        AppIdentity.packageName = context.getPackageName();
        AppConstants2.FILE_PROVIDER_AUTHORITY = context.getPackageName() + ".bobble.fileprovider";

        // Only the main process continues with the setup
        String name = AppUtils.getCurrentProcessName(this.context);
        // A null process name is treated as the main process, and setup continues.
        if (name != null && !name.equalsIgnoreCase(context.getPackageName())) {
            return;
        }

        BobbleUtils.initPrivateDirectory(context);

        setupConsoleLogging();
        lazyLoadPrefs();
        cursorFix();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Shared Preferences
        mBobblePrefs = new AppPrefs2(getContext());
        GsonBuilder builder = new GsonBuilder();
        // Emoji keys and dates get custom deserializers; the networking parser and every getGson
        // caller use this same instance.
        builder.registerTypeAdapter(Emoji.EmojiKey.class, new Emoji.EmojiKey.EmojiKeyDeserializer());
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        mGson = builder.create();

        setupLoggers();

        setupNetworking();

        // User activation is requested only after the terms have been accepted.
        if (mBobblePrefs.hasUserAcceptedTermsOfUser().get()) {
            activateUser();
        }

        runInBootAwareMode(this::setupHeadCreationSDK);
        // UnlockReceiver calls completeFlag on this bus once queued actions run, so it must exist
        // by then.
        bus = new EventStreams();
        resetPreferences();
        // The width custom photo themes are sized to; the keyboard stores it again on a rotation.
        KeyboardPrefs.getInstance().setDeviceWidth(context.getResources().getDisplayMetrics().widthPixels);
        KeyboardPrefs.getInstance().apply();
        AppUtils.getDeviceId(context);
        setupEmojiCompat();

        // Database seeding is called directly here, while language seeding runs asynchronously.
        DefaultDataSeeder.seedDatabase(context);
        seedLanguages();
        runInBootAwareMode(this::initialiseMonetisationSDKs);
        // The periodic heartbeat and registration retry, scheduled once (KEEP leaves a scheduled one as it is).
        runInBootAwareMode(() -> getWorkManager().enqueueUniquePeriodicWork(BackgroundWorker.class.getName(),
                ExistingPeriodicWorkPolicy.KEEP, BackgroundWorker.buildRequest(BackgroundWorker.class.getName())));

        // An error handler that is already installed is kept; FallbackListener is installed only
        // when none is set.
        if (RxJavaPlugins.getErrorHandler() == null)
            RxJavaPlugins.setErrorHandler(FallbackListener.INSTANCE);

        DebugLog.logError(TAG, "onCreate End Main Application Class");
    }

    /**
     * Runs the action at once when BobbleUtils.canShowPopup passes. Otherwise it registers one
     * UnlockReceiver for ACTION_USER_UNLOCKED, reuses it while it exists, and queues the action on
     * it. For example, head creation, monetisation and work scheduling deferred in that order run
     * in that order after unlock.
     */
    public void runInBootAwareMode(Runnable action) {
        if (BobbleUtils.canShowPopup(context)) {
            action.run();
        } else {
            if (receiver == null) {
                receiver = new UnlockReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
                getApplicationContext().registerReceiver(receiver, filter);
            }
            receiver.addPendingAction(action);
        }
    }

    /**
     * All four setups share one try block, so an exception in one is logged and the setups after
     * it are skipped.
     */
    public void setupLoggers() {

        try {
            setupEventLogger();
            setupACIDLogger();
            setupSwipeLogger();
            setupProximityInfoLogger();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Holds the actions deferred by runInBootAwareMode until the unlock broadcast arrives.
     */
    public class UnlockReceiver extends BroadcastReceiver {

        private final List<Runnable> pendingActions = new ArrayList<>();

        private UnlockReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // After running every queued action in the order added, it clears the list,
            // unregisters itself and nulls the outer receiver field, so a later deferral registers
            // a fresh receiver; then it signals the bus.
            if (intent.getAction().equals(Intent.ACTION_USER_UNLOCKED)) {

                for (Runnable runnable : pendingActions) {
                    runnable.run();
                }

                pendingActions.clear();
                getApplicationContext().unregisterReceiver(this);
                receiver = null;
                bus.completeFlag();
            }
        }

        private void addPendingAction(Runnable action) {
            pendingActions.add(action);
        }
    }


}
