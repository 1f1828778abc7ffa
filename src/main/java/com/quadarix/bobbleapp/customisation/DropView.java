/*
 * A keyboard panel showing a four-column grid of spare top-bar icons that the user drags into or
 * out of the left and right strips. Construction inflates the layout, loads the grid order from
 * CustomisationPrefs, snapshots both strip orders for later analytics and prepares two Handlers
 * with their runnables. Attaching swaps to a built-in light or dark theme, registers for EventBus
 * string events and schedules a tutorial check 700 ms later. Detaching restores the saved theme,
 * sends any pending customisation log, unregisters, cancels both runnables and calls
 * removeDummyIcons on each strip adapter present. The tutorial animates a copy of a grid icon
 * towards a strip icon inside a full-screen popup.
 */
package com.quadarix.bobbleapp.customisation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.LeftStripView;
import com.quadarix.bobbleapp.topbar.RightStripView;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.util.PromptHelper;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

public class DropView extends ConstraintLayout {
    public DropRecycler recycler;
    public boolean customised;
    public ArrayList<IconType> availableIcons;
    public Handler alertHandler, refreshHandler;
    public Runnable hideAlertRunnable, refreshRunnable;
    public LinearLayout alertLayout;
    /**
     * Strip orders captured at construction, before any drag; logIconsCustomized sends them as the
     * previous_* lists.
     */
    public JSONArray initialLeftIcons, initialRightIcons;
    public AppCompatTextView dragTextView;
    private IconStripAdapter dropAdapter;
    /**
     * Blocks new alerts in onEvent until hideAlertRunnable resets it, so only one alert shows at a
     * time.
     */
    private boolean alertShown = false;
    private Context context;
    /**
     * Theme current at attach time; onDetachedFromWindow reapplies it unless it was one of the two
     * built-in themes.
     */
    public Theme theme = null;

    /**
     * Set only by the (Context, int) constructor; the XML constructors leave it at -1.
     */
    public int mode = -1;

    public DropView(Context context, int mode) {
        super(context);
        this.mode = mode;
        initViews(context);
    }

    /**
     * XML inflation path; delegates with defStyleAttr 0, so both paths end in initViews.
     */
    public DropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Static entry point used by refreshRunnable to start the tutorial.
     */
    public static void runTutorial(DropView dropView) {
        dropView.showTutorial();
    }

