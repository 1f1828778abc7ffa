/*
 * Screen for rearranging keyboard top-bar icons between a drag grid and the strips, with saving
 * done off the main thread. Each strip is read from its saved order into a working "app order":
 * CUSTOMISE entries are pulled out and remembered in leftExtraIcons or rightExtraIcons. Saving
 * reads the working order back, puts those icons back in and writes the result as the saved order.
 * setupStrip builds the views in onCreate, refreshStrips reloads them on every resume, and
 * saveIcons runs when the save button is tapped. String events from EventBus, received between
 * onStart and onStop, show a timed alert.
 */
package com.quadarix.bobbleapp.customisation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.util.ToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

public class CustomiseBase
        extends BobbleKeyboardBaseActivity {

    private boolean hasChanges;

    public LinearLayout alertMessage;

    /**
     * Set while the alert is shown; onEvent ignores messages until hideAlert clears it.
     */
    private boolean alertVisible = false;

    private Context context;

    public DropRecycler leftStrip;
    public DropRecycler rightStrip;
    public DropRecycler dragRecycler;

    public AppCompatTextView saveButton;

    private Handler handler;
    private Runnable hideAlertTask;

    /**
     * Strip orders captured at setup, before any edit, for the customisation log.
     */
    public JSONArray leftStripJson;
    public JSONArray rightStripJson;
    /**
     * Orders written by the last save, with the extra icons put back in.
     */
    public JSONArray leftStripSavedJson;
    public JSONArray rightStripSavedJson;
    /**
     * Drag-grid order captured at save time.
     */
    public JSONArray dragJson;

    /**
     * CUSTOMISE icons taken out of each strip's list by moveCustomiseIcons, so they stay out of
     * the editable list; saveIcons puts them back.
     */
    private ArrayList<IconType> leftExtraIcons;
    private ArrayList<IconType> rightExtraIcons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_base);
        // Set before setupStrip, which hands it to each adapter; saveIcons later reads resources
        // through it.
        context = this;
        KeyboardController.getInstance()
           .hide();
        // These lists must exist before setupStrip runs, because moveCustomiseIcons adds to them.
        leftExtraIcons = new ArrayList<IconType>();
        rightExtraIcons = new ArrayList<IconType>();
        leftStrip = (DropRecycler) findViewById(R.id.leftStripRecycler);
        rightStrip = (DropRecycler) findViewById(R.id.rightStripRecycler);
        dragRecycler = (DropRecycler) findViewById(R.id.dragRecycler);
        saveButton = findViewById(R.id.save_button);
        // The left strip is hidden and not passed to setupStrip here, so only the right strip and
        // the drag grid get adapters in onCreate.
        leftStrip.setVisibility(View.GONE);
        setupStrip(ViewType.RIGHT_STRIP);
        setupStrip(ViewType.DRAG_VIEW);
        alertMessage = findViewById(R.id.alertMessage);
        saveButton.setOnClickListener((view) -> saveInBackground(view));


        hasChanges = CustomisationPrefs.getInstance()
                                       .isFeatureEnabled();
        hideAlertTask = () -> hideAlert();

        setupToolbar();
        handler = new Handler();
        TopBarAnalytics.logScreenLanded();
    }

    /**
     * Runs saveIcons through AsyncTask's executor, so the preference reads and writes happen off
     * the main thread.
     */
    private void saveInBackground(View view) {
        AsyncTask.execute(() -> saveIcons());
    }

    /**
     * Writes the working orders back as saved orders. One list, forLogging, is reused for the
     * drag, left and right orders, and each state is turned into JSON before the next load call
     * writes into the same list.
     */
    private void saveIcons() {
        ArrayList<IconType> forLogging = new ArrayList<>();
        CustomisationPrefs.getInstance()
                .loadDragNDropAppOrder(forLogging);
        CustomisationPrefs.getInstance()
                .setDragNDropOrder(forLogging);
        dragJson = TopBarAnalytics.toJsonArray(forLogging);
        CustomisationPrefs.getInstance().loadLeftStripAppOrder(forLogging);
        // CUSTOMISE goes to the front; STICKERS goes to the front or the end, depending on the
        // sticker_icon_fixed_at_start resource. Any other extra icon is skipped.
        if (leftExtraIcons.size() > 0) {
            for (IconType iconType : leftExtraIcons) {
                if (iconType == IconType.CUSTOMISE) {
                    forLogging.add(0, iconType);
                }

                if (iconType == IconType.STICKERS) {
                    if (context.getResources().getBoolean(R.bool.sticker_icon_fixed_at_start)) {
                        forLogging.add(0, iconType);
                    } else {
                        forLogging.add(iconType);
                    }
                }
            }
        }
        leftStripSavedJson = TopBarAnalytics.toJsonArray(forLogging);
        CustomisationPrefs.getInstance()
                .setLeftStripOrder(forLogging);

        CustomisationPrefs.getInstance().loadRightStripAppOrder(forLogging);
        // moveCustomiseIcons stored the working right order reversed, so it is flipped back before
        // the extras go in. Example: saved [A, CUSTOMISE, B] became working [B, A]; if that is
        // still the working order, reversing gives [A, B] and inserting CUSTOMISE gives
        // [CUSTOMISE, A, B].
        Collections.reverse(forLogging);
        if (rightExtraIcons.size() > 0) {
            for (IconType iconType : rightExtraIcons) {
                if (iconType == IconType.CUSTOMISE) {
                    forLogging.add(0, iconType);
                }

                if (iconType == IconType.STICKERS) {
                    if (context.getResources().getBoolean(R.bool.sticker_icon_fixed_at_start)) {
                        forLogging.add(0, iconType);
                    } else {
                        forLogging.add(iconType);
                    }
                }
            }
        }
        rightStripSavedJson = TopBarAnalytics.toJsonArray(forLogging);
        CustomisationPrefs.getInstance()
                .setRightStripOrder(forLogging);
        ToastManager.getInstance()
                .showToast(getString(R.string.saved));
        // Marks the tutorial as seen once a save has finished, then sends any pending
        // customisation log.
        CustomisationFlags.tutorialShown = true;
        applyPendingChanges();
    }

    /**
     * The flag is cleared before logging, so each pending log is sent once. The log carries the
     * setup snapshots next to the saved orders.
     */
    private void applyPendingChanges() {
        if (CustomisationFlags.pendingIconsLog) {
            CustomisationFlags.pendingIconsLog = false;
            TopBarAnalytics.logIconsCustomized(false, leftStripSavedJson, rightStripSavedJson, leftStripJson, rightStripJson, dragJson);
        }
    }

    /**
     * Called from onResume, so it also runs right after onCreate. Each view's current icon list is
     * reloaded in place from the saved order and stored again as the working order. The drag grid
     * skips the CUSTOMISE step.
     */
    private void refreshStrips() {
        if (dragRecycler != null) {
            ArrayList<IconType> icons = dragRecycler.getIconList();
            if (icons != null) {
                CustomisationPrefs.getInstance()
                        .loadDragNDropOrder(icons);
                CustomisationPrefs.getInstance()
                        .setDragNDropAppOrder(icons);
                dragRecycler.notifyDataChanged();
            }

        }
        if (leftStrip != null) {
            leftStrip.refreshDrop();
            ArrayList<IconType> icons = leftStrip.getIconList();
            if (icons != null) {
                CustomisationPrefs.getInstance()
                        .loadLeftStripOrder(icons);
                // Same step as in setupStrip: CUSTOMISE is pulled out, and the right list is
                // reversed, before the working order is stored.
                moveCustomiseIcons(ViewType.LEFT_STIRP, icons);
                CustomisationPrefs.getInstance()
                        .setLeftStripAppOrder(icons);
            }

            leftStrip.clearDrop();
            leftStrip.notifyDataChanged();
        }

        if (rightStrip != null) {
            rightStrip.refreshDrop();
            ArrayList<IconType> icons = rightStrip.getIconList();
            if (icons != null) {

                CustomisationPrefs.getInstance()
                        .loadRightStripOrder(icons);
                moveCustomiseIcons(ViewType.RIGHT_STRIP, icons);
                CustomisationPrefs.getInstance()
                        .setRightStripAppOrder(icons);
            }

            rightStrip.clearDrop();
            rightStrip.notifyDataChanged();
        }
    }

    /**
     * Runs on the handler 4000 ms after showAlert; clearing alertVisible lets the next event show
     * an alert.
     */
    private void hideAlert() {
        alertVisible = false;
        if (alertMessage != null) {
            alertMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hideAlertTask so it does not run after the activity is destroyed.
        if (handler != null && hideAlertTask != null) {
            handler.removeCallbacks(hideAlertTask);
        }
    }

    /**
     * EventBus delivers posted String events here while the activity is registered. A message that
     * arrives while an alert is visible is dropped, not queued; any string other than the two
     * handled ones does nothing.
     */
    public void onEvent(String msg) {
        if (alertVisible) return;

        if (msg.equals("can_not_move")) {
            showAlert(context.getResources().getString(R.string.can_not_move));
        } else if (msg.equals(CustomisationFlags.minLimitEvent)) {
            showAlert(context.getResources().getString(R.string.try_replacing));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStrips();
    }

    @Override
    public void onStart() {
        super.onStart();
        // register here is paired with unregister in onStop. Any exception is swallowed so the lifecycle call
        // still completes.
        try {
            EventBus.getDefault()
                    .register(this);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // As in onStart, any exception from unregister is swallowed.
        try {
            EventBus.getDefault()
                    .unregister(this);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
        }
    }

    private void showAlert(String message) {
        alertVisible = true;
        // The alert layout's action view is hidden, so only the text shows.
        View action = alertMessage.findViewById(R.id.action);
        action.setVisibility(View.GONE);

        AppCompatTextView msg = ((AppCompatTextView) alertMessage.findViewById(R.id.alert_text));
        msg.setText(message);

        alertMessage.setVisibility(View.VISIBLE);
        if (handler != null && hideAlertTask != null) {
            handler.postDelayed(hideAlertTask, 4000);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_base);
        final ImageButton btnBack = (AppCompatImageButton) toolbar.findViewById(R.id.btn_back);
        setSupportActionBar(toolbar);
        // The back button closes the screen without saving.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a new adapter for one view, loads that view's saved order, stores it as the working
     * order and shows it. Only the two strip cases keep a JSON snapshot for logging.
     */
    private void setupStrip(ViewType viewType) {
        IconStripAdapter adapter = new IconStripAdapter(false, context);
        ArrayList<IconType> icons = new ArrayList<>();
        adapter.setStripMode(viewType);

        switch (viewType) {
            case LEFT_STIRP:
                leftStrip.setViewType(viewType);
                // Horizontal row with scrolling turned off, so the row never scrolls sideways.
                leftStrip.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
                CustomisationPrefs.getInstance()
                        .loadLeftStripOrder(icons);
                moveCustomiseIcons(ViewType.LEFT_STIRP, icons);
                CustomisationPrefs.getInstance()
                        .setLeftStripAppOrder(icons);
                leftStrip.setAdapter(adapter);
                adapter.setIcons(icons);
                leftStripJson = TopBarAnalytics.toJsonArray(icons);
                adapter.setGridMode(true);
                break;
            case RIGHT_STRIP:
                rightStrip.setViewType(viewType);
                rightStrip.setLayoutManager(new GridLayoutManager(context, 4));
                adapter.setGridMode(false);
                // The cast requires the strip's parent to be a LinearLayout; any other parent
                // throws ClassCastException here.
                LinearLayout.LayoutParams leftLayout = (LinearLayout.LayoutParams) rightStrip.getLayoutParams();
                leftLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                CustomisationPrefs.getInstance()
                        .loadRightStripOrder(icons);
                moveCustomiseIcons(ViewType.RIGHT_STRIP, icons);
                CustomisationPrefs.getInstance()
                        .setRightStripAppOrder(icons);
                rightStrip.setAdapter(adapter);
                adapter.setIcons(icons);
                rightStripJson = TopBarAnalytics.toJsonArray(icons);
                break;
            case DRAG_VIEW:
                // A layout without the drag grid leaves this case doing nothing.
                if (dragRecycler != null) {
                    dragRecycler.setViewType(viewType);
                    dragRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    adapter.setGridMode(false);
                    CustomisationPrefs.getInstance()
                            .loadDragNDropOrder(icons);
                    CustomisationPrefs.getInstance()
                            .setDragNDropAppOrder((ArrayList<IconType>) icons);
                    dragRecycler.setAdapter(adapter);
                    adapter.setIcons((ArrayList<IconType>) icons);
                }
                break;
        }
    }

    /**
     * Reverses the right list first, then removes every CUSTOMISE entry and records it once in
     * that strip's extra list: the left list for LEFT_STIRP, the right list for any other type.
     * Removal goes through the iterator, so the list can shrink while it is walked. Example: right
     * [A, CUSTOMISE, B] becomes [B, A], with rightExtraIcons holding [CUSTOMISE].
     */
    private void moveCustomiseIcons(ViewType type, ArrayList<IconType> icons) {

        if (type == ViewType.RIGHT_STRIP) {
            Collections.reverse(icons);
        }

        Iterator<IconType> iconIt = icons.iterator();
        while (iconIt.hasNext()) {
            IconType iconType = iconIt.next();
            if (iconType == IconType.CUSTOMISE) {
                if (type == ViewType.LEFT_STIRP) {
                    if (!leftExtraIcons.contains(iconType)) {
                        leftExtraIcons.add(iconType);
                    }
                } else {
                    if (!rightExtraIcons.contains(iconType)) {
                        rightExtraIcons.add(iconType);
                    }
                }
                iconIt.remove();
            }
            if (iconIt.hasNext()) continue;
        }

    }
}
