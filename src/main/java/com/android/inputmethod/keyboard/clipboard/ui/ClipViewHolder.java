/*
 * RecyclerView row holder for the clipboard list. The constructor binds views only for view type
 * 0. For that type it finds the text, title, pin mark, toggle and three row layouts, sets fixed
 * label strings, and picks colors and drawables for a light or dark theme. For any other type
 * every view field stays null, and each getter then throws UninitializedPropertyAccessException.
 * Callers should therefore use the getters only on type-0 holders.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.quadarix.bobbleapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class ClipViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are public and non-final, so other code can read or replace them directly. Only
     * the getters below apply the uninitialized check.
     */
    public TextView clipTextView;
    public TextView tvTitle;
    public ImageView clipboardMark;
    public ToggleButton mClipboardToggleButton;
    /**
     * The three layouts are bound from rl_forground, ll_clipBg and ll_clipUndo. The constructor
     * gives undoView and backgroundView a theme background and leaves foregroundView unchanged.
     */
    public RelativeLayout foregroundView;
    public ConstraintLayout undoView;
    public LinearLayout backgroundView;
    /**
     * context must be non-null for every type. isLightTheme is only checked when type is 0.
     */
    public ClipViewHolder(View itemView,int type, Context context, Boolean isLightTheme) {
        super(itemView);
       // Throws on a null itemView or context before any view lookup.
       Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(context, "context");
        // Only view type 0 carries the clip row views
        if(type==0){
            // Every lookup is followed by a non-null check. A layout missing one of these ids
            // therefore fails during construction, with the id in the message, rather than later
            // when the view is used.
            View textView = itemView.findViewById(R.id.clip_textView);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.findViewById(R.id.clip_textView)");
            this.clipTextView = (TextView) textView;

            View textView1 = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(textView1, "itemView.findViewById(R.id.tv_title)");
            this.tvTitle = (TextView) textView1;
            // The title is always set to the recent string, whatever clip the row later shows.
            this.tvTitle.setText(context.getResources().getString(R.string.recent));

            View toggleButton = itemView.findViewById(R.id.clipboard_toggle_btn);
            Intrinsics.checkNotNullExpressionValue(toggleButton, "itemView.findViewById(R.id.clipboard_toggle_btn)");
            this.mClipboardToggleButton = (ToggleButton) toggleButton;

            View foregroundView = itemView.findViewById(R.id.rl_forground);
            Intrinsics.checkNotNullExpressionValue(foregroundView, "itemView.findViewById(R.id.rl_forground)");
            this.foregroundView = (RelativeLayout) foregroundView;

            View backgroundView = itemView.findViewById(R.id.ll_clipBg);
            Intrinsics.checkNotNullExpressionValue(backgroundView, "itemView.findViewById(R.id.ll_clipBg)");
            this.backgroundView = (LinearLayout) backgroundView;

            View clipboardMark = itemView.findViewById(R.id.clipboard_pin);
            Intrinsics.checkNotNullExpressionValue(clipboardMark, "itemView.findViewById(R.id.clipboard_pin)");
            this.clipboardMark = (ImageView) clipboardMark;


            View undoView = itemView.findViewById(R.id.ll_clipUndo);
            Intrinsics.checkNotNullExpressionValue(undoView, "itemView.findViewById(R.id.ll_clipUndo)");
            this.undoView = (ConstraintLayout) undoView;
            // The delete, undo and deleted labels get their strings here but are not kept in
            // fields. The theme branch below looks each of them up again by id.
            TextView deleteText = (TextView) itemView.findViewById(R.id.tv_deleteText);
            Intrinsics.checkNotNullExpressionValue(deleteText, "itemView.tv_deleteText");
            deleteText.setText(context.getResources().getString(R.string.slide_to_delete));

            TextView undoText = (TextView) itemView.findViewById(R.id.tv_undoText);
            Intrinsics.checkNotNullExpressionValue(undoText, "itemView.tv_undoText");
            undoText.setText(context.getResources().getString(R.string.undo));

            TextView textDeleted = (TextView) itemView.findViewById(R.id.tv_textDeleted);
            Intrinsics.checkNotNullExpressionValue(textDeleted, "itemView.tv_textDeleted");
            textDeleted.setText(context.getResources().getString(R.string.clip_deleted));

           // A null isLightTheme fails here, but only for view type 0.
           Intrinsics.checkNotNull(isLightTheme);
            // Light theme: black title, the grey rounded drawable on the undo and background
            // layouts, dark icon variants, and the dark_theme_bg color on the delete, undo and
            // deleted labels.
            if (isLightTheme) {
                this.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                this.undoView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_grey_appswitcher));
                ImageView imageView = (ImageView) itemView.findViewById(R.id.delete_icon);
                Intrinsics.checkNotNullExpressionValue(imageView, "itemView.delete_icon");
                // VectorDrawableCompat.create is given a null theme here. The delete icon is set
                // as a background, while the undo icon below is set as the image.
                imageView.setBackground(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_dark_icon, null));
                ((TextView) itemView.findViewById(R.id.tv_deleteText)).setTextColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
                this.backgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_grey_appswitcher));
                ((ImageView) itemView.findViewById(R.id.undo_icon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.return_undo));
                ((TextView) itemView.findViewById(R.id.tv_undoText)).setTextColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
                ((TextView) itemView.findViewById(R.id.tv_textDeleted)).setTextColor(ContextCompat.getColor(context, R.color.dark_theme_bg));

            } else {
                // Dark theme mirrors the light branch: white title and white undo and deleted
                // labels, the dark rounded drawable on both layouts, white icon variants, and
                // light_theme_bg on the delete label.
                this.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
                this.undoView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_dark_theme_appswitcher));
                ImageView imageView = (ImageView) itemView.findViewById(R.id.delete_icon);
                Intrinsics.checkNotNullExpressionValue(imageView, "itemView.delete_icon");
                imageView.setBackground(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_white_icon, null));
                ((TextView) itemView.findViewById(R.id.tv_deleteText)).setTextColor(ContextCompat.getColor(context, R.color.light_theme_bg));
                ((ImageView) itemView.findViewById(R.id.undo_icon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.return_undo_white));
                ((TextView) itemView.findViewById(R.id.tv_undoText)).setTextColor(ContextCompat.getColor(context, R.color.white));
                ((TextView) itemView.findViewById(R.id.tv_textDeleted)).setTextColor(ContextCompat.getColor(context, R.color.white));
                this.backgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_dark_theme_appswitcher));
            }

            ToggleButton clipboardToggleButton = this.mClipboardToggleButton;
            if (clipboardToggleButton == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mClipboardToggleButton");
                throw null;
            } else {
                // The toggle gets the check_uncheck_toggle drawable as its background in both
                // themes.
                clipboardToggleButton.setBackground(VectorDrawableCompat.create(context.getResources(), R.drawable.check_uncheck_toggle, null));

            }
        }
    }
    /**
     * Returns the bound view, or throws UninitializedPropertyAccessException when the holder was
     * built with a type other than 0. Every getter below follows the same rule for its own field.
     */
    public final TextView getClipTextView() {
        TextView clipTextView = this.clipTextView;
        if(clipTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clipTextView");
        }

        return clipTextView;
    }

    public final TextView getTvTitle() {
        TextView tvTitle = this.tvTitle;
        if (tvTitle == null) {
           Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
        }

        return tvTitle;
    }

    public final ImageView getClipboardMark() {
        ImageView clipboardMark = this.clipboardMark;
        if (clipboardMark == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clipboardMark");
            throw null;
        }else{
            return clipboardMark;

        }
    }

    public final ToggleButton getMClipboardToggleButton() {
        ToggleButton clipboardToggleButton = this.mClipboardToggleButton;
        if (clipboardToggleButton == null) {
           Intrinsics.throwUninitializedPropertyAccessException("mClipboardToggleButton");
        }
        return clipboardToggleButton;
    }
    public final RelativeLayout getForegroundView() {
        RelativeLayout foregroundView = this.foregroundView;
        if (foregroundView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundView");
        }
        return foregroundView;
    }
    public final ConstraintLayout getUndoView() {
        ConstraintLayout undoView = this.undoView;
        if (undoView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("undoView");
        }
        return undoView;
    }
    public final LinearLayout getBackgroundView() {
        LinearLayout backgroundView = this.backgroundView;
        if (backgroundView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundView");
        }
        return backgroundView;
    }

}
