/*
 * Lets the user pick which keyboard layouts of one language to keep, or remove the whole language,
 * and returns the choice to the caller. onCreate reads the layouts and flags from the launching
 * intent. It hands the list to LayoutAdapter, which may reorder it so the default English layout
 * comes first, and then splits the list into selected and unselected lists. The adapter reports
 * each toggle through onLayoutSelectionChanged, which moves a layout between the two lists. The
 * add button and the confirmed delete dialog put both lists back on the launching intent and
 * finish with RESULT_OK, while back, cancel and the toolbar up button only log analytics and
 * leave.
 */
package com.quadarix.bobbleapp.languages.layoutpager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.LanguageAnalytics;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LayoutSelectionListener so the adapter can push every toggle and every bound layout
 * id back into this activity's lists.
 */
public class AddedLanguagePagerActivity extends BobbleKeyboardBaseActivity implements LayoutAdapter.LayoutSelectionListener {
    private Button addButton;
    /**
     * Layouts offered on screen; the same list object is handed to LayoutAdapter, so its
     * reordering shows here, and index 0 is read as the language for the title, the delete check
     * and analytics.
     */
    private List<LayoutsModel> allLayouts = new ArrayList<>();
    /**
     * selectedLayouts and unselectedLayouts split allLayouts between them;
     * onLayoutSelectionChanged moves a layout from one to the other, and finishWithDeletion
     * empties the selected one.
     */
    private List<LayoutsModel> selectedLayouts = new ArrayList<>();
    private List<LayoutsModel> unselectedLayouts = new ArrayList<>();
    /**
     * Receives the id of every layout the adapter binds, through onLayoutShown; a layout bound
     * again after scrolling adds its id again, and the list only goes to analytics.
     */
    private List<Long> deletedLayoutIds = new ArrayList<>();
    /**
     * Read from the intent; chooses whether the initial selection follows isDownloaded or
     * isAutoSelect, and is sent back unchanged in the result.
     */
    private boolean languageDownloaded = false;
    private TextView selectedCountView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LanguageAnalytics.logBackOnLayoutSelection(selectedLayouts, deletedLayoutIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.added_langauge_pager_activity);

        RecyclerView layoutsRecyclerView = findViewById(R.id.languageLayoutRecyclerView);
        addButton = findViewById(R.id.add_layouts_button);
        TextView cancelTextView = findViewById(R.id.cancel_textView);
        selectedCountView = findViewById(R.id.selectedCount);