    private void showTutorial() {
        final Rect bounds = new Rect();
        Rect srcIconBounds = new Rect();
        final Rect tempBoudns = new Rect();
        // The recycler fills srcIconBounds with the bounds of the child it returns; this lookup
        // runs before the input-view checks below.
        View firstChild = recycler.findFocusChild(srcIconBounds, false);
        if (KeyboardController.getInstance().getInputView() == null || KeyboardController.getInstance().getInputView().getSuggestionStripView() == null) {
            return;
        }
        View secondView;
        // R.bool.show_tutorial_left picks which strip the animation heads for; findIconViewAt
        // fills bounds with that icon's bounds.
        if (context.getResources().getBoolean(R.bool.show_tutorial_left)) {
            if (KeyboardController.getInstance().getInputView().getSuggestionStripView().leftStrip == null) {
                return;
            }
            secondView = KeyboardController.getInstance().getInputView().getSuggestionStripView().leftStrip.findIconViewAt(bounds, true);
        } else {
            if (KeyboardController.getInstance().getInputView().getSuggestionStripView().rightStrip == null) {
                return;
            }
            secondView = KeyboardController.getInstance().getInputView().getSuggestionStripView().rightStrip.findIconViewAt(bounds, true);
        }
        if (firstChild != null && secondView != null) {
            StripIconView targetView = (StripIconView) firstChild.findViewById(R.id.icon_view);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.customisation_tutorial, null);
            View keyboardView = KeyboardController.getInstance().getKeyboardRootView();
            // Full-screen, non-focusable popup pinned to the top-left of the keyboard root, so the
            // moving copy can cross both the grid and the strip without taking input focus.
            final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(false);
            popup.setOutsideTouchable(false);
            popup.showAtLocation(keyboardView, Gravity.TOP | Gravity.START, 0, 0);
            final ConstraintLayout animatedView = (ConstraintLayout) layout.findViewById(R.id.animatedView);
            StripIconView animatedIcon = (StripIconView) layout.findViewById(R.id.iconView);
            // The left/top corners of both rects become the from/to values of the
            // TranslateAnimation, which moves animatedView by those pixel amounts.
            float startX = (float) srcIconBounds.left;
            float endX = (float) bounds.left;
            float startY = (float) srcIconBounds.top;
            float endY = (float) bounds.top;
            Rect rect = new Rect();
            keyboardView.getGlobalVisibleRect(rect);
            // A zero left edge on either rect ends the tutorial here; the dismiss listener is not
            // yet attached and no icon has been hidden yet, so there is nothing to restore.
            if (startX == 0.0f || endX == 0.0f) {
                popup.dismiss();
                return;
            }
            final View v = targetView;
            final View v3 = secondView;
            TranslateAnimation anim = createTranslateAnimation(startX, endX, startY, endY, 700, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Re-reads the grid child's bounds; if that child is gone or has moved since
                    // the snapshot, the popup is dismissed and the tutorial ends uncounted.
                    if (!isSameIconBounds(tempBoudns, srcIconBounds)) {
                        popup.dismiss();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only a popup still showing at the end counts, so a tutorial cut short by the
                    // start check is neither counted nor logged.
                    if (popup.isShowing()) {
                        CustomisationPrefs.getInstance().incrementTutorialShownCount();
                        TopBarAnalytics.logTutorialShown();
                        popup.dismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animatedView.setAnimation(anim);
            // The real grid icon is hidden while its copy moves; finishTutorial makes it visible
            // again when the popup closes.
            targetView.setVisibility(View.INVISIBLE);
            animatedIcon.setViewType(ViewType.DRAG_VIEW);
            animatedIcon.setForKeyboard(true);
            // The copy takes the hidden grid icon's type so the moving icon matches it.
            animatedIcon.setIconByType(targetView.getmIconType());

            animatedView.setVisibility(View.VISIBLE);
            // With the 1000 ms offset the copy waits a second after startNow and then moves for
            // 700 ms.
            anim.setStartOffset(1000);
            anim.startNow();

            // Attached last, so every dismissal from this point on (start check, end of animation)
            // clears the animation and makes both icon views visible.
            popup.setOnDismissListener(
                    () -> finishTutorial(animatedView, v, v3)
            );
        }
    }

    private static void finishTutorial(ConstraintLayout animatedView, View targetView, View v) {
        animatedView.clearAnimation();
        animatedView.setVisibility(GONE);
        targetView.setVisibility(View.VISIBLE);
        v.setVisibility(View.VISIBLE);
    }

    public static boolean isSameIconBounds(DropView dropView, Rect tempBoudns, Rect srcIconBounds) {
        return dropView.isSameIconBounds(tempBoudns, srcIconBounds);
    }

    /**
     * Clears tempBoudns first so a failed lookup cannot leave old bounds behind; true only when a
     * child is found and its bounds equal the snapshot.
     */
    private boolean isSameIconBounds(Rect tempBoudns, Rect srcIconBounds) {
        tempBoudns.setEmpty();
        return recycler.findFocusChild(tempBoudns, false) != null && tempBoudns.equals(srcIconBounds);
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setAlertShown(DropView dropView, boolean b) {
        dropView.alertShown = b;
        return b;
    }

    private TranslateAnimation createTranslateAnimation(float currentXValue, float endXValue, float currentYValue, float endYValue, long duration, Animation.AnimationListener listener) {
        TranslateAnimation translateAnim = new TranslateAnimation(currentXValue, endXValue, currentYValue, endYValue);
        translateAnim.setAnimationListener(listener);
        translateAnim.setDuration(duration);
        return translateAnim;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Saved before switching so onDetachedFromWindow knows which theme to bring back.
        theme = ThemeManager.getInstance().getCurrentTheme();
        // While customising, switch to the built-in light (622) or dark (621) theme
        if (theme != null
                && theme.getThemeId() != 621
                && theme.getThemeId() != 622) {
            if (theme.isLightTheme()) {
                ThemeManager.getInstance().applyThemeById(context, 622);
            } else {
                ThemeManager.getInstance().applyThemeById(context, 621);
            }
            // The keyboard and top-bar colour are refreshed from the theme just applied, so the
            // panel and keys match.
            KeyboardController keyboardController = KeyboardController.getInstance();
            if (keyboardController != null) {
                keyboardController.refreshKeyboardTheme();
                keyboardController.setTopBarColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme().getBobbleBar()));
            }
        }
        // Any exception from register, such as a second registration, is swallowed so attaching
        // goes on.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.getMessage();
        }
        // Counted on every attach.
        CustomisationPrefs.getInstance().incrementCustomisationShownCount();
        // The tutorial check runs 700 ms after attaching; onDetachedFromWindow cancels it if the
        // panel leaves first.
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.postDelayed(refreshRunnable, 700);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared here so other code reading the flag sees the panel as gone.
        CustomisationFlags.dropViewAttached = false;
        // Restore the theme that was active before customising
        if (theme != null
                && theme.getThemeId() != 622
                && theme.getThemeId() != 621) {
            ThemeManager.getInstance().applyThemeById(context, theme.getThemeId());
            KeyboardController keyboardController = KeyboardController.getInstance();
            if (keyboardController != null) {
                keyboardController.setTopBarColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme().getBobbleBar()));
                keyboardController.refreshKeyboardTheme();
            }
        }
        // Resets the CUSTOMISE strip icon before the log and clean-up steps below.
        updateCustomiseIcon(false);
        if (CustomisationFlags.pendingIconsLog) {
            // Cleared before logging so a later detach cannot send the same customisation twice.
            CustomisationFlags.pendingIconsLog = false;
            logIconsCustomized();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.getMessage();
        }
        // Cancels the pending alert hide and tutorial check so neither runs after the panel is
        // gone.
        if (alertHandler != null && hideAlertRunnable != null) {
            alertHandler.removeCallbacks(hideAlertRunnable);
        }
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        // Skipped for a missing input view, suggestion strip or strip.
        refreshAdapters();
    }

    /**
     * Finds the CUSTOMISE icon in the suggestion strip and calls applyMenuFlipIcon(true) on it;
     * returns quietly when the input view or strip is absent.
     */
    private void updateCustomiseIcon(boolean active) {
        if (KeyboardController.getInstance().getInputView() == null || KeyboardController.getInstance().getInputView().getSuggestionStripView() == null) {
            return;
        }
        StripIconView customiseView = KeyboardController.getInstance().getInputView().getSuggestionStripView().getStripIcon(IconType.CUSTOMISE);
        if (customiseView != null) {
            customiseView.applyMenuFlipIcon(true);
        }
    }

    private void initViews(Context context) {
        // Stored first because showTutorial, onEvent and the theme calls all use this context.
        this.context = context;
        customised = CustomisationPrefs.getInstance().isFeatureEnabled();
        LayoutInflater.from(context).inflate(R.layout.drop_view, this);
        dragTextView = findViewById(R.id.drag_text_view);
        boolean isLightTheme = ThemeManager.getInstance().isCurrentThemeLight();
        alertLayout = findViewById(R.id.custom_alert);
        availableIcons = new ArrayList<IconType>();
        // loadDragNDropOrder fills availableIcons, which is then handed to the grid adapter and
        // the landing log.
        CustomisationPrefs.getInstance().loadDragNDropOrder(availableIcons);
        recycler = findViewById(R.id.iconRecyclerView);
        recycler.setViewType(ViewType.DRAG_VIEW);
        // Four icons per row in the drag grid.
        recycler.setLayoutManager(new GridLayoutManager(context, 4));
        recycler.setItemAnimator(new DefaultItemAnimator());
        dropAdapter = new IconStripAdapter(true, context);
        dropAdapter.setStripMode(ViewType.DRAG_VIEW);
        dropAdapter.setIcons(availableIcons);
        dropAdapter.setGridMode(false);
        dropAdapter.setLightMode(isLightTheme);
        recycler.setAdapter(dropAdapter);
        // The landing event reports the grid contents as they were when the panel was built.
        TopBarAnalytics.logScreenLandedWithIcons(availableIcons);
        // Must run before any drag changes the strip orders, since these lists are the "previous"
        // state in the final log.
        getInitialLists();
        if (isLightTheme) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            dragTextView.setTextColor(Color.DKGRAY);
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
            dragTextView.setTextColor(Color.parseColor("#7C8487"));
        }

        // Both Handlers are bound to the Looper of the thread that builds the view.
        alertHandler = new Handler();
        refreshHandler = new Handler();
        // Shows the tutorial only when PromptHelper.shouldShowPrompt() allows it at the moment the
        // delayed post runs.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (PromptHelper.shouldShowPrompt()) {
                    runTutorial(DropView.this);
                }
            }
        };
        // Resets alertShown and hides the alert, which lets the next event show a new alert.
        hideAlertRunnable = new Runnable() {
            @Override
            public void run() {
                setAlertShown(DropView.this, false);
                if (alertLayout != null) {
                    alertLayout.setVisibility(GONE);
                }
            }
        };
        // With zero, one or two saved quick-reply entries, updateQuickReplyOrder is asked to
        // rebuild the order; three or more leave it unchanged.
        if (CustomisationPrefs.getInstance().getQuickReplyOrder().size() <= 2)
            getIndexesForQiuckReply();

    }

    private void getIndexesForQiuckReply() {
        CustomisationPrefs.getInstance().updateQuickReplyOrder();
    }

    private void getInitialLists() {
        // One list serves both strips; clearing it in between keeps left icons out of the right
        // snapshot.
        ArrayList<IconType> list = new ArrayList<>();
        CustomisationPrefs.getInstance().loadLeftStripOrder(list);
        initialLeftIcons = TopBarAnalytics.toJsonArray(list);
        list.clear();
        CustomisationPrefs.getInstance().loadRightStripOrder(list);
        initialRightIcons = TopBarAnalytics.toJsonArray(list);
    }

    /**
     * Found by EventBus through its onEvent name and called with each posted String; strings other
     * than the two below are ignored, as is every event while an alert shows.
     */
    @SuppressWarnings("unused")
    public void onEvent(String message) {
        if (alertShown) return;
        if (message.equals("can_not_move")) {
            showAlert(context.getResources().getString(R.string.can_not_move));
        } else if (message.equals(CustomisationFlags.minLimitEvent)) {
            showAlert(context.getResources().getString(R.string.try_replacing));
        }
    }

    /**
     * Hides the alert's action view, shows the message and schedules hideAlertRunnable 4000 ms
     * later.
     */
    private void showAlert(String message) {
        alertShown = true;
        alertLayout.findViewById(R.id.action).setVisibility(GONE);
        AppCompatTextView alertTextView = alertLayout.findViewById(R.id.alert_text);
        alertTextView.setText(message);
        alertLayout.setVisibility(VISIBLE);
        if (alertHandler != null && hideAlertRunnable != null) {
            alertHandler.postDelayed(hideAlertRunnable, 4000);
        }
    }

    /**
     * Compares the strip orders now in prefs with the snapshot from construction; a null
     * availableIcons is sent as an empty array.
     */
    private void logIconsCustomized() {
        ArrayList<IconType> list = new ArrayList<>();
        CustomisationPrefs.getInstance().loadLeftStripOrder(list);
        JSONArray leftIcons = TopBarAnalytics.toJsonArray(list);
        list.clear();
        CustomisationPrefs.getInstance().loadRightStripOrder(list);
        JSONArray rightIcons = TopBarAnalytics.toJsonArray(list);
        JSONArray dragIcons = availableIcons != null ? TopBarAnalytics.toJsonArray(availableIcons) : new JSONArray();
        // fromKeyboard is true, so the event goes out under the keyboard category.
        TopBarAnalytics.logIconsCustomized(true, leftIcons, rightIcons, initialLeftIcons, initialRightIcons, dragIcons);
    }

    /**
     * Reaches the strips through KeyboardController and calls removeDummyIcons on each adapter
     * present; a missing strip or adapter is skipped.
     */
    private void refreshAdapters() {
        if (KeyboardController.getInstance().getInputView() == null || KeyboardController.getInstance().getInputView().getSuggestionStripView() == null) {
            return;
        }
        LeftStripView leftStrip = KeyboardController.getInstance().getInputView().getSuggestionStripView().leftStrip;
        RightStripView rightStrip = KeyboardController.getInstance().getInputView().getSuggestionStripView().rightStrip;
        IconStripAdapter leftAdapter = leftStrip != null ? leftStrip.getDropAdapter() : null;
        IconStripAdapter rightAdapter = rightStrip != null ? rightStrip.getDropAdapter() : null;
        if (leftAdapter != null) {
            leftAdapter.removeDummyIcons();
        }
        if (rightAdapter != null) {
            rightAdapter.removeDummyIcons();
        }

    }
}
