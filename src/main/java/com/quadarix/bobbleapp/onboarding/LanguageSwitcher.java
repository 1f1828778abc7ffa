/*
 * Switches the stored default layout to the one whose name matches a locale string. The repository
 * work runs on the io scheduler, and the result is published on the main thread. The callable
 * swaps which layout is enabled, starts a download for the new layout and records it as the new
 * default. The observer then hands the enabled layouts to ActiveLanguages, or logs any failure.
 * The subscription's Disposable is not kept, so a switch that has started cannot be cancelled
 * here.
 */
package com.quadarix.bobbleapp.onboarding;

import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;
import java.util.concurrent.Callable;

public final class LanguageSwitcher {

    public static final LanguageSwitcher INSTANCE;

    private static final String TAG;

    static {
        INSTANCE = new LanguageSwitcher();
        // The tag is the class's simple name, obtained through Kotlin reflection.
        TAG = Reflection.getOrCreateKotlinClass(LanguageSwitcher.class).getSimpleName();
    }

    private LanguageSwitcher() {}

    public final String getTag() {
        return LanguageSwitcher.TAG;
    }

    public static final void changeLanguage(String locale) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        Callable<List<LayoutsModel>> callable = new Callable() {
            public Object call() throws Exception {
                return loadLayouts();
            }

            private List<LayoutsModel> loadLayouts() throws Exception {
                LayoutsModel model = com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository.getInstance().getLayoutByName(locale);
                // If no layout name matches the locale, the work ends with an exception, which
                // reaches onError and is only logged. At that point nothing has been changed.
                if (model == null) {
                    throw new Exception(app.helpers.AppUtils.startBuilder("No language found for locale : ").append(locale).toString());
                }
                LanguagePrefs prefs = LanguagePrefs.getInstance();
                Intrinsics.checkNotNullExpressionValue(prefs, "LanguagePrefs.getInstance()");
                long defaultLayoutId = prefs.getDefaultEnglishLayoutId();
                // The stored default is disabled before the new layout is enabled, so if both ids
                // are the same the layout ends up enabled. Calling blockingGet here waits on the
                // io thread, not the main thread.
                com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository.getInstance().setLayoutsEnabled(CollectionsKt.listOf(Long.valueOf(defaultLayoutId)), false).blockingGet();
                List<LayoutsModel> selectedLayouts = com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository.getInstance().setLayoutsEnabled(CollectionsKt.listOf(Long.valueOf(model.getId())), true).blockingGet();
                LanguageDownloadManager.getInstance().downloadLanguage(model);

                // The new ids become the defaults only after enabling, narrowed from long to int,
                // so the next call will disable this layout.
                prefs.setDefaultEnglishLanguageId((int)model.getLanguageId());
                prefs.setDefaultEnglishLayoutId((int)model.getId());


                return selectedLayouts;

            }
        };
        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<? extends LayoutsModel>>() {
            @Override
            public void onSuccess(List<? extends LayoutsModel> list) {
                Intrinsics.checkNotNullParameter(list, "t");
                ActiveLanguages.getInstance().setLayouts((List<LayoutsModel>) list, true);
            }

            @Override
            public void onError(Throwable exception) {
                Intrinsics.checkNotNullParameter(exception, "e");
                DebugLog.logErrorWithException(LanguageSwitcher.INSTANCE.getTag(), "Error in changing language", exception);

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                Intrinsics.checkNotNullParameter(disposable, "d");
            }
        });
    }
}
