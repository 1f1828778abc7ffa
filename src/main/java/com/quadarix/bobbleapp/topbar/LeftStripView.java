/*
 * Builds the left part of the keyboard top bar as a horizontal DropRecycler of StripIconViews. The
 * shown list is one of three: a saved main order, a suggestion set, or a single back button. init
 * loads the main order from CustomisationPrefs, falling back to a resource array and saving it,
 * parses the suggestion set, and configures the recycler through setupRecycler. showSuggestions,
 * showMainIcons, suspend and resume swap the shown list through the suggestionsShown and suspended
 * flags, and set needsRefresh whenever they change it. updateIcons rebinds the shown icons only on
 * a change. onClick toggles the voice and customise icons before handing the click to
 * StripIconActions.
 */
package com.quadarix.bobbleapp.topbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.customisation.DropRecycler;
import com.quadarix.bobbleapp.customisation.IconStripAdapter;
import com.quadarix.bobbleapp.customisation.ViewType;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.PrefField;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;

public class LeftStripView extends RelativeLayout implements View.OnClickListener {

    /**
     * The user's saved main order, shown whenever the strip is neither suspended nor showing
     * suggestions.
     */
    private ArrayList<IconType> iconOrder;
    /**
     * Holds only BACK_BUTTON; this list is shown while suspended.
     */
    private ArrayList<IconType> backButtonIcons;
    private ArrayList<IconType> suggestionIcons;
    private ArrayList<StripIconView> iconViews;
    /**
     * Last state passed to updateIcons, compared by reference to skip rebinding and reused when
     * onClick rebinds an icon. It starts null, so the first updateIcons call always rebinds.
     */
    private InputState keyboardState;
    private boolean darkTheme;
    public boolean showMicClose = true;
    public boolean enabledFlag = true;
    /**
     * Passed with every click that goes to StripIconActions.
     */
    private StripAlignment stripSide = StripAlignment.LEFT;
    private DropRecycler dropRecycler;
    private IconStripAdapter dropAdapter;
    public boolean suggestionsShown = false;
    public boolean suspended = false;
    public boolean needsRefresh = false;
    public boolean animateIcons = true;
    private Context context;
    public boolean clipboardEnabled = true;
    private View clipboardView;
    private TextView clipboardText;
    private AppCompatImageView clipboardIcon;
    /**
     * Last app and language given to updateIcons, compared ignoring case and reused by onClick
     * rebinds.
     */
    private String lastContainerApp = "";
    private String lastLanguageCode = "";

    private StripActionListener actionListener;

    public LeftStripView(Context context) {
        super(context);
        init(context);
    }

    public LeftStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only sets the flag. The next showSuggestions or showMainIcons call then shows the back
     * button.
     */
    public void suspend() {
        suspended = true;
    }

    public void resume() {
        // Does nothing unless suspended. Resuming shows the main order and clears the suggestion
        // flag, whichever list was showing before.
        if (suspended) {
            suspended = false;
            populateIcons(iconOrder);
            needsRefresh = true;
            suggestionsShown = false;
        }
    }

    public void setIsFirstIcon(boolean isFirst) {
    }

    public boolean isClipboardVisible() {
        // True only when init found the clipboard view and it is currently VISIBLE.
        return (clipboardView != null && clipboardView.getVisibility() == VISIBLE);
    }

