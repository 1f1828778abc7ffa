/*
 * Shows the keyboard layouts for one fixed language, lets the user toggle which are selected, and
 * writes the choice back to the layouts repository when the add button is pressed. onCreate builds
 * the adapter, then fetchLayouts loads layouts off the main thread and fills mainLayoutList. That
 * list is the one store of selection state; the toggle listener, the count, both log methods and
 * the add handler all read it. Toggling changes only that list, and nothing is saved until the add
 * button disables unselected layouts, enables selected ones, marks the user onboarded and starts
 * downloads. Subclasses can react to the add click through onAddClicked.
 */
package com.quadarix.bobbleime.sdk.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleime.sdk.adapter.LayoutListAdapter;
import com.quadarix.bobbleime.sdk.state.LayoutItemState;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SelectLayoutActivity extends BobbleKeyboardBaseActivity {
    private AppCompatButton addButton;
    private RecyclerView layoutRecyclerView;
    public LayoutListAdapter layoutsAdapter;
    /**
     * Read once in onCreate from the "finish_on_add" intent extra, defaulting to false; when true,
     * the add click closes the screen after starting the save.
     */
    private boolean shouldFinishOnAdd;
    /**
     * Rebuilt from scratch on each successful fetch; entries keep the repository's order and carry
     * the selected flag this screen works from.
     */
    private final ArrayList<LayoutItemState> mainLayoutList = new ArrayList<>();
    /**
     * Held so onDestroy can cancel the fetch, which keeps onSuccess from touching a destroyed
     * activity.
     */
    private Disposable fetchLayoutsDisposable;
    /**
     * Returns the selection state the adapter should show for the tapped layout after this
     * listener has applied its rules.
     */
    private final LayoutListAdapter.OnLayoutSelectedListener adapterListener = new LayoutListAdapter.OnLayoutSelectedListener() {
        @Override
        public boolean onLayoutSelected(LayoutsModel layoutsModel, boolean selected) {
            LayoutItemState match;
            // Linear search by id; the first entry with a matching id wins.
            Iterator<LayoutItemState> iterator = SelectLayoutActivity.this.mainLayoutList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    // A layout that is not in mainLayoutList falls through and returns the
                    // caller's selected value unchanged.
                    match = null;
                    break;
                }
                LayoutItemState next = iterator.next();
                if (next.getId() == layoutsModel.getId()) {
                    match = next;
                    break;
                }
            }
            // The last selected layout cannot be deselected
            if (match != null) {
                // Example with the minimum of 1: if only layout A is selected and A is tapped, the
                // count equals 1, so the flip is skipped and the old value is returned. With A and
                // B selected, the count is 2 and A becomes unselected. Selecting an unselected
                // layout is always allowed.
                if (!match.isSelected() || SelectLayoutActivity.this.getSelectedLayoutCount() != SelectLayoutActivityKt.MIN_NUMBER_OF_SELECTED_LAYOUT) {
                    match.setSelected(!match.isSelected());
                    // The return value comes from the stored state, not the incoming argument, so
                    // the adapter shows what the list now holds.
                    selected = match.isSelected();
                } else {
                    return selected;
                }
            }
            return selected;
        }
    };

    private final void fetchLayouts() {
        // The query runs on the io scheduler and its result is delivered on the main thread, where
        // the list and the adapter may be touched.
        LayoutsRepository.getInstance().observeLayoutsByLanguage(6).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<? extends LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                SelectLayoutActivity.this.fetchLayoutsDisposable = d;
            }

            @Override
            public void onSuccess(List<? extends LayoutsModel> layoutList) {
                UserPrefs userPrefs = UserPrefs.getInstance();
                boolean hasUserSelectedLayouts = userPrefs.hasUserSelectedKeyboardLayouts();
                // Clearing first keeps a repeated fetch from adding duplicate entries.
                SelectLayoutActivity.this.mainLayoutList.clear();
                // Once the user has chosen, downloaded layouts count as selected; before that the defaults do
                for (LayoutsModel layoutsModel : layoutList) {
                    boolean selected = hasUserSelectedLayouts ? layoutsModel.isDownloaded() : layoutsModel.isAutoSelect();
                    SelectLayoutActivity.this.mainLayoutList.add(new LayoutItemState(layoutsModel.getId(), layoutsModel, selected));
                }
                // Called once the list is complete so the adapter gets every item; logging comes
                // after so the viewed event reports the same selections.
                SelectLayoutActivity.this.getLayoutsAdapter().setLayoutStateList(SelectLayoutActivity.this.mainLayoutList);
                SelectLayoutActivity.this.logLayoutsViewed();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Counts selected entries in one pass; the toggle listener uses the count to enforce the
     * minimum.
     */
    private final int getSelectedLayoutCount() {
        int count = 0;
        for (LayoutItemState layoutItemState : this.mainLayoutList) {
            if (layoutItemState.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reports the ids the user confirmed. Any failure while building or sending the event is
     * printed and swallowed, so the add flow goes on.
     */
    private final void logLayoutsClicked(List<Long> list) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            // Holds the same fixed language id that fetchLayouts queries.
            jsonObject.put("language_ids", CollectionsKt.listOf(Integer.valueOf(6)));
            jsonObject.put("layout_ids", list);
            EventLogger2.getInstance().logEvent2("app_screen", "app_onboarding", "kb_language_layout_clicked", jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private final void logLayoutsViewed() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            // collectionSizeOrDefault returns the list size here, and that size is used only as
            // the initial capacity.
            Collection allLayoutIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.mainLayoutList, 10));
            Iterator<LayoutItemState> iterator = this.mainLayoutList.iterator();
            while (iterator.hasNext()) {
                allLayoutIds.add(iterator.next().getId());
            }
            jsonObject.put("all_layout_ids", allLayoutIds);
            // Example: items 3, 5 and 8 with only 5 selected log all_layout_ids [3, 5, 8] and
            // selected_layout_ids [5].
            Collection selectedLayouts = new ArrayList();
            for (LayoutItemState layoutItemState : this.mainLayoutList) {
                if (layoutItemState.isSelected()) {
                    selectedLayouts.add(layoutItemState.getId());
                }
            }
            jsonObject.put("selected_layout_ids", selectedLayouts);
            EventLogger2.getInstance().logEvent2("app_screen", "app_onboarding", "kb_language_layout_viewed", jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private final void setStatusBarColor() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    private final void setupListeners() {
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Runs before the preference is set and before finish, so the selections are read
                // while the list is intact. The save it starts keeps running asynchronously after
                // this handler returns.
                SelectLayoutActivity.this.updateDownloadStatus();
                UserPrefs.getInstance().setHasUserSelectedKeyboardLayouts(true);
                // Called after the preference is set and before any finish.
                SelectLayoutActivity.this.onAddClicked();
                if (SelectLayoutActivity.this.shouldFinishOnAdd) {
                    SelectLayoutActivity.this.finish();
                }
            }
        });
    }

    /**
     * Puts every item into exactly one of two id lists by its selected flag, logs the selected
     * ones, then saves both. Example: 3 selected and 5 unselected give selected [3] and unselected
     * [5].
     */
    private final void updateDownloadStatus() {
        ArrayList<Long> unselectedIds = new ArrayList<>();
        ArrayList<Long> selectedIds = new ArrayList<>();
        for (LayoutItemState layoutItemState : this.mainLayoutList) {
            if (layoutItemState.isSelected()) {
                selectedIds.add(Long.valueOf(layoutItemState.getId()));
            } else {
                unselectedIds.add(Long.valueOf(layoutItemState.getId()));
            }
        }
        logLayoutsClicked(selectedIds);
        updateLayoutStatus(unselectedIds, selectedIds);
    }

    // Disables the unselected layouts first, then enables the selected ones
    private final void updateLayoutStatus(List<Long> unselectedIds, List<Long> selectedIds) {
        // flatMap starts the enable call only after the disable call succeeds; if the disable
        // fails, the enable never runs and onSuccess is not reached.
        LayoutsRepository.getInstance().setLayoutsEnabled(unselectedIds, false).flatMap(new Function<List<LayoutsModel>, SingleSource<? extends List<LayoutsModel>>>() {
            @Override
            public final SingleSource<? extends List<LayoutsModel>> apply(List<LayoutsModel> it) {
                return LayoutsRepository.getInstance().setLayoutsEnabled(selectedIds, true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<? extends LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<? extends LayoutsModel> layoutsModelList) {
                // This list is the result of the enable call, so the active layouts and the
                // downloads both come from the selected layouts.
                ActiveLanguages.getInstance().setLayouts((List<LayoutsModel>) layoutsModelList, false);
                UserPrefs.getInstance().setUserOnboarded(true);
                UserPrefs.getInstance().apply();
                LanguageDownloadManager.getInstance().downloadLanguages((List<LayoutsModel>) layoutsModelList);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Returns whatever the field holds, which setLayoutsAdapter may replace; fetch results go to
     * that adapter.
     */
    public final LayoutListAdapter getLayoutsAdapter() {
        return this.layoutsAdapter;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarColor();
        setContentView(R.layout.activity_select_layout);
        // Read once here, so the flag stays fixed for the life of the activity.
        this.shouldFinishOnAdd = getIntent().getBooleanExtra("finish_on_add", false);
        this.addButton = findViewById(R.id.btn_add);
        this.layoutRecyclerView = findViewById(R.id.layouts_recycler);
        // The adapter must exist before fetchLayouts runs, because onSuccess passes the list to
        // it.
        this.layoutsAdapter = new LayoutListAdapter(this, this.adapterListener);
        this.layoutRecyclerView.setAdapter(this.layoutsAdapter);
        // Only starts the load; the list stays empty until onSuccess arrives on the main thread.
        fetchLayouts();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Null when no fetch subscription has been handed over.
        if (this.fetchLayoutsDisposable != null) {
            this.fetchLayoutsDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Does nothing here; subclasses may override it to react to the add click.
     */
    public void onAddClicked() {
    }

    /**
     * Only the field changes; the RecyclerView keeps the adapter set in onCreate unless the caller
     * sets the new one there too.
     */
    public final void setLayoutsAdapter(LayoutListAdapter layoutListAdapter) {
        this.layoutsAdapter = layoutListAdapter;
    }
}
