/*
 * Shows the keyboard languages in one RecyclerView made of three stacked adapters. The lists are
 * filled from the layouts repository off the main thread and drawn on the main thread. The host
 * drives search through search and the onSearch methods, and it hears back through the two
 * listener interfaces. A tap ends either in a layout picker activity, whose result comes back in
 * onActivityResult, or directly in applySelection. applySelection writes the choice to the
 * repository, updates the active layouts and downloads, resets the search and reloads the lists,
 * so what is shown is always read back from the repository.
 */
package com.quadarix.bobbleapp.languages.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguageLists;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.languages.layoutpager.AddedLanguagePagerActivity;
import com.quadarix.bobbleapp.languages.layoutpager.LanguagePagerActivity;
import com.quadarix.bobbleapp.languages.preference.AvailableLanguageAdapter;
import com.quadarix.bobbleapp.languages.preference.LanguagePreferenceAdapter;
import com.quadarix.bobbleapp.languages.preference.SuggestedLanguageAdapter;
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.LanguageAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The language settings list: the added languages, the suggested ones and the rest, read from the
 * layouts table and filtered by the activity's search bar. Tapping a language opens its layout
 * picker; a single-layout language is added directly.
 */
public class LanguageBaseFragment extends Fragment implements LanguagePreferenceAdapter.LanguageClickListener,
        SuggestedLanguageAdapter.SuggestedLanguageListener, AvailableLanguageAdapter.AvailableLanguageListener {

    /**
     * Implemented by the host: search pushes the trimmed text through setSearchText, and
     * onSearchClosed calls onSearchCleared.
     */
    public interface SearchListener {
        void setSearchText(String text);

        void onSearchCleared();
    }

    /**
     * Called once a selection has been written, before the lists are reloaded.
     */
    public interface SearchResetListener {
        void onSearchReset();
    }

    /**
     * onActivityResult handles both request codes the same way; they only tell the two picker
     * launches apart.
     */
    private static final int REQUEST_ADDED_LANGUAGE = 1;
    private static final int REQUEST_NEW_LANGUAGE = 2;

    /**
     * Created with the fragment rather than the view, so the same adapters are attached again when
     * the view is recreated.
     */
    private final LanguagePreferenceAdapter addedAdapter = new LanguagePreferenceAdapter(this);
    private final SuggestedLanguageAdapter suggestedAdapter = new SuggestedLanguageAdapter(this);
    private final AvailableLanguageAdapter availableAdapter = new AvailableLanguageAdapter(this);
    /**
     * Holds every pending load and write. clear in onDestroyView disposes them but, unlike
     * dispose, leaves the container usable for the next view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView recyclerView;
    private SearchListener searchListener;
    private SearchResetListener searchResetListener;
    /**
     * Kept so that showLanguages can reapply the filter after each reload; it starts empty, which
     * means no filter.
     */
    private String query = "";

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSearchResetListener(SearchResetListener searchResetListener) {
        this.searchResetListener = searchResetListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language_base, container, false);
        recyclerView = view.findViewById(R.id.languagesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The order here is the order on screen: added languages first, then suggested, then the
        // rest.
        recyclerView.setAdapter(new ConcatAdapter(addedAdapter, suggestedAdapter, availableAdapter));
        loadLanguages();
        return view;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Every layout is in one of the three queries: enabled, or not enabled and suggested or not.
     */
    private void loadLanguages() {
        LayoutsRepository repository = LayoutsRepository.getInstance();
        // zip emits only after all three queries have answered; if any of them fails, the error is
        // logged and the lists on screen stay as they were.
        disposables.add(Single.zip(repository.observeVisibleLayouts(), repository.observeEnabledLayouts(),
                repository.observeDisabledLayouts(), (enabled, suggested, others) -> {
                    // The three results go into one list in the zip's argument order and are
                    // grouped in a single call.
                    List<LayoutsModel> all = new ArrayList<>(enabled);
                    all.addAll(suggested);
                    all.addAll(others);
                    return LanguageUtils.groupLayoutsByLanguage(all);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLanguages, DebugLog::logException));
    }

    private void showLanguages(LanguageLists lists) {
        addedAdapter.setLanguages(lists.downloadedLanguages);
        suggestedAdapter.setLanguages(lists.deletedLanguages);
        availableAdapter.updateLanguages(lists.updatableLanguages);
        // A non-empty query is applied again to the new lists, so a reload keeps the user's
        // filter.
        if (!query.isEmpty()) {
            search(query);
        }
    }

    /**
     * Keeps the languages whose name contains the text, ignoring case; an empty text shows all.
     */
    public void search(String text) {
        // Null becomes "" and spaces at the ends are dropped, so "  hin " searches for "hin" and "
        // " clears the search.
        query = text == null ? "" : text.trim();
        if (searchListener != null) {
            searchListener.setSearchText(query);
        }
        if (query.isEmpty()) {
            addedAdapter.showAllLanguages();
            suggestedAdapter.showAllLanguages();
            availableAdapter.restoreAllLanguages();
            addedAdapter.notifyDataSetChanged();
            suggestedAdapter.notifyDataSetChanged();
            availableAdapter.notifyDataSetChanged();
            return;
        }
        // Filtering starts from the full lists, so a shorter text widens the result again.
        addedAdapter.showAllLanguages();
        suggestedAdapter.showAllLanguages();
        availableAdapter.restoreAllLanguages();
        // Each adapter's full list is read back through getDisplayedLanguages right after the
        // restore and replaced by its matches.
        addedAdapter.setDisplayedLanguages(filter(addedAdapter.getDisplayedLanguages()));
        suggestedAdapter.setDisplayedLanguages(filter(suggestedAdapter.getDisplayedLanguages()));
        availableAdapter.setDisplayedLanguages(filter(availableAdapter.getDisplayedLanguages()));
    }

    private List<KeyboardLanguageModel> filter(List<KeyboardLanguageModel> languages) {
        List<KeyboardLanguageModel> matches = new ArrayList<>();
        if (languages == null) {
            return matches;
        }
        // Both sides are lowercased with Locale.ROOT, so matching does not depend on the device
        // locale; "HIN" matches "Hindi".
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        for (KeyboardLanguageModel language : languages) {
            // A language without a name never matches a non-empty query.
            if (language.getName() != null && language.getName().toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                matches.add(language);
            }
        }
        return matches;
    }

    public void onSearchFocused() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void onSearchFocusLost() {
    }

    public void onSearchClosed() {
        if (searchListener != null) {
            searchListener.onSearchCleared();
        }
    }

    @Override
    public void onLanguageSelected(KeyboardLanguageModel model) {
        // An added language opens the added-language picker with every layout shown and the
        // downloaded flag set.
        openLayoutPicker(model, AddedLanguagePagerActivity.class, true, REQUEST_ADDED_LANGUAGE);
    }

    @Override
    public void onLanguageDownload(KeyboardLanguageModel model) {
        addLanguage(model);
    }

    @Override
    public void onLanguageIntent(KeyboardLanguageModel model) {
        // Logged before the picker opens, on both routes that lead to LanguagePagerActivity.
        LanguageAnalytics.logLanguageArrowClicked(model);
        openLayoutPicker(model, LanguagePagerActivity.class, false, REQUEST_NEW_LANGUAGE);
    }

    @Override
    public void onDownloadRequested(KeyboardLanguageModel model) {
        // Same as onLanguageDownload; both listener interfaces add the language through
        // addLanguage.
        addLanguage(model);
    }

    @Override
    public void onIntentRequested(KeyboardLanguageModel model) {
        LanguageAnalytics.logLanguageArrowClicked(model);
        openLayoutPicker(model, LanguagePagerActivity.class, false, REQUEST_NEW_LANGUAGE);
    }

    private void openLayoutPicker(KeyboardLanguageModel model, Class<? extends Activity> activity, boolean downloaded, int requestCode) {
        Intent intent = new Intent(getContext(), activity);
        // The layouts are copied into an ArrayList because this Intent extra takes one; the picker
        // gets all of the language's layouts.
        intent.putParcelableArrayListExtra("layout_model_key", new ArrayList<>(model.getLayoutsModelList()));
        // The same flag sets both extras: true from the added list, false from the suggested and
        // available lists.
        intent.putExtra("show_all_layouts", downloaded);
        intent.putExtra("is_language_downloaded", downloaded);
        startActivityForResult(intent, requestCode);
    }

    /**
     * A language with one layout is added without the picker.
     */
    private void addLanguage(KeyboardLanguageModel model) {
        // Only the first layout is enabled, with no layouts unselected and the language not
        // treated as deleted; a language with no layouts is ignored.
        List<LayoutsModel> layouts = model.getLayoutsModelList();
        if (layouts == null || layouts.isEmpty()) {
            return;
        }
        applySelection(Collections.singletonList(layouts.get(0)), new ArrayList<>(), model.getId(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<LayoutsModel> selected = data.getParcelableArrayListExtra("selected_layout_model");
        List<LayoutsModel> unselected = data.getParcelableArrayListExtra("unselected_layout_model");
        boolean deleted = data.getBooleanExtra("is_language_deleted", false);
        // The language id comes from the first selected layout, or from the first unselected one
        // when nothing is selected, so unselecting every layout of language 7 still yields 7. If
        // both lists are empty, there is nothing to apply.
        List<LayoutsModel> any = selected != null && !selected.isEmpty() ? selected : unselected;
        if (any == null || any.isEmpty()) {
            return;
        }
        applySelection(selected, unselected, any.get(0).getLanguageId(), deleted);
    }

    /**
     * Stores the enabled flags, makes the enabled layouts active, fetches the new ones' files and,
     * for a deleted language, rebuilds the merged dictionary without it.
     */
    private void applySelection(List<LayoutsModel> selected, List<LayoutsModel> unselected, long languageId, boolean deleted) {
        List<Long> selectedIds = new ArrayList<>();
        List<Long> unselectedIds = new ArrayList<>();
        if (selected != null) {
            for (LayoutsModel layout : selected) {
                selectedIds.add(layout.getId());
            }
        }
        if (unselected != null) {
            for (LayoutsModel layout : unselected) {
                unselectedIds.add(layout.getId());
            }
        }
        LayoutsRepository repository = LayoutsRepository.getInstance();
        // The selection is stored first, and only then are the selected layouts marked enabled.
        // The list the first step emits is not used; the enabled layouts from the second step go
        // to ActiveLanguages.
        disposables.add(repository.updateLayoutSelection(selectedIds, unselectedIds, languageId)
                .flatMap(languageLayouts -> repository.setLayoutsEnabled(selectedIds, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> {
                    // Runs on the main thread after both writes have succeeded; on any error in
                    // the chain the error is logged and none of these steps run.
                    ActiveLanguages.getInstance().setLayouts(enabled, false);
                    if (selected != null && !selected.isEmpty()) {
                        LanguageDownloadManager.getInstance().downloadLanguages(selected);
                    }
                    if (deleted && unselected != null) {
                        // Delete work is scheduled for the unselected layouts only when the picker
                        // reported the language as deleted.
                        LanguageDownloadManager.getInstance().scheduleDeleteWork(unselected);
                    }
                    if (searchResetListener != null) {
                        searchResetListener.onSearchReset();
                    }
                    // Reloads from the repository so the three sections reflect the new enabled
                    // flags.
                    loadLanguages();
                }, DebugLog::logException));
    }
}
