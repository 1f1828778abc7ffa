/*
 * Feeds ordered lists of IconType values into a RecyclerView for three kinds of icon strip: a left
 * strip, a right strip and a drag-and-drop grid, chosen by setStripMode. The strips can be shown
 * inside the keyboard or in the app's settings screen, chosen by the constructor flag. The icons
 * list is what every method reads and edits: setIcons or replaceIcons install it, fillDummyIcons
 * pads it with DUMMY placeholders up to the strip's slot count, and splitOverflow hides the tail
 * of a long keyboard grid behind a SEE_MORE item. A long press starts a platform drag that carries
 * a CustomisationFlags.ViewParams, and tryMoveDraggedIcon, onDragExited, onDropped and
 * onDragStarted then reorder the list, save the order to CustomisationPrefs and update per-icon
 * usage maps. Visibility of each icon cell is shared through the IconPositionStore held by the
 * keyboard controller.
 */
package com.quadarix.bobbleapp.customisation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripAlignment;
import com.quadarix.bobbleapp.topbar.StripIconActions;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as its own click and long-click listener for every bound cell, so onClick and onLongClick
 * tell cells apart by their tag and by the StripIconView found inside them.
 */
public class IconStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder builds a SeeMoreViewHolder
     * for any code other than iconViewType.
     */
    public final int iconViewType = 0;
    public final int seeMoreViewType = 1;
    /**
     * Minimum number of real (non-DUMMY) icons the left strip must keep; startDrag refuses to lift
     * an icon once countRealIcons is at or below it. rightCapacity plays the same role for the
     * right strip.
     */
    public int leftCapacity;
    public int rightCapacity = 1;
    /**
     * Backing list taken as given by setIcons and replaceIcons and returned as is by getIcons, so
     * callers and this adapter work on the same list object.
     */
    public ArrayList<IconType> icons;
    /**
     * Icons cut from the end of a long keyboard grid by splitOverflow, kept in their original
     * order until showHiddenIcons appends them back.
     */
    public ArrayList<IconType> overflowIcons;
    /**
     * Total cells a strip shows, real icons plus DUMMY padding; fillDummyIcons pads up to this
     * count.
     */
    public int leftSlotCount;
    public int rightSlotCount;
    /**
     * Usable row width in pixels for app grid cells, or -1 while unset; only the app-mode
     * constructor path sets it, and onBindViewHolder skips width sizing on -1.
     */
    public int gridItemWidth = -1;
    public int itemMargin = 4;
    public int itemPadding = 8;
    public int cornerRadius = 8;
    /**
     * Read once at construction; holds a per-icon visibility value that onBindViewHolder applies
     * and that startDrag, moveIconTo and onDragStarted change around a drag.
     */
    public IconPositionStore visibilityPolicy = KeyboardController.getInstance().getIconPositionStore();
    /**
     * Together with DRAG_VIEW mode and keyboard mode, decides whether splitOverflow collapses the
     * list.
     */
    public boolean seeMoreEnabled = true;
    /**
     * Rounded backgrounds sharing cornerRadius; dummyBackground is tinted through a colour filter
     * rather than given a fill colour.
     */
    public GradientDrawable dummyBackground, whiteBackground, transparentBackground;
    /**
     * Loaded lazily for the keyboard grid; in light mode each bind replaces them with the light
     * variant, so after that they hold the light drawable.
     */
    public Drawable stripBackground = null;
    public Drawable dragModeBackground = null;
    private boolean keyboardMode;
    private DragListener dragListener;
    /**
     * Must be set through setStripMode before binding or any drag call, since several methods call
     * stripMode.equals or switch on it.
     */
    private ViewType stripMode;
    private final Context context;
    private boolean gridMode;
    private boolean lightMode = false;


    /**
     * Keyboard mode uses the stored strip minima and maxima directly, while app mode subtracts
     * each side's forbidden count. For example, a left maximum of 5 with 1 forbidden gives
     * leftSlotCount 5 in the keyboard and 4 in the app.
     */
    public IconStripAdapter(boolean keyboardMode, Context context) {
        this.context = context;
        this.keyboardMode = keyboardMode;
        CustomisationPrefs pref = CustomisationPrefs.getInstance();
        int leftStipMin = pref.getLeftStripMin();
        int leftStripMax = pref.getLeftStripMax();
        int rightStripMax = pref.getRightStripMax();
        int rightStripMin = pref.getRightStripMin();
        leftCapacity = keyboardMode ? leftStipMin : leftStipMin - pref.getLeftStripForbidden();
        leftSlotCount = keyboardMode ? leftStripMax : leftStripMax - pref.getLeftStripForbidden();
        rightSlotCount = keyboardMode ? rightStripMax : rightStripMax - pref.getRightStripForbidden();
        rightCapacity = keyboardMode ? rightStripMin : rightStripMin - pref.getRightStripForbidden();
        itemPadding = (int) context.getResources().getDimension(R.dimen._8sdp);
        cornerRadius = DisplayUtils.dpToPx(8.0F, context);
        if (!keyboardMode) {
            itemMargin = (int) context.getResources().getDimension(R.dimen._3sdp);
            // The app grid width is the device width minus a _4sdp gutter on each side, minus the
            // margins between cells. A row of n cells has 2n - 2 inner margins because the first
            // and last cells drop their outer margin in onBindViewHolder. With width 1000, gutter
            // 10, n = 4 and margin 5 that gives 1000 - 20 - 30 = 950, so each cell later gets 950
            // / 4 = 237 pixels.
            gridItemWidth = (int) (KeyboardPrefs.getInstance().getDeviceWidth() - (context.getResources().getDimension(R.dimen._4sdp) * 2));
            gridItemWidth -= (Math.max(leftSlotCount, rightSlotCount) * 2 - 2) * itemMargin;
        }
        whiteBackground = new GradientDrawable();
        transparentBackground = new GradientDrawable();
        whiteBackground.setCornerRadius(cornerRadius);
        transparentBackground.setCornerRadius(cornerRadius);
        whiteBackground.setColor(context.getResources().getColor(R.color.white));
        transparentBackground.setColor(context.getResources().getColor(R.color.black_transparent_5));
        dummyBackground = new GradientDrawable();
        dummyBackground.setCornerRadius(cornerRadius);
        dummyBackground.setColorFilter(context.getResources().getColor(R.color.bobble_background_light), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Reads the position first because the icon is gone from the list once removed. onDragStarted
     * calls it on another instance through ViewParams.dropAdapter.
     */
    private void removeIcon(IconType icon) {
        int index = icons.indexOf(icon);
        icons.remove(icon);
        notifyItemRemoved(index);
    }

    public boolean isKeyboardMode() {
        return keyboardMode;
    }

    /**
     * Shifts one icon and lets RecyclerView animate the move; both indices must be below the list
     * size, otherwise nothing changes.
     */
    public void moveItem(int from, int to) {
        if (from == to) return;

        if (icons != null && icons.size() > from && icons.size() > to) {
            IconType fromIcon = icons.remove(from);
            icons.add(to, fromIcon);
            notifyItemMoved(from, to);
        }
    }


    /**
     * Pins SETTINGS at index 0 only in the drag grid; other strips leave it where it is.
     */
    public void moveSettingsToFront() {
        if (stripMode.equals(ViewType.DRAG_VIEW)) {
            if (icons != null && !icons.isEmpty()) {
                if (icons.get(0) != IconType.SETTINGS) {
                    //Move setting icon to first place.
                    if (icons.contains(IconType.SETTINGS)) {
                        moveItem(icons.indexOf(IconType.SETTINGS), 0);
                    }
                }
            }
        }
    }

    public ArrayList<IconType> getIcons() {
        return icons;
    }

    /**
     * Pads the list with DUMMY entries until it reaches the strip's slot count. The drag grid is
     * never padded, and in the keyboard padding happens only while the drop view is attached. With
     * 5 slots and 3 icons, two DUMMY entries are appended; when the list already meets or exceeds
     * the slot count, the loop adds none.
     */
    public void fillDummyIcons() {
        if (stripMode == ViewType.DRAG_VIEW) return;
        if (keyboardMode && !CustomisationFlags.dropViewAttached)
            return;

        // Any mode other than LEFT_STIRP uses rightSlotCount.
        int remaining = stripMode == ViewType.LEFT_STIRP ? leftSlotCount : rightSlotCount;
        remaining -= icons.size();

        for (int i = 0; i < remaining; i++) {
            icons.add(IconType.DUMMY);
        }

        // In the keyboard, STICKERS is pulled out and put back after the padding, at the start or
        // the end depending on a boolean resource, so placeholders never sit between it and that
        // edge.
        if (keyboardMode) {
            if (icons.contains(IconType.STICKERS)) {

                if (context.getResources().getBoolean(R.bool.sticker_icon_fixed_at_start)) {
                    icons.remove(IconType.STICKERS);
                    icons.add(0, IconType.STICKERS);
                } else {
                    icons.remove(IconType.STICKERS);
                    icons.add(IconType.STICKERS);
                }
            }
        }


        notifyDataSetChanged();
    }

    /**
     * Expands a collapsed keyboard grid: the last item, the SEE_MORE marker appended by
     * splitOverflow, is removed, and the hidden icons are appended after the seven that stayed in
     * view.
     */
    public void showHiddenIcons() {
        if (stripMode.equals(ViewType.DRAG_VIEW) && keyboardMode) {
            if (overflowIcons != null && !overflowIcons.isEmpty()) {
                // After the removal, the size equals the marker's old index, which is why
                // icons.size() is the position notified.
                icons.remove(icons.size() - 1);
                notifyItemRemoved(icons.size());
                icons.addAll(overflowIcons);

                // Seven is the number of icons splitOverflow leaves in view, so the inserted range
                // starts there. With 7 in view and 3 hidden, the size becomes 10 and positions 7
                // to 9 are announced.
                if ((icons.size() > 7 && (icons.size() <= 7 + overflowIcons.size())))
                    notifyItemRangeInserted(7, overflowIcons.size());

                // Clearing turns a second call into a no-op and sets the count shown by the
                // SEE_MORE label back to zero.
                overflowIcons.clear();

            }
        }
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException. Because earlier
     * DUMMY entries are already gone, indexOf finds the current one, so the notified index matches
     * the removed cell.
     */
    public void removeDummyIcons() {
        Iterator<IconType> iterator = icons.iterator();
        while (iterator.hasNext()) {
            IconType s = iterator.next();
            if (s == IconType.DUMMY) {
                int indexOf = icons.indexOf(s);
                iterator.remove();
                notifyItemRemoved(indexOf);
            }
        }
    }

    /**
     * Counts non-DUMMY entries but returns -1 rather than 0 for a list with none, so a capacity
     * check such as realIconCount <= leftCapacity also holds for an empty strip.
     */
    public int countRealIcons(){
    	int count = 0;
        for (IconType iconType : icons) {
            if (iconType != IconType.DUMMY){
                count ++;
            }
        }
        return count == 0 ? -1 : count;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        // Icon cells and the SEE_MORE cell are bound separately. The keyboard path does nothing
        // until a keyboard view exists, since it reaches into the suggestion strip.
        if (h instanceof IconViewHolder) {

            if ((KeyboardController.getInstance().getKeyboardView() == null) && keyboardMode) {
                return;
            }

            final IconViewHolder holder = (IconViewHolder) h;
            holder.iconView.setForKeyboard(keyboardMode);
            holder.iconView.setViewType(stripMode);
            holder.iconView.setHapticFeedbackEnabled(true);
            holder.iconView.setIconByType(icons.get(position));


            if (keyboardMode) {

                // Keyboard grid cells show only the image. Icons that are not fixed get a
                // drag-mode background while the drop view is attached; otherwise the background
                // is cleared, so a recycled view does not keep it.
                if (gridMode) {
                    ImageView iconImage = holder.iconView.getIconImage();

                    if (CustomisationFlags.dropViewAttached && !CustomisationFlags.isFixedIcon(icons.get(position))) {

                        if (dragModeBackground == null) {
                            dragModeBackground = ContextCompat.getDrawable(context, R.drawable.drag_mode_back);
                        }

                        if (lightMode) {
                            dragModeBackground = ContextCompat.getDrawable(context, R.drawable.drag_mode_back_light);
                        }

                        if (iconImage != null) {
                            iconImage.setBackground(dragModeBackground);
                        }
                    } else {
                        if (iconImage != null) {
                            iconImage.setBackground(null);
                            iconImage.setBackgroundColor(Color.TRANSPARENT);
                        }


                    }

                    // -2 is WRAP_CONTENT: the cell takes its image's width and the full height of
                    // the row.
                    holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-2, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.label.setVisibility(View.GONE);
                } else {
                    // Non-grid keyboard cells get vertical margins and a text label coloured for
                    // the current theme.
                    ViewGroup.MarginLayoutParams itemMargin = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
                    int i = (int) context.getResources().getDimension(R.dimen._11sdp);
                    itemMargin.setMargins(0, i, 0, i);
                    holder.label.setText(StripIconActions.instance.getIconLabel(icons.get(position), context));
                    holder.label.setTextColor(lightMode ? Color.BLACK : Color.WHITE);
                }

                // CUSTOMISE has its menu icon reset to the unflipped state each time it binds.
                if (holder.iconView.getmIconType() != null && holder.iconView.getmIconType().equals(IconType.CUSTOMISE)) {
                    holder.iconView.applyMenuFlipIcon(false);
                }

                if (stripMode.equals(ViewType.DRAG_VIEW)) {
                    if (stripBackground == null) {
                        stripBackground = ContextCompat.getDrawable(context, R.drawable.strip_icons_back);
                    }

                    if (lightMode) {
                        stripBackground = ContextCompat.getDrawable(context, R.drawable.strips_icon_back_light);
                    }

                    holder.iconView.setBackground(stripBackground);
                }


                // Lets the suggestion strip apply its own state to the icon view before visibility
                // is decided below.
                if (KeyboardController.getInstance().getKeyboardView() != null) {
                    KeyboardController.getInstance().getInputView().getSuggestionStripView().updateIconView(holder.iconView);
                }

                // A visibility stored for this icon, such as INVISIBLE while it is being dragged,
                // overrides whatever the view had.
                if (visibilityPolicy != null && visibilityPolicy.hasPosition(icons.get(position))) {
                    holder.itemView.setVisibility(visibilityPolicy.getPosition(icons.get(position)));
                }

                // Placeholders stay collapsed to zero size unless the drop view is attached and
                // they serve as drop slots.
                if (holder.iconView.getmIconType() == IconType.DUMMY && !CustomisationFlags.dropViewAttached) {
                    holder.hide();
                }

                // The container, not the whole item, receives the listeners; onClick and startDrag
                // then look for the icon_view inside it.
                holder.container.setOnClickListener(this);
                holder.container.setOnLongClickListener(this);

            } else {
                // In app cells the first cell has no left margin and the last no right margin,
                // matching the 2n - 2 inner margins subtracted from gridItemWidth. A list of one
                // cell takes the first branch.
                ViewGroup.MarginLayoutParams itemMarginParams = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
                if (position == 0) {
                    itemMarginParams.setMargins(0, itemMargin, itemMargin, itemMargin);
                } else if (position == getItemCount() - 1) {
                    itemMarginParams.setMargins(itemMargin, itemMargin, 0, itemMargin);
                } else {
                    itemMarginParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                }

                if (gridMode) {
                    // Splits the usable width evenly over the larger strip's slot count, so both
                    // strips line up cell for cell.
                    if (gridItemWidth != -1)
                        itemMarginParams.width = gridItemWidth / Math.max(leftSlotCount, rightSlotCount);
                }

                holder.itemView.setPadding(0, itemPadding, 0, itemPadding);

                if (context != null) {
                    // Real icons sit on the tinted dummyBackground; placeholders sit on the
                    // dummy_icon_back_app drawable.
                    if (holder.iconView.getmIconType() != IconType.DUMMY) {
                        if (holder.iconView.getIconImage() != null)
                            holder.iconView.getIconImage().setBackground(dummyBackground);
                    } else {
                        if (holder.iconView.getIconImage() != null)
                            holder.iconView.getIconImage().setBackground(ContextCompat.getDrawable(context, R.drawable.dummy_icon_back_app));
                    }

                    // Alpha is set both ways so that a recycled cell that once held STICKERS goes
                    // back to full opacity.
                    if (holder.iconView.getmIconType() == IconType.STICKERS)
                        h.itemView.setAlpha(0.5f);
                    else
                        h.itemView.setAlpha(1f);
                }

                // Icons the suggestion strip reports as not allowed are collapsed, even in the app
                // screen.
                if (KeyboardController.getInstance().getKeyboardView() != null) {
                    KeyboardController.getInstance().getInputView().getSuggestionStripView().updateIconView(holder.iconView);
                    if (!KeyboardController.getInstance().getInputView().getSuggestionStripView().isIconAllowed(false, holder.iconView.getmIconType())) {
                        holder.hide();
                    }
                }

                if (visibilityPolicy != null && visibilityPolicy.hasPosition(icons.get(position))) {
                    holder.itemView.setVisibility(visibilityPolicy.getPosition(icons.get(position)));
                }

                // App cells respond only to long presses, and those always go to startDrag because
                // keyboardMode is false.
                holder.container.setOnLongClickListener(this);

                holder.label.setText(StripIconActions.instance.getIconLabel(icons.get(position), context));
                // Placeholders get a transparent image and the placeholder background on the icon
                // view itself; real icons have that background cleared, for reuse.
                if (holder.iconView.getmIconType() == IconType.DUMMY) {
                    holder.iconView.getIconImage().setImageResource(R.color.transparent);
                    holder.iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.dummy_icon_back_app));
                } else {
                    holder.iconView.setBackground(null);
                }
            }
        } else if (h instanceof SeeMoreViewHolder) {
            // Builds an underlined label from the _s_more format string, filled with the number of
            // hidden icons and rendered through Html.fromHtml.
            String desc = "<u>" + String.format(context.getResources().getString(R.string._s_more), String.valueOf(overflowIcons.size())) + "</u>";
            ((SeeMoreViewHolder) h).moreLabel.setText(Html.fromHtml(desc));
            if (lightMode) {
                ((SeeMoreViewHolder) h).moreLabel.setTextColor(Color.BLACK);
                ((SeeMoreViewHolder) h).seeLabel.setTextColor(Color.BLACK);
            } else {
                ((SeeMoreViewHolder) h).moreLabel.setTextColor(context.getResources().getColor(R.color.white_three));
                ((SeeMoreViewHolder) h).seeLabel.setTextColor(context.getResources().getColor(R.color.white_three));
            }
            // Tag 1 marks the "see more" item for onClick.
            h.itemView.setTag(1);
            h.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // The SEE_MORE cell is the only view given an Integer tag, 1, in onBindViewHolder; a click
        // on it expands the grid and does nothing else.
        if (v.getTag() instanceof Integer) {
            if ((Integer) v.getTag() == 1) {
                showHiddenIcons();
                return;
            }
        }

        final StripIconView iconView = v.findViewById(R.id.icon_view);
        if (iconView == null) return;

        final IconType iconTypeId = iconView.getmIconType();
        if (iconTypeId == IconType.VOICE) {
            checkView((StripIconView) iconView);
        }

        // Only icons already present in the session map are marked as used; the map is written
        // back even when nothing changed.
        HashMap<IconType, Boolean> iconUsedInSessionHashmap = CustomisationPrefs.getInstance().getIconUsedInSession();
        if (iconUsedInSessionHashmap != null) {
            if (iconUsedInSessionHashmap.containsKey(iconTypeId)) {
                iconUsedInSessionHashmap.put(iconTypeId, true);
            }
            CustomisationPrefs.getInstance().setIconUsedInSession(iconUsedInSessionHashmap);
        }


        // Usage is recorded before this check, so a click without a live keyboard view is still
        // counted but triggers no action.
        if (KeyboardController.getInstance().getKeyboardView() == null) return;

        // The strip mode selects the alignment passed to StripIconActions; only the branch
        // matching the current mode runs.
        if (stripMode.equals(ViewType.LEFT_STIRP)) {
            StripIconActions.instance.onStripIconClick(iconView, KeyboardController.getInstance().getInputView().getSuggestionStripView().getStripViewListsner(), StripAlignment.LEFT);
        }

        if (stripMode.equals(ViewType.RIGHT_STRIP)) {
            StripIconActions.instance.onStripIconClick(iconView, KeyboardController.getInstance().getInputView().getSuggestionStripView().getStripViewListsner(), StripAlignment.RIGHT);
        }

        if (stripMode.equals(ViewType.DRAG_VIEW)) {
            StripIconActions.instance.onStripIconClick(iconView, KeyboardController.getInstance().getInputView().getSuggestionStripView().getStripViewListsner(), StripAlignment.None);
        }

        // The language switch updates its own icon after the action, and the keyboard view is
        // refreshed last so it reflects the result.
        if (iconTypeId == IconType.LANGUAGE_SWITCH) {
            iconView.applyLanguageIcon();
        }

        BobbleUtils.refreshKeyboardView();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Icon cells take a layout chosen by gridMode; every other view type gets the see-more
        // layout.
        if (viewType == iconViewType)
            if (gridMode)
                return new IconViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_view, parent, false));
            else
                return new IconViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_view_grid, parent, false));
        else
            return new SeeMoreViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_see_more, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Any position holding SEE_MORE gets the see-more view type.
        if (icons.get(position).equals(IconType.SEE_MORE))
            return seeMoreViewType;
        else return iconViewType;
    }

    @Override
    public int getItemCount() {
        return icons != null ? icons.size() : 0;
    }

    @Override
    public boolean onLongClick(View v) {
        // Dragging is always allowed in the app, and in the keyboard only while the drop view is
        // attached. Otherwise the long press goes to the keyboard controller, and returning false
        // reports it as unhandled.
        performHaptic(v);

        if (CustomisationFlags.dropViewAttached || !keyboardMode)
            return startDrag(v);
        else {
            KeyboardController.getInstance().onStripIconLongPress(false);
            return false;
        }
    }

    public void insertIcon(int pos, IconType icon) {
        // Positions at or past the end are ignored, so this only inserts before an existing icon
        // and pushes that icon one place along.
        if (icons.size() <= pos) return;

        if (pos <= icons.size() - 1) {
            icons.add(pos, icon);
        } else {
            icons.add(icon);
        }

        notifyItemInserted(pos);
    }

    /**
     * Always writes the keyboard preference keys, whereas persistIcons and onDropped use the app
     * keys outside keyboard mode; it then pads and rebinds the list.
     */
    public void saveIconOrder() {
        if (icons == null)
            return;

        switch (stripMode) {
            case LEFT_STIRP:
                CustomisationPrefs.getInstance().setLeftStripOrder(icons);
                break;
            case RIGHT_STRIP:
                CustomisationPrefs.getInstance().setRightStripOrder(icons);
                break;
            case DRAG_VIEW:
                CustomisationPrefs.getInstance().setDragNDropOrder(icons);
                break;
        }

        fillDummyIcons();
        notifyDataSetChanged();
    }

    private boolean startDrag(View v) {
        // Marks customisation as used even when the drag is refused below.
        CustomisationPrefs.getInstance().markCustomisationUsed();
        final StripIconView iconView = v.findViewById(R.id.icon_view);

        if (iconView == null) return false;

        // A left strip at or below its minimum keeps its icons. The min-limit event is posted only
        // when a real icon was pressed and the strip has more slots than its minimum. With
        // capacity 2, 4 slots and two real icons, pressing one posts the event and returns false.
        if (stripMode.equals(ViewType.LEFT_STIRP)) {
            if (icons != null) {
                int realIconCount = countRealIcons();
                if (realIconCount <= leftCapacity) {
                    if (iconView.getmIconType() != IconType.DUMMY) {
                        if (leftSlotCount > leftCapacity) {
                            EventBus.getDefault().post(CustomisationFlags.minLimitEvent);
                        }
                    }
                    return false;
                }
            }
        }

        // The right strip refuses in the same way, but it always posts the string event
        // can_not_move.
        if (stripMode.equals(ViewType.RIGHT_STRIP)) {

           if(icons != null) {
                int realIconCount = countRealIcons();
                if (realIconCount <= rightCapacity) {
                    EventBus.getDefault().post("can_not_move");
                    return false;
                }
            }
        }

        // ViewParams travels as the drag's local state and records where the drag started: the
        // real-icon count, the icon's centre, the strip type and the dragged icon.
        final CustomisationFlags.ViewParams viewParams = new CustomisationFlags.ViewParams();
        Rect rect = new Rect();
        iconView.getDrawingRect(rect);

        if (icons != null) {
            viewParams.selectedIndex = countRealIcons();
        }

        // The rect starts in the icon's own coordinates and is offset into the coordinates of the
        // icon's grandparent when both parents exist.
        ViewGroup vg = (ViewGroup) iconView.getParent();
        if (vg != null) {
            vg = (ViewGroup) vg.getParent();
        }

        if (vg != null) {
            vg.offsetDescendantRectToMyCoords(iconView, rect);
        }

        viewParams.endX = rect.centerX();
        viewParams.endY = rect.centerY();
        viewParams.stripType = stripMode;

        viewParams.sourceIcon = iconView.getmIconType();
        // Fixed icons and placeholders never start a drag; among them, only STICKERS posts the
        // can_not_move event.
        if (CustomisationFlags.isFixedIcon(viewParams.sourceIcon) || viewParams.sourceIcon == IconType.DUMMY) {
            if (viewParams.sourceIcon == IconType.STICKERS) {
                EventBus.getDefault().post("can_not_move");
            }
            return false;
        }

        final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(iconView);
        // lastIndex records where the icon sat before the drag, read before any reordering.
        viewParams.lastIndex = icons.indexOf(viewParams.sourceIcon);

        // The listener hears of the drag before the platform drag begins.
        if (dragListener != null)
            dragListener.onDrag(viewParams);

        // The source cell is made INVISIBLE, which keeps its space, so the list shows a gap while
        // the shadow moves; moveIconTo and onDragStarted set it VISIBLE again.
        if (visibilityPolicy != null && visibilityPolicy.hasPosition(viewParams.sourceIcon)) {
            visibilityPolicy.setPosition(viewParams.sourceIcon, View.INVISIBLE);
            notifyItemChanged(icons.indexOf(viewParams.sourceIcon));
        }

        // startDragAndDrop exists from API 24; older versions use the deprecated startDrag with
        // the same arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            iconView.startDragAndDrop(null, shadowBuilder, viewParams, 0);
        } else {
            iconView.startDrag(null, shadowBuilder, viewParams, 0);
        }

        return true;
    }

    /**
     * Saves a cleaned order: placeholders are removed first and duplicates filtered by
     * StripIconActions, then the strip is padded again for display. Keyboard and app orders are
     * stored under separate keys.
     */
    public void persistIcons() {
        removeDummyIcons();

        if (keyboardMode) {
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().setLeftStripOrder(StripIconActions.instance.removeDuplicateIconTypes(icons));
                    break;
                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().setRightStripOrder(StripIconActions.instance.removeDuplicateIconTypes(icons));
                    break;
                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().setDragNDropOrder(StripIconActions.instance.removeDuplicateIconTypes(icons));
                    break;

            }
        } else {
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().setLeftStripAppOrder(StripIconActions.instance.removeDuplicateIconTypes(icons));
                    break;
                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().setRightStripAppOrder(StripIconActions.instance.removeDuplicateIconTypes(icons));
                    break;
                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().setDragNDropAppOrder(StripIconActions.instance.removeDuplicateIconTypes(icons));
                    break;

            }
        }

        fillDummyIcons();
    }

    /**
     * Unlike moveItem, it rejects negative indices and makes the moved icon visible again, then
     * rebinds its new position so the stored visibility takes effect.
     */
    public void moveIconTo(int from, int to) {
        if (icons == null || icons.size() <= from || from < 0 || icons.size() <= to || to < 0)
            return;

        IconType icon = icons.remove(from);
        icons.add(to, icon);
        notifyItemMoved(from, to);
        visibilityPolicy.setPosition(icon, View.VISIBLE);
        notifyItemChanged(to);
    }

    /**
     * Moves the icon with ViewParams.sourceIcon.
     * If the moving icon is not the same as the source icon
     * then the icon is reverted back to its original position.
     * This prevents the dragging of other icons other than
     * the one that started the drag event.
     *
     * @param from       Current position
     * @param to         New position
     * @param viewParams ViewParams for the landing view
     * @return false if the positions are equal or another icon is at the current position.
     */
    public boolean tryMoveDraggedIcon(int from, int to, CustomisationFlags.ViewParams viewParams) {
        // A different icon found at from is put back at the same index without any notify, so the
        // list ends up unchanged.
        if (from == to) return false;
        if (icons != null && icons.size() > from && icons.size() > to) {
            IconType icon = icons.remove(from);
            if (!icon.equals(viewParams.sourceIcon)) {
                icons.add(from, icon);
                return false;
            }

            icons.add(to, icon);
            notifyItemMoved(from, to);
        }
        return true;
    }

    /**
     * Saves the list as it stands, without the placeholder removal and duplicate filtering that
     * persistIcons does, then pads and rebinds everything. If the drop was a swap animation, the
     * adapter in dropAdapter then has targetIcon replaced by sourceIcon, and the flag is cleared
     * so this happens once.
     */
    public void onDropped(CustomisationFlags.ViewParams viewParams) {
        if (keyboardMode) {
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().setLeftStripOrder(icons);
                    break;
                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().setRightStripOrder(icons);
                    break;
                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().setDragNDropOrder(icons);
                    break;

            }
        } else {
            switch (stripMode) {
                case LEFT_STIRP:
                    CustomisationPrefs.getInstance().setLeftStripAppOrder(icons);
                    break;
                case RIGHT_STRIP:
                    CustomisationPrefs.getInstance().setRightStripAppOrder(icons);
                    break;
                case DRAG_VIEW:
                    CustomisationPrefs.getInstance().setDragNDropAppOrder(icons);
                    break;

            }
        }


        fillDummyIcons();
        notifyDataSetChanged();

        if (viewParams.animating) {
            viewParams.animating = false;
            viewParams.dropAdapter.replaceIcon(viewParams.targetIcon, viewParams.sourceIcon);
        }
    }

    /**
     * Restores the dragged icon's visibility in this strip, then settles the adapter recorded in
     * dropAdapter. It only rebinds the icon there when the drag animated, stayed within one strip
     * type or was not dropped; otherwise it removes the icon from that adapter.
     */
    public void onDragStarted(final CustomisationFlags.ViewParams viewParams) {
        visibilityPolicy.setPosition(viewParams.sourceIcon, View.VISIBLE);
        notifyItemChanged(icons.indexOf(viewParams.sourceIcon));

        if (viewParams.animating || stripMode == viewParams.stripType || !viewParams.dropped) {
            int indexOfSource = viewParams.dropAdapter.indexOfIcon(viewParams.sourceIcon);
            // Rebinds only when the icon sits within the first countRealIcons positions; a -1 from
            // either call leaves it alone.
            if (indexOfSource >= 0 && indexOfSource < viewParams.dropAdapter.countRealIcons())
                viewParams.dropAdapter.notifyItemChanged(indexOfSource);
        } else {
            viewParams.dropAdapter.removeIcon(viewParams.sourceIcon);
        }

        // Same SETTINGS pinning as moveSettingsToFront.
        if (stripMode.equals(ViewType.DRAG_VIEW)) {
            if (icons != null && !icons.isEmpty()) {
                if (icons.get(0) != IconType.SETTINGS) {
                    /*Move setting icon to first place.*/
                    if (icons.contains(IconType.SETTINGS)) {
                        moveItem(icons.indexOf(IconType.SETTINGS), 0);
                    }
                }
            }
        }

        // The usage maps are loaded, created empty when missing, adjusted for icons crossing
        // between the drag grid and a strip, and always written back; pendingIconsLog is raised on
        // every call.
        int addVal = 1;
        CustomisationFlags.pendingIconsLog = true;
        HashMap<IconType, Integer> iconNotUsedCountHashmap = CustomisationPrefs.getInstance().getIconNotUsedCount();
        HashMap<IconType, Boolean> iconUsedInSessionHashmap = CustomisationPrefs.getInstance().getIconUsedInSession();
        if (iconNotUsedCountHashmap == null) iconNotUsedCountHashmap = new HashMap<>();
        if (iconUsedInSessionHashmap == null) iconUsedInSessionHashmap = new HashMap<>();

        // When the drag began in the drag grid and this adapter is another strip, the icon starts
        // being tracked, unless it already is, with a not-used count of 0 (addVal - 1) and a
        // session flag of false.
        if (viewParams.stripType == ViewType.DRAG_VIEW && stripMode != viewParams.stripType) {
            if (!iconNotUsedCountHashmap.containsKey(viewParams.sourceIcon)) {
                iconNotUsedCountHashmap.put(viewParams.sourceIcon, addVal - 1);
            }

            if (!iconUsedInSessionHashmap.containsKey(viewParams.sourceIcon)) {
                iconUsedInSessionHashmap.put(viewParams.sourceIcon, false);
            }

        } else if (stripMode == ViewType.DRAG_VIEW && viewParams.stripType != ViewType.DRAG_VIEW) {

            // When this adapter is the drag grid and the drag began in a strip, the source icon
            // stops being tracked; in a swap, targetIcon starts being tracked instead.
            iconNotUsedCountHashmap.remove(viewParams.sourceIcon);
            iconUsedInSessionHashmap.remove(viewParams.sourceIcon);

            if(viewParams.animating){
                if (!iconNotUsedCountHashmap.containsKey(viewParams.targetIcon)) {
                    iconNotUsedCountHashmap.put(viewParams.targetIcon, addVal - 1);
                }

                if (!iconUsedInSessionHashmap.containsKey(viewParams.targetIcon)) {
                    iconUsedInSessionHashmap.put(viewParams.targetIcon, false);
                }
            }

        }
        CustomisationPrefs.getInstance().setIconNotUsedCount(iconNotUsedCountHashmap);
        CustomisationPrefs.getInstance().setIconUsedInSession(iconUsedInSessionHashmap);

    }

    /**
     * The dragged icon left this strip without being dropped here: the icon put in as a preview
     * while it hovered comes out again and the placeholders come back.
     */
    public void onDragExited(final CustomisationFlags.ViewParams viewParams) {
        // Acts only when the drag is marked as dropped and the icon is still here; clearing
        // dropped stops a second exit from removing it again.
        if (viewParams.dropped && containsIcon(viewParams.sourceIcon)) {
            removeIconType(viewParams.sourceIcon);
            viewParams.dropped = false;
            fillDummyIcons();
            notifyDataSetChanged();
        }
    }

    public void removeIconType(IconType iconType) {
        if (icons == null) return;

        // Removes only the first occurrence and notifies its index.
        if (icons.contains(iconType)) {
            int indexOf = icons.indexOf(iconType);
            icons.remove(iconType);
            notifyItemRemoved(indexOf);
        }
    }

    private void performHaptic(View v) {
        // FLAG_IGNORE_GLOBAL_SETTING makes the tap vibrate even when the system haptic setting is
        // off.
        v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * The overflow is split before padding, so the SEE_MORE marker counts toward the list;
     * stripMode and keyboardMode must already be set, because both calls depend on them.
     */
    public void setIcons(ArrayList<IconType> icons) {
        this.icons = icons;
        splitOverflow(this.icons);
        fillDummyIcons();
    }

    public void splitOverflow(ArrayList<IconType> items) {
        // Only a keyboard drag grid with seeMoreEnabled collapses. With more than 8 icons, the
        // first 7 stay, the rest move to overflowIcons and SEE_MORE is appended; 10 icons become 7
        // plus the marker, and overflowIcons holds the last 3. Exactly 8 fit without a marker.
        if (stripMode != ViewType.DRAG_VIEW || !seeMoreEnabled || !keyboardMode)
            return;

        if (items.size() > 8) {
            if (overflowIcons == null)
                overflowIcons = new ArrayList<>();
            overflowIcons.clear();

            // Reversing lets the iterator take items from the end, and the two later reversals
            // restore the original order in both lists; keepCount is the number of icons moved
            // out.
            Collections.reverse(items);

            int count = 0;

            int keepCount = items.size() - 7;

            for (Iterator<IconType> it = items.iterator(); it.hasNext() && count < keepCount; ) {
                overflowIcons.add(it.next());
                count++;
                it.remove();
            }

            Collections.reverse(items);
            Collections.reverse(overflowIcons);

            items.add(IconType.SEE_MORE);
        }
    }

    /**
     * Removes and then reinserts at the same index, appending when position was the last index.
     * With 3 icons and position 2, the list shrinks to 2 and the new icon is appended at index 2;
     * position must be a valid index.
     */
    public void replaceIconAt(int position, IconType icon) {
        if (icons != null) {
            icons.remove(position);
            if (position < icons.size()) {
                icons.add(position, icon);
            } else {
                icons.add(icon);
            }
        }

        notifyItemChanged(position);
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public boolean containsIcon(IconType dummy) {
        return icons.contains(dummy);
    }

    /**
     * Installs a new backing list and pads or strips placeholders depending on whether the drop
     * view is attached, without splitting off an overflow as setIcons does.
     */
    public void replaceIcons(ArrayList<IconType> icons) {
        this.icons = icons;

        if (CustomisationFlags.dropViewAttached)
            fillDummyIcons();
        else
            removeDummyIcons();

        notifyDataSetChanged();
    }

    /**
     * Returns -1 for a missing or empty list, as well as for an icon that is not found.
     */
    public int indexOfIcon(IconType icon) {
        if (icons == null || icons.size() == 0)
            return -1;
        else
            return icons.indexOf(icon);
    }

    private void checkView(StripIconView voiceIcon) {
        if (voiceIcon == null) return;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    /**
     * Returns null instead of throwing for an out-of-range index.
     */
    public IconType getIconAt(int index) {
        if (index < 0 || index >= icons.size())
            return null;
        else return icons.get(index);
    }

    public void setStripMode(ViewType stripMode) {
        this.stripMode = stripMode;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void replaceIcon(IconType from, IconType to) {
        // Collections.replaceAll swaps every occurrence of from, but only the first occurrence's
        // position is rebound.
        if (icons == null || icons.size() == 0) return;

        int indexOfSource = icons.indexOf(from);
        if (indexOfSource == -1)
            return;

        if (Collections.replaceAll(icons, from, to)) {
            notifyItemChanged(indexOfSource);
        }
    }

    /**
     * Receives the ViewParams of a drag just before the platform drag starts.
     */
    public interface DragListener {
        void onDrag(CustomisationFlags.ViewParams params);
    }

    /**
     * Holds the icon view, its label and the container that gets the listeners;
     * defaultLayoutParams is the params object given to the view when it was inflated against its
     * parent.
     */
    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public StripIconView iconView;
        public AppCompatTextView label;
        public ViewGroup.LayoutParams defaultLayoutParams;
        public ViewGroup container;

        public IconViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.icon_view);
            label = itemView.findViewById(R.id.label);
            defaultLayoutParams = itemView.getLayoutParams();
            container = itemView.findViewById(R.id.container);
        }

        /**
         * Changes the params object the view is already using, so the cell keeps zero size until a
         * bind sets new params, as the keyboard grid path does.
         */
        public void hide() {
            defaultLayoutParams.height = 0;
            defaultLayoutParams.width = 0;
            itemView.setLayoutParams(defaultLayoutParams);
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * The two text views of the see-more cell; onBindViewHolder fills in the count and colours
     * both for the theme.
     */
    public static class SeeMoreViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView moreLabel, seeLabel;

        public SeeMoreViewHolder(View itemView) {
            super(itemView);
            moreLabel = itemView.findViewById(R.id.more);
            seeLabel = itemView.findViewById(R.id.see);
        }
    }
}
