/*
 * Builds the right part of the top bar: a horizontal DropRecycler laid out in reverse, plus an
 * angled separator image tinted to the bar's background colour. init loads the main order from
 * CustomisationPrefs, falling back to a resource array and saving it, reads resource flags for
 * slant, mic close and appear animation, then sets up the recycler. showSuggestions and
 * showMainIcons swap the list through the expanded flag and fade the strip in at most once per 500
 * ms when animateIn is set. updateIcons rebinds the icons only on a change, but every call
 * recounts which main icons would show, and that count decides whether the separator is visible.
 */
package com.quadarix.bobbleapp.topbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.inputmethod.indic.InputState;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.customisation.CustomisationFlags;
import com.quadarix.bobbleapp.customisation.DropRecycler;
import com.quadarix.bobbleapp.customisation.IconStripAdapter;
import com.quadarix.bobbleapp.customisation.ViewType;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;

import java.util.ArrayList;

public class RightStripView extends LinearLayout {

    /**
     * Overwritten in init from a resource; true turns on the angled separator and the background
     * tinting.
     */
    private boolean slanted = true;
    private StripAlignment stripSide = StripAlignment.RIGHT;
    /**
     * True while the suggestion set is the shown list.
     */
    public boolean expanded = false;
    public boolean hasBeenShown = false;
    private Context context;
    public boolean showMicClose = true;
    private String lastContainerApp = "";
    private String lastLanguageCode = "";
    private InputState keyboardState;
    private boolean darkTheme;
    private DropRecycler dropRecycler;
    private IconStripAdapter dropAdapter;
    /**
     * Created on first use and then reused by both tinting paths.
     */
    private VectorDrawableCompat angledBackground;
    /**
     * Stored so updateSlantedState can apply the last colour again.
     */
    private int backgroundColor;
    public boolean visible = true;
    public long lastAnimTime = 0;
    public boolean animateIn = false;
    /**
     * True when at least one main icon passes shouldShowIcon; in init it starts equal to slanted.
     */
    private boolean hasVisibleIcons = true;
    public boolean iconsEnabled = true;
    public boolean stripEnabled = true;
    private ArrayList<IconType> suggestionIcons;
    private ArrayList<IconType> mainIcons;
    private ImageView angledSeparator;

    private StripActionListener actionListener;

    public RightStripView(Context context) {
        super(context);
        init(context);
    }

    public RightStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clears selection on each recycler item in order, stopping at the first null view.
     */
    public void deselectAll() {
        ViewGroup iconView;
        int index = 0;
        while (index < dropRecycler.getIconSize()) {
            iconView = dropRecycler.getIconViewAt(index);
            if (iconView == null) break;
            iconView.setSelected(false);
            ++index;
        }
    }

    public void setupRecycler() {
        dropRecycler.setViewType(ViewType.RIGHT_STRIP);
        // reverseLayout is true, so items start from the end edge and the first icon in the list
        // sits rightmost in a left-to-right layout.
        dropRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
        dropAdapter = new IconStripAdapter(true, context);
        dropAdapter.setLightMode(!darkTheme);
        dropAdapter.setGridMode(true);
        dropAdapter.setStripMode(ViewType.RIGHT_STRIP);
        dropAdapter.setIcons(mainIcons);
        dropRecycler.setAdapter(dropAdapter);
        dropRecycler.setVisibility(VISIBLE);
    }

    public void showSuggestions() {
        hasBeenShown = true;

        // The second check below overrides this one, so the final visibility depends only on
        // slanted and hasVisibleIcons.
        if (suggestionIcons.isEmpty() && angledSeparator != null) {
            angledSeparator.setVisibility(View.GONE);
        } else {
            angledSeparator.setVisibility(View.VISIBLE);
        }

        if (slanted && hasVisibleIcons) {
            angledSeparator.setVisibility(View.VISIBLE);
        } else {
            angledSeparator.setVisibility(View.GONE);
        }

        if (!expanded) {
            // Fades in over 200 ms only when animateIn is set and more than 500 ms have passed
            // since the last fade. Example: a switch 300 ms after a fade snaps straight to full
            // alpha and cancels any running animation.
            if (System.currentTimeMillis() - lastAnimTime > 500 && animateIn) {
                this.setAlpha(0f);
                this.animate().alpha(1f).setDuration(200);
                lastAnimTime = System.currentTimeMillis();
            } else {
                this.setAlpha(1f);
                this.animate().cancel();
            }

            dropRecycler.setIcons(suggestionIcons);
            expanded = true;
        }
        // When CustomisationFlags.iconsChanged is set, the suggestion list is loaded again even if
        // it was already showing.
        if (CustomisationFlags.iconsChanged) {
            dropRecycler.setIcons(suggestionIcons);
        }
    }

