package com.quadarix.bobbleapp.onboarding;

import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;

import h.a.k_2;
import h.a.r.e.c.f_2;

import i.n.c.d_2;
import i.n.c.i_2;
import i.n.c.t;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Switches the keyboard to a single layout looked up by name, replacing the stored default layout.
 */
public final class LanguageSwitcher {

    public static final LanguageSwitcher INSTANCE;

    private static final String TAG;

    static {
        INSTANCE = new LanguageSwitcher();
        TAG = ((d_2) t.a(LanguageSwitcher.class)).c();
    }

    private LanguageSwitcher() {}

    public final String getTag() {
        return LanguageSwitcher.TAG;
    }

    public static final void changeLanguage(String locale) {
        i_2.d(locale, "locale");
        // The repository work is wrapped in a Callable so it runs when the chain below is
        // subscribed, not at call time.
        Callable<List<LayoutsModel>> callable = new Callable() {
            public Object call() throws Exception {
                return loadLayouts();
            }

            private List<LayoutsModel> loadLayouts() throws Exception {
                LayoutsModel model = com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository.getInstance().getLayoutByName(locale);
                // An unknown locale fails the whole switch here, before any layout is enabled or
                // disabled.
                if (model == null) {
                    throw new Exception(app.helpers.AppUtils.startBuilder("No language found for locale : ").append(locale).toString());
                }
                LanguagePrefs prefs = LanguagePrefs.getInstance();
                i_2.c(prefs, "LanguagePrefs.getInstance()");
                long defaultLayoutId = prefs.getDefaultEnglishLayoutId();
                // The current default layout is disabled before the new one is enabled. The result
                // of the second call is what gets returned and activated.
                com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository.getInstance().setLayoutsEnabled(f.h.a.b.b.b.c0(Long.valueOf(defaultLayoutId)), false).b();
                List<LayoutsModel> selectedLayouts = (List<LayoutsModel>) com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository.getInstance().setLayoutsEnabled(f.h.a.b.b.b.c0(Long.valueOf(model.getId())), true).b();
                LanguageDownloadManager.getInstance().downloadLanguage(model);

                LanguagePrefs prefs1 = LanguagePrefs.getInstance();
                i_2.c(prefs1, "LanguagePrefs.getInstance()");
                // The new layout becomes the default only after it has been enabled and its
                // download requested. Both ids are cast to int before they are stored.
                prefs1.setDefaultEnglishLanguageId((int)model.getLanguageId());

                LanguagePrefs prefs2 = LanguagePrefs.getInstance();
                i_2.c(prefs2, "LanguagePrefs.getInstance()");
                prefs2.setDefaultEnglishLayoutId((int)model.getId());


                return selectedLayouts;

            }
        };
        new f_2<>(callable).j(h.a.t.a.c).f(h.a.n.a.a.a()).a(new k_2<List<? extends LayoutsModel>>() {
            @Override
            public void onSuccess(List<? extends LayoutsModel> list) {
                i_2.d(list, "t");
                // The active layouts are replaced with only the newly enabled list, passing true
                // where onboarding passes false.
                ActiveLanguages.getInstance().setLayouts((List<LayoutsModel>) list, true);
            }

            @Override
            public void onError(Throwable exception) {
                i_2.d(exception, "e");
                // Failures, including an unknown locale, are only logged, and ActiveLanguages is
                // not updated.
                DebugLog.logErrorWithException(LanguageSwitcher.INSTANCE.getTag(), "Error in changing language", exception);

            }

            @Override
            public void onSubscribe(h.a.o.b disposable) {
                // The subscription is not stored, so this switch cannot be cancelled from here.
                i_2.d(disposable, "d");
            }
        });
    }
}