        Intent intent = getIntent();
        List<LayoutsModel> layoutsModels = null;
        boolean showAllLayouts = false;
        // Without extras every flag stays false and allLayouts stays empty.
        if (intent != null && intent.getExtras() != null) {
            layoutsModels = intent.getExtras().getParcelableArrayList("layout_model_key");
            showAllLayouts = intent.getBooleanExtra("show_all_layouts", false);
            languageDownloaded = intent.getBooleanExtra("is_language_downloaded", false);
        }
        if (layoutsModels != null) {
            // show_all_layouts keeps the received list itself; otherwise only layouts not yet
            // downloaded are offered, e.g. received A (downloaded), B and C give B and C.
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
        LayoutAdapter adapter;
        // The adapter constructor may move the default English layout to index 0 of allLayouts, so
        // everything below that reads get(0) sees the reordered list.
        adapter = new LayoutAdapter(this, allLayouts, this, languageDownloaded);
        layoutsRecyclerView.setAdapter(adapter);
        // A single layout gets one centred column; zero or several layouts get two columns.
        if (allLayouts != null && allLayouts.size() == 1) {
            RelativeLayout layoutContainer = findViewById(R.id.recycler_view_container);
            layoutContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            layoutsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // The initial selection matches how the adapter checks each toggle: downloaded layouts
        // when the language is downloaded, otherwise auto-select layouts, or the only layout when
        // there is exactly one; with zero layouts both lists stay empty.
        if (languageDownloaded) {
            for (LayoutsModel layoutsModel : allLayouts) {
                if (layoutsModel.isDownloaded()) selectedLayouts.add(layoutsModel);
                else unselectedLayouts.add(layoutsModel);
            }
        } else {
            if (allLayouts.size() > 1) {
                for (LayoutsModel layoutsModel : allLayouts)
                    if (layoutsModel.isAutoSelect()) selectedLayouts.add(layoutsModel);
                    else unselectedLayouts.add(layoutsModel);
            } else if (allLayouts.size() == 1) selectedLayouts.add(allLayouts.get(0));
        }

        // Count label, e.g. two selected layouts give "2 " followed by the selected string.
        String selectedText = "" + selectedLayouts.size() + " " + getResources().getString(R.string.selected);
        selectedCountView.setText(selectedText);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies are made because putParcelableArrayListExtra takes an ArrayList.
                ArrayList<LayoutsModel> selectedList = new ArrayList<>(selectedLayouts);
                ArrayList<LayoutsModel> unselectedList = new ArrayList<>(unselectedLayouts);
                // The result reuses the launching intent, so its original extras, including
                // layout_model_key, travel back with the new ones.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("selected_layout_model", selectedList);
                intent.putParcelableArrayListExtra("unselected_layout_model", unselectedList);
                // True only when every offered layout is selected, e.g. 3 offered and 3 selected
                // gives true, 3 offered and 2 selected gives false.
                intent.putExtra("all_selected_layout_count", allLayouts.size() == selectedList.size());
                intent.putExtra("is_language_downloaded", languageDownloaded);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupToolbar();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run after onCreate has filled allLayouts, since the title, the delete button's
     * visibility and the delete message all come from the first layout.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton deleteLanguageBtn = toolbar.findViewById(R.id.buttonDelete);
        // The delete button is hidden when the shown language is the one LanguageUtils has saved,
        // so that language cannot be removed from here; with an empty list the button is shown.
        if (allLayouts.size() > 0 && allLayouts.get(0).getLanguageId() == LanguageUtils.getSavedLanguageId())
            deleteLanguageBtn.setVisibility(View.GONE);
        else {
            deleteLanguageBtn.setVisibility(View.VISIBLE);
        }
        AppCompatImageButton backImageButton = toolbar.findViewById(R.id.btn_back);
        if (allLayouts.size() > 0)
            toolbarTitle.setText(allLayouts.get(0).getLanguageName());
        setSupportActionBar(toolbar);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up logs and finishes without setting a result, unlike the add and delete paths.
                LanguageAnalytics.logUpOnLayoutSelection(selectedLayouts, deletedLayoutIds);
                finish();
            }
        });

        DialogInterface.OnClickListener deleteLanguageListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // One listener serves both dialog buttons; only the positive one deletes, and the
                // negative one just lets the dialog close.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finishWithDeletion();
                }
            }
        };
        deleteLanguageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddedLanguagePagerActivity.this);
                String delConfirmMessage = getResources().getString(R.string.delete_confirmation, allLayouts.get(0).getLanguageName());
                // dialog message
                builder.setMessage(delConfirmMessage);
                builder.setPositiveButton(getResources().getString(R.string.confirm), deleteLanguageListener);
                builder.setNegativeButton(getResources().getString(R.string.cancel), deleteLanguageListener);
                final AlertDialog dialog = builder.create();
                // Button colours are applied in onShow because the dialog's buttons are available
                // only once it is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.content_cta));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.content_cta));
                    }
                });
                dialog.show();
                if (allLayouts.size() > 0)
                    LanguageAnalytics.logLanguageDeleted(allLayouts.get(0).getLanguageId());
            }
        });
    }

    /**
     * Reports the whole language as removed: every layout goes to the unselected list and the
     * selected list is empty, so all_selected_layout_count is true only when allLayouts is empty,
     * and is_language_deleted is added.
     */
    private void finishWithDeletion() {
        unselectedLayouts.clear();
        selectedLayouts.clear();
        unselectedLayouts.addAll(allLayouts);
        ArrayList<LayoutsModel> selectedList = new ArrayList<>(selectedLayouts);
        ArrayList<LayoutsModel> unselectedList = new ArrayList<>(unselectedLayouts);
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("selected_layout_model", selectedList);
        intent.putParcelableArrayListExtra("unselected_layout_model", unselectedList);
        intent.putExtra("all_selected_layout_count", allLayouts.size() == selectedList.size());
        intent.putExtra("is_language_downloaded", languageDownloaded);
        intent.putExtra("is_language_deleted", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLayoutSelectionChanged(LayoutsModel layoutsModel, boolean isSelected) {
        String selectedText = "";
        if (isSelected) {
            if (!selectedLayouts.contains(layoutsModel)) {
                selectedLayouts.add(layoutsModel);
            }
            unselectedLayouts.remove(layoutsModel);
            selectedText = selectedLayouts.size() + " " + getResources().getString(R.string.selected);
        } else {
            selectedLayouts.remove(layoutsModel);
            if (!unselectedLayouts.contains(layoutsModel)) {
                unselectedLayouts.add(layoutsModel);
            }
            if (selectedLayouts != null) {
                selectedText = "" + selectedLayouts.size() + " " + getResources().getString(R.string.selected);
            }
        }
        selectedCountView.setText(selectedText);
        addButton.setEnabled(selectedLayouts.size() >= 1);
    }

    @Override
    public void onLayoutShown(long layoutId) {
        deletedLayoutIds.add(layoutId);
    }
}