    public void showMainIcons() {
        hasBeenShown = true;

        // The slanted check below overrides this one, so only slanted decides the final
        // visibility.
        if (mainIcons.isEmpty() && angledSeparator != null) {
            angledSeparator.setVisibility(View.GONE);
        } else {
            angledSeparator.setVisibility(View.VISIBLE);
        }

        if (slanted) {
            angledSeparator.setVisibility(View.VISIBLE);
        } else {
            angledSeparator.setVisibility(View.GONE);
        }

        if (expanded) {
            // Same throttle as showSuggestions, but with a 300 ms fade.
            if (System.currentTimeMillis() - lastAnimTime > 500 && animateIn) {
                this.setAlpha(0f);
                this.animate().alpha(1f).setDuration(300);
                lastAnimTime = System.currentTimeMillis();
            } else {
                this.setAlpha(1f);
                this.animate().cancel();
            }
            populateIcons(mainIcons);
            expanded = false;
        }
    }

    public void resetDrops() {
        if (dropRecycler != null) dropRecycler.saveIcons();
    }

    public void notifyDataChanged() {
        if (dropAdapter != null) dropAdapter.notifyDataSetChanged();
    }

    public IconStripAdapter getDropAdapter() {
        // Asks the recycler for its adapter instead of using the dropAdapter field, as
        // notifyDataChanged does.
        if (dropRecycler != null) return dropRecycler.getDropAdapter();
        return null;
    }

