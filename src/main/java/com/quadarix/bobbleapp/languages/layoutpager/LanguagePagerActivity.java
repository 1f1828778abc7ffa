/*
 * Shows the layouts of a language as a grid of toggles so the user can choose which ones to add,
 * then returns the choice to the caller. onCreate reads the layouts and flags from the launching
 * intent and drops downloaded layouts unless show_all_layouts is set. It builds a LayoutAdapter on
 * that same list and seeds the selected and unselected lists, and the adapter then reports each
 * toggle to onLayoutSelectionChanged. The add button writes both lists onto the launching intent
 * and finishes with RESULT_OK, while cancel and back only log and leave.
 */
package com.quadarix.bobbleapp.languages.layoutpager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.LanguageAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the same selection and analytics state as AddedLanguagePagerActivity, but has no
 * selected-count label and no delete action.
 */
public class LanguagePagerActivity extends BobbleKeyboardBaseActivity implements LayoutAdapter.LayoutSelectionListener {
    private Button addButton;
    private List<LayoutsModel> allLayouts = new ArrayList<>();
    private List<LayoutsModel> selectedLayouts = new ArrayList<>();
    private List<LayoutsModel> unselectedLayouts = new ArrayList<>();
    /**
     * Ids of every layout the adapter binds, repeated when a card is bound again; used only for
     * analytics.
     */
    private List<Long> deletedLayoutIds = new ArrayList<>();
    private boolean languageDownloaded = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LanguageAnalytics.logBackOnLayoutSelection(selectedLayouts, deletedLayoutIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_pager_view);

        TextView headingLabelTextView = findViewById(R.id.language_name_text);
        TextView cancelTextView = findViewById(R.id.cancel_textView);
        addButton = findViewById(R.id.add_layouts_button);
        RecyclerView layoutsRecyclerview = findViewById(R.id.languageLayoutRecyclerView);

        Intent intent = getIntent();
        List<LayoutsModel> layoutsModels = null;
        boolean showAllLayouts = false;
        // Window setup does not depend on the intent, so it can run before the extras are read.
        configureWindow();

        if (intent != null && intent.getExtras() != null) {
            layoutsModels = intent.getExtras().getParcelableArrayList("layout_model_key");
            showAllLayouts = intent.getBooleanExtra("show_all_layouts", false);
            languageDownloaded = intent.getBooleanExtra("is_language_downloaded", false);
        }
        if (layoutsModels != null) {
            // show_all_layouts keeps the received list itself; otherwise only layouts not yet
            // downloaded are offered, e.g. A (downloaded), B and C give B and C.
            if (showAllLayouts) {
                allLayouts = layoutsModels;
            } else {
                for (LayoutsModel layoutsModel : layoutsModels) {
                    if (!layoutsModel.isDownloaded()) {
                        allLayouts.add(layoutsModel);
                    }
                }
            }
        }

        // The heading uses the language name up to its first "/", e.g. a name "A/B" gives "A"
        // between the select and layout-set strings.
        if (allLayouts.size() > 0)
            headingLabelTextView.setText(getString(R.string.select) + " " + allLayouts.get(0).getLanguageName().substring(0, allLayouts.get(0).getLanguageName().indexOf("/")) + getResources().getString(R.string.keyboard_layout_set));
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel logs as an up action and finishes without setting a result.
                LanguageAnalytics.logUpOnLayoutSelection(selectedLayouts, deletedLayoutIds);
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LayoutsModel> selectedList = new ArrayList<>(selectedLayouts);
                ArrayList<LayoutsModel> unselectedList = new ArrayList<>(unselectedLayouts);

                // The result reuses the launching intent, so its original extras go back with the
                // new ones.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("selected_layout_model", selectedList);
                intent.putParcelableArrayListExtra("unselected_layout_model", unselectedList);
                // True only when every offered layout is selected, e.g. 2 offered and 2 selected.
                intent.putExtra("all_selected_layout_count", allLayouts.size() == selectedList.size());
                intent.putExtra("is_language_downloaded", languageDownloaded);
                setResult(Activity.RESULT_OK, intent);
                LanguageAnalytics.logAddLayoutSelection(selectedList);
                finish();
            }
        });
        // The adapter may reorder allLayouts to put the default English layout first; the
        // selection loop below runs after that and sees the new order.
        layoutsRecyclerview.setAdapter(new LayoutAdapter(this, allLayouts, this, languageDownloaded));

        if (allLayouts != null && allLayouts.size() == 1) {
            RelativeLayout layoutContainer = findViewById(R.id.recycleViewContainer);
            layoutContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutsRecyclerview.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            layoutsRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // With several layouts the start state follows isDownloaded when the language is
        // downloaded and isAutoSelect otherwise; a single layout starts selected in both modes,
        // and an empty list leaves both lists empty.
        if (allLayouts.size() > 1) {
            for (LayoutsModel layoutsModel : allLayouts)
                if (languageDownloaded ? layoutsModel.isDownloaded() : layoutsModel.isAutoSelect()) selectedLayouts.add(layoutsModel);
                else unselectedLayouts.add(layoutsModel);
        } else if (allLayouts.size() == 1) selectedLayouts.add(allLayouts.get(0));
    }

    /**
     * Locks portrait on every SDK except Android O, makes the window fill the screen and hides the
     * soft keyboard; any exception is logged and the activity carries on.
     */
    private void configureWindow() {
        try {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception exception) {
            DebugLog.logException(exception);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLayoutSelectionChanged(LayoutsModel layoutsModel, boolean isSelected) {
        if (isSelected) {
            if (!selectedLayouts.contains(layoutsModel)) {
                selectedLayouts.add(layoutsModel);
            }
            unselectedLayouts.remove(layoutsModel);
        } else {
            selectedLayouts.remove(layoutsModel);
            if (!unselectedLayouts.contains(layoutsModel)) {
                unselectedLayouts.add(layoutsModel);
            }
        }
        addButton.setEnabled(selectedLayouts.size() >= 1);
    }

    @Override
    public void onLayoutShown(long layoutId) {
        deletedLayoutIds.add(layoutId);
    }
}
