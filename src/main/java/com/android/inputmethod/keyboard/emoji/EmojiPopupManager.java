/*
 * Shows a popup grid of an emoji's base form and its variants next to a key view, and applies the
 * one the user taps. show picks the layout and column count from how many forms there are, fills
 * the grid, and posts the display onto the anchor's message queue. A tap sets the emoji's skin
 * tone, queues the mapping in EmojiRepository for a later save, notifies the listener and
 * dismisses the popup. The popup lives in a static field, so all instances share one popup and
 * each show closes the previous one.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiTextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppUtils;

public final class EmojiPopupManager {

    private final OnEmojiSelectedListener listener;
    private static PopupWindow popupWindow;

    public EmojiPopupManager(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, final Emoji emoji, final int position, int padding, final int type) {
        EmojiPopupManager.dismiss();

        // The base form goes first, followed by the variants for the given type.
        final List<String> emojiList = new ArrayList<>(emoji.getVariants(type));
        emojiList.add(0, emoji.getName());

        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());

        // Exactly 26 forms (the base plus 25 variants) select the layout with a separate base
        // view, and item margins become zero.
        int layout = emojiList.size() == 26 ? R.layout.emoji_skin_popup_fitzpatrick : R.layout.emoji_skin_popup;
        int padding_ = emojiList.size() == 26 ? 0 : padding;

        final View contentView = View.inflate(anchor.getContext(), layout, null);
        GridLayout grid = contentView.findViewById(R.id.emoji_grid);

        final int measuredWidth = DisplayUtils.dpToPx(45, anchor.getContext());

        int h = 0; // Height of grid
        int spanCount = 5;
        int rowCount = 0;
        int error = 2;

        if (emojiList.size() == 26) { // Fitzpatrick
            spanCount = 5;
            grid.setOrientation(GridLayout.HORIZONTAL);
            rowCount = 5;
            // One cell height more than the five grid rows, to make room for the separate base
            // view.
            h = measuredWidth * 6;
            error = 2;

            // Remove and display plain emoji
            EmojiTextView emojiTextView = contentView.findViewById(R.id.emojiText);
            // After the base is taken out, 25 variants remain and fill the 5 x 5 grid.
            final String skinTone = emojiList.remove(0);
            emojiTextView.setText(skinTone);
            emojiTextView.setOnClickListener(v -> onSkinToneSelected(emoji, skinTone, position, v));
        } else {
            // Picks the first of 4 or 6 that divides the count evenly, else 5. For example, 8
            // forms give 4 columns and 2 rows, 6 give 6 columns and 1 row, and 7 give 5 columns
            // and ceil(7 / 5) = 2 rows.
            if (emojiList.size() % 4 == 0) {
                spanCount = 4;
            } else if (emojiList.size() % 6 == 0) {
                spanCount = 6;
            } else {
                spanCount = 5;
            }
            int numRows = (int) Math.ceil((float) emojiList.size() / (float) spanCount);
            h = measuredWidth * numRows;
            error = 1;
            rowCount = numRows;
        }

        // Width wraps the content; height is the grid height plus padding_ once above and once
        // below.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, h
                + padding_ * 2);

        grid.setRowCount(rowCount);
        grid.setColumnCount(spanCount);

        for (final String value : emojiList) {
            EmojiTextView item = (EmojiTextView) inflater.inflate(R.layout.emoji_item, grid, false);
            item.setText(value);

            GridLayout.LayoutParams params = (GridLayout.LayoutParams) item
                    .getLayoutParams();
            params.setMargins(padding_, padding_, padding_, padding_);

            item.setOnClickListener(v -> onEmojiSelected(emoji, value, position, v));

            grid.addView(item);
        }

        popupWindow.setOutsideTouchable(true);

        LayerDrawable drawable
                = (LayerDrawable) ContextCompat.getDrawable(anchor.getContext(), R.drawable.rounded_transparent_popup_skin);

        GradientDrawable roundedShape = (GradientDrawable) drawable.findDrawableByLayerId(R.id.shape_round);

        if (AppUtils.isLightThemeEnabled()){
            roundedShape.setColor(ContextCompat.getColor(anchor.getContext() , R.color.light_theme_bg));
        } else {
            roundedShape.setColor(ContextCompat.getColor(anchor.getContext() , R.color.dark_theme_bg));
        }

        popupWindow.setElevation(DisplayUtils.dpToPx(5, anchor.getContext()));
        popupWindow.setBackgroundDrawable(drawable);
        // For example, with a 120 px anchor, 2 rows and error 1, the popup is lifted 360 px plus 2
        // dp.
        int heightOfPopup = anchor.getHeight() * (rowCount + error);
        int offset = heightOfPopup + (DisplayUtils.dpToPx(2,anchor.getContext()));

        // Shown on a later pass of the anchor's queue. If dismiss runs first, the field is null
        // and nothing is shown.
        anchor.post(() -> showPopupBelow(anchor, offset));
    }

    /**
     * With no listener, neither the skin tone nor the mapping is stored; the popup is only
     * dismissed.
     */
    private void onSkinToneSelected(Emoji emoji, String skinTone, int position, View view) {
        if (listener != null) {
            emoji.setSkinTone(skinTone);
            EmojiRepository.getInstance().putSkinMapping(emoji.getName(), skinTone);
            listener.onEmojiSelected(emoji, position);
        }
        EmojiPopupManager.dismiss();
    }

    private void onEmojiSelected(Emoji emoji, String value, int position, View view) {
        if (listener != null) {
            emoji.setSkinTone(value);
            EmojiRepository.getInstance().putSkinMapping(emoji.getName(), value);
            listener.onEmojiSelected(emoji, position);
        }
        EmojiPopupManager.dismiss();
    }

    private static void showPopupBelow(View view, int offset) {
        if (popupWindow != null) {
            // A negative y offset moves the popup up from its default drop-down spot below the
            // anchor.
            popupWindow.showAsDropDown(view, 0, -offset);
        }
    }

    /**
     * Static, so any caller can close the shared popup; it does nothing when no popup is held.
     */
    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(Emoji emoji, int position);
    }
}