    public void setActionListener(StripActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setBackgroundColorValue(int backgroundColor) {
        // Only stores the colour; it is applied on the next updateSlantedState call.
        this.backgroundColor = backgroundColor;
    }

    public void updateIcons(String containerApp, String languageCode, InputState newState, boolean darkTheme, boolean isOrWillShowSuggestions) {
        // darkTheme is stored before the change check, so it updates even when rebinding is
        // skipped.
        this.darkTheme = darkTheme;
        boolean isSameContainerApp = lastContainerApp != null && containerApp != null && lastContainerApp.equalsIgnoreCase(containerApp);
        boolean isSameLanguageCode = lastLanguageCode != null && languageCode != null && lastLanguageCode.equalsIgnoreCase(languageCode);
        // keyboardState starts null, so the first call always rebinds.
        boolean isSameState = keyboardState != null && newState != null && keyboardState == newState;
        if (!isSameContainerApp || !isSameLanguageCode || !isSameState || isOrWillShowSuggestions) {
            lastContainerApp = containerApp;
            lastLanguageCode = languageCode;
            keyboardState = newState;
            updateIconVisibility(containerApp, languageCode, newState, darkTheme);
        }
        // Runs on every call, even when app, language and state are unchanged.
        updateSlantedState(containerApp, languageCode, newState);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_right_strip_view, this);
            mainIcons = new ArrayList<IconType>();
            CustomisationPrefs.getInstance().loadRightStripOrder(mainIcons);
            if (mainIcons == null || mainIcons.isEmpty()) {
                mainIcons = StripIconActions.instance.parseIconTypes(getResources().getStringArray(R.array.right_strip_icons));
                CustomisationPrefs.getInstance().setRightStripOrder(mainIcons);
            }
            suggestionIcons = StripIconActions.instance.parseIconTypes(getResources().getStringArray(R.array.right_strip_icons_suggestions));
            slanted = getResources().getBoolean(R.bool.show_slanted_right_strip);
            showMicClose = getResources().getBoolean(R.bool.show_mic_close);
            animateIn = getResources().getBoolean(R.bool.top_icon_appear_anim);
            this.context = context;
            // Before any icon has been checked, the strip is assumed to have visible icons exactly
            // when it is slanted.
            hasVisibleIcons = slanted;
            angledSeparator = findViewById(R.id.angledSeparatorView);
            // expanded is still false, so this sets only hasBeenShown and the separator and leaves
            // the recycler alone; the recycler is looked up only after this block.
            showMainIcons();
            if (slanted) {
                angledSeparator.setVisibility(View.VISIBLE);
            } else {
                angledSeparator.setVisibility(View.GONE);
            }
            // With the drop view attached and slanted set, the separator stays visible.
            if (CustomisationFlags.dropViewAttached && slanted) {
                angledSeparator.setVisibility(View.VISIBLE);
            }
        }
        dropRecycler = (DropRecycler) findViewById(R.id.rightStripRecycler);
        setupRecycler();
    }

    private void populateIcons(ArrayList<IconType> rightStripOrder) {
        if (dropRecycler != null) dropRecycler.setIcons(rightStripOrder);
    }

    /**
     * Counts the main icons that shouldShowIcon accepts for this app, language and state. Example:
     * 3 main icons with 1 accepted give a count of 1, so the separator is visible if slanted. Only
     * mainIcons are counted, even while suggestions show.
     */
    public void updateSlantedState(String containerApp, String languageCode, InputState newState) {
        int index;
        hasVisibleIcons = false;
        index = 0;
        for (IconType icon : mainIcons) {
            if (StripIconView.Companion.shouldShowIcon(true, icon, containerApp, languageCode, newState)) ++index;
        }
        hasVisibleIcons = index != 0;
        if (hasVisibleIcons && slanted) {
            angledSeparator.setVisibility(View.VISIBLE);
        } else {
            angledSeparator.setVisibility(View.GONE);
        }
        if (slanted) {
            // When slanted, the recycler gets the stored colour. The separator image is tinted
            // with SRC_IN, which keeps the drawable's shape and replaces its colour.
            dropRecycler.setBackgroundColor(backgroundColor);
            if (angledBackground == null)
                angledBackground = VectorDrawableCompat.create(context.getResources(), R.drawable.keyboard_suggestion_bar_angled_background, null);
            angledSeparator.setImageDrawable(angledBackground);
            angledSeparator.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Stores the colour and applies it at once; returns early, with the colour still stored, if
     * the views are not set yet.
     */
    public void setBackgroundColorAndTint(int color) {
        setBackgroundColorValue(color);
        if (dropRecycler == null || angledSeparator == null) return;
        if (slanted) {
            dropRecycler.setBackgroundColor(color);
            if (angledBackground == null)
                angledBackground = VectorDrawableCompat.create(context.getResources(), R.drawable.keyboard_suggestion_bar_angled_background, null);
            angledSeparator.setImageDrawable(angledBackground);
            angledSeparator.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Binds each recycler item in order and hides those whose bindIcon returns false, stopping at
     * the first null view.
     */
    private void updateIconVisibility(String containerApp, String languageCode, InputState state, boolean darkTheme) {
        int index = 0;
        ViewGroup iconView;
        while (index < dropRecycler.getIconSize()) {
            iconView = dropRecycler.getIconViewAt(index);
            if (iconView == null) break;
            iconView.setVisibility(((StripIconView) iconView).bindIcon(containerApp, languageCode, state, darkTheme) ? VISIBLE : GONE);
            ++index;
        }
    }

    /**
     * Position comes from the list the recycler shows. Returns null when the icon is absent.
     */
    public StripIconView getIconView(IconType icon) {
        // The index must fall within getIconSize(); for example -1, meaning the icon is absent,
        // gives null.
        int index = dropRecycler.indexOf(icon);
        if (index < 0 || index >= dropRecycler.getIconSize()) return null;
        return dropRecycler.getIconViewAt(index);
    }

    /**
     * Hands the focus search within the rectangle to the recycler; returns null when there is no
     * recycler.
     */
    public View findIconViewAt(Rect rect, boolean focusable) {
        if (dropRecycler != null) return dropRecycler.findFocusChild(rect, focusable);
        return null;
    }
}