    public String getCampaignIconPath() {
        PrefField pref = BobbleApp.getInstance().getBobblePrefs().getKeyboardTopBarIcon();
        // If the stored path no longer exists, the pref is reset to an empty string and null is
        // returned.
        if (FileUtils.pathExists((String) pref.get())) {
            return (String) pref.get();
        } else {
            pref.put("");
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that reaches this listener must be a StripIconView, or the cast throws.
        switch ((((StripIconView) v).getmIconType())) {
            case VOICE:
                StripIconView iconView = getIconView(IconType.VOICE);
                if (iconView != null && iconView.getIconImage() != null) {
                    // Swap the mic icon for the close icon, or restore the regular icon
                    Drawable.ConstantState currentConstanceState = iconView.getIconImage().getDrawable().getConstantState();
                    VectorDrawableCompat lightGif = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_mic_light, null);
                    VectorDrawableCompat darkGif = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_mic_dark, null);
                    // The test is on ConstantState identity. The icon counts as the mic icon only
                    // when its state is the same object as that of a newly created light or dark
                    // mic drawable.
                    if ((lightGif != null && currentConstanceState == lightGif.getConstantState())
                            || (darkGif != null && currentConstanceState == darkGif.getConstantState())) {
                        iconView.getIconImage().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_gif_close_selected));
                        // Alpha 0x4D is 77 of 255, about 30%, so the tile behind the close icon is
                        // darkened with translucent black.
                        iconView.setBackgroundColor(Color.parseColor("#4D000000"));
                    } else {
                        // Any other icon state rebinds the regular icon from the last container app,
                        // language code and state.
                        iconView.bindIcon(lastContainerApp, lastLanguageCode, keyboardState, darkTheme);
                    }
                    // Reached only when the voice icon is found with an image; otherwise the click
                    // does nothing more than the refresh at the end.
                    StripIconActions.instance.onStripIconClick(v, actionListener, stripSide);
                    if (dropRecycler != null) {
                        // Redraws the voice item after its drawable has changed.
                        int pos = dropRecycler.indexOf(IconType.VOICE);
                        if (pos != -1) dropRecycler.refreshItem(pos);
                    }
                }
                break;
            case CUSTOMISE:
                // getIconView returns null when CUSTOMISE is not in the shown list, so this branch
                // relies on the tapped icon being shown.
                Drawable.ConstantState currentConstanceState = getIconView(IconType.CUSTOMISE).getIconImage().getDrawable().getConstantState();
                // The test accepts either menu drawable, so a match means the plain menu icon is
                // showing in either theme variant.
                VectorDrawableCompat lightDrawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_dark, null);
                VectorDrawableCompat darkDrawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_light, null);
                if ((lightDrawable != null && currentConstanceState == lightDrawable.getConstantState())
                        || (darkDrawable != null && currentConstanceState == darkDrawable.getConstantState())) {
                    // Picks the back-style menu variant from darkTheme, the value stored by the
                    // last updateIconVisibility call.
                    VectorDrawableCompat tickDrawable = darkTheme ? VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_back_light, null) : VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_back_dark, null);
                    getIconView(IconType.CUSTOMISE).getIconImage().setImageDrawable(tickDrawable);
                } else {
                    getIconView(IconType.CUSTOMISE).bindIcon(lastContainerApp, lastLanguageCode, keyboardState, darkTheme);
                }
                StripIconActions.instance.onStripIconClick(v, actionListener, stripSide);
                break;
            default:
                StripIconActions.instance.onStripIconClick(v, actionListener, stripSide);
                break;
        }
        // Runs after every click, whichever branch was taken.
        BobbleUtils.refreshKeyboardView();
    }

    public void setActionListener(StripActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shows the clipboard panel in place of the recycler, or the recycler in place of the panel.
     * Showing needs BobbleKeyboard.sCurrentClipboard to be set.
     */
    public void setClipboardViewVisibility(boolean isVisible) {
        if (isVisible) {
            dropRecycler.setVisibility(GONE);
            clipboardView.setVisibility(VISIBLE);
            // The clip is marked as shown before its text is displayed and reported.
            BobbleKeyboard.sCurrentClipboard.setShown(true);
            clipboardText.setText(BobbleKeyboard.sCurrentClipboard.getText());
            // A light theme gets black text and a black icon, a dark theme white ones.
            clipboardText.setTextColor(getResources().getColor(!darkTheme ? R.color.black : R.color.white));
            clipboardIcon.setImageResource(!darkTheme ? R.drawable.clipboard_icon_black : R.drawable.clipboard_icon_white);
            ClipboardAnalytics.Companion.onClipboardViewShown(BobbleKeyboard.sCurrentClipboard.getText());
        } else {
            dropRecycler.setVisibility(VISIBLE);
            clipboardView.setVisibility(GONE);
        }
    }

    /**
     * Example: repeated calls with the same app and language (ignoring case) and the same state
     * object skip rebinding, unless isOrWillShowSuggestions is true. A skipped call also leaves an
     * older darkTheme in place.
     */
    public void updateIcons(String containerApp, String languageCode, InputState newState, boolean darkTheme, boolean isOrWillShowSuggestions) {
        // A null on either side counts as a change. The strings are compared ignoring case, the state
        // by reference.
        boolean isSameContainerApp = lastContainerApp != null && containerApp != null && lastContainerApp.equalsIgnoreCase(containerApp);
        boolean isSameLanguageCode = lastLanguageCode != null && languageCode != null && lastLanguageCode.equalsIgnoreCase(languageCode);
        boolean isSameState = keyboardState != null && newState != null && keyboardState == newState;
        if (!isSameContainerApp || !isSameLanguageCode || !isSameState || isOrWillShowSuggestions) {
            lastContainerApp = containerApp;
            lastLanguageCode = languageCode;
            keyboardState = newState;
            updateIconVisibility(containerApp, languageCode, newState, darkTheme);
        }
    }

    public IconStripAdapter getDropAdapter() {
        return dropAdapter;
    }

    public void notifyDataChanged() {
        if (dropAdapter != null) dropAdapter.notifyDataSetChanged();
    }

    public void resetDrops() {
        if (dropRecycler != null) dropRecycler.saveIcons();
    }

    private void init(Context context) {
        // Kept for setupRecycler, which builds the layout manager and adapter from it.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_left_strip_view, this);
            iconOrder = new ArrayList<IconType>();
            // Loading fills the given list. If nothing is saved, the resource default replaces the
            // empty list and is saved as the order.
            CustomisationPrefs.getInstance().loadLeftStripOrder(iconOrder);
            if (iconOrder == null || iconOrder.isEmpty()) {
                iconOrder = StripIconActions.instance.parseIconTypes(getResources().getStringArray(R.array.left_strip_icons));
                CustomisationPrefs.getInstance().setLeftStripOrder(iconOrder);
            }
            suggestionIcons = StripIconActions.instance.parseIconTypes(getResources().getStringArray(R.array.left_strip_icons_suggestions));
            iconViews = new ArrayList<>();
            // A mutable list holding BACK_BUTTON once.
            backButtonIcons = new ArrayList<>(Collections.singletonList(IconType.BACK_BUTTON));
            showMicClose = getResources().getBoolean(R.bool.show_mic_close);
            dropRecycler = findViewById(R.id.leftStripRecycler);
            // suggestionsShown and suspended are both still false here, so this call changes
            // nothing.
            showMainIcons();
            clipboardView = findViewById(R.id.clipboard_view);
            // The clipboard panel gets half the screen width in pixels; for example 540 on a
            // display 1080 pixels wide.
            clipboardView.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5f);
            clipboardText = clipboardView.findViewById(R.id.textView);
            clipboardIcon = clipboardView.findViewById(R.id.clipboardIcon);
            // A tap on the panel tags the view, hands it to StripIconActions, then hides the panel
            // and shows the recycler again.
            clipboardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag("CLIPBOARD_VIEW");
                    StripIconActions.instance.onStripIconClick(v, actionListener, stripSide);
                    clipboardView.setVisibility(GONE);
                    dropRecycler.setVisibility(VISIBLE);
                }
            });
            setupRecycler();
        }
    }


    /**
     * Looks up by position in the list the recycler shows. Returns null when the icon is not shown
     * there.
     */
    public StripIconView getIconView(IconType iconType) {
        // The index must fall within getIconSize(); with 4 icons, for example, an index of 4 or -1
        // gives null.
        int index = dropRecycler.indexOf(iconType);
        if (index < 0 || index >= dropRecycler.getIconSize()) return null;
        if (dropRecycler != null) return dropRecycler.getIconViewAt(index);
        return null;
    }

    /**
     * Hands the focus search within the rectangle to the recycler; returns null when there is no
     * recycler.
     */
    public View findIconViewAt(Rect rect, boolean focusable) {
        if (dropRecycler != null) return dropRecycler.findFocusChild(rect, focusable);
        return null;
    }

    private void populateIcons(ArrayList<IconType> icons) {
        if (dropRecycler != null) dropRecycler.setIcons(icons);
    }

    /**
     * While suspended, each call loads the back button again. Otherwise the suggestion set is
     * loaded once and stays until showMainIcons clears the flag.
     */
    public void showSuggestions() {
        if (suspended) {
            populateIcons(backButtonIcons);
        } else if (!suggestionsShown) {
            populateIcons(suggestionIcons);
            needsRefresh = true;
            suggestionsShown = true;
        }
    }

    /**
     * While suspended, only the back button is loaded. Otherwise the main order is loaded again
     * only if suggestions were showing.
     */
    public void showMainIcons() {
        if (suspended) {
            populateIcons(backButtonIcons);
        } else if (suggestionsShown) {
            populateIcons(iconOrder);
            needsRefresh = true;
            suggestionsShown = false;
        }
    }

    /**
     * Stores darkTheme for later rebinds in onClick. It then binds each recycler item in order,
     * hides those whose bindIcon returns false, and stops at the first null view.
     */
    private void updateIconVisibility(String containerApp, String languageCode, InputState keyboardState, boolean darkTheme) {
        this.darkTheme = darkTheme;
        int index = 0;
        View iconView;
        while (index < dropRecycler.getIconSize()) {
            iconView = dropRecycler.getIconViewAt(index);
            if (iconView == null) break;
            iconView.setVisibility(((StripIconView) iconView).bindIcon(containerApp, languageCode, keyboardState, darkTheme) ? VISIBLE : GONE);
            ++index;
        }
    }


    /**
     * Builds a new adapter on each call and lays the icons out horizontally without reversal.
     */
    public void setupRecycler() {
        dropRecycler.setViewType(ViewType.LEFT_STIRP);
        dropRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        dropAdapter = new IconStripAdapter(true, context);
        // The light-mode flag is the inverse of darkTheme, which is still false on the first
        // setup.
        dropAdapter.setLightMode(!darkTheme);
        dropAdapter.setGridMode(true);
        dropAdapter.setStripMode(ViewType.LEFT_STIRP);
        // The saved order is read into iconOrder once more before the adapter receives it.
        CustomisationPrefs.getInstance().loadLeftStripOrder(iconOrder);
        dropAdapter.setIcons(iconOrder);
        dropRecycler.setAdapter(dropAdapter);
        dropRecycler.setVisibility(VISIBLE);
    }


    public void deselectAll() {
        for (StripIconView iconView : iconViews) iconView.setSelected(false);
    }
}
