/*
 * Sets up one row of the phrase list, and `viewType` chooses between two kinds of row. Type 1 is a
 * phrase row: its foreground, background, title and text views are looked up and kept in fields,
 * and its icons, separators and colours are set for a light or dark theme. Type 0 is an add row:
 * its label, icon and card colour are themed, and a quick tap on it either shows a portrait-only
 * toast in landscape or calls the callback. All theming happens once, in the constructor, so a
 * holder keeps the theme it was built with. The getters hand out the phrase-row views and throw
 * when the field was never set.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.callbacks.PhraseCallback;
import com.android.inputmethod.keyboard.clipboard.overlay.OverlayManager;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.ToastManager;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import kotlin.jvm.internal.Intrinsics;

public final class PhraseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row kind fixed at construction: 1 builds a phrase row and 0 an add row, while any other
     * value looks up and themes nothing.
     */
    private int viewType;
    /**
     * This field and the five phrase-row views below it are set only when `viewType` is 1. Reading
     * these public fields directly gives null on other rows, while the getters throw.
     */
    public RelativeLayout foregroundView;
    public LinearLayout backgroundView;
    public LinearLayout demoBgView;
    public TextView tvTitle;
    public TextView phraseTextViewDemo;
    public TextView phraseTextView;
    /**
     * Set only when `viewType` is 0. The lookup result is not checked when assigned, so a layout
     * without this id fails later, at the `checkNotNull` inside the theme branch.
     */
    private ImageView addPhraseIcon;

    /**
     * `itemView`, `phrasesInterface` and `context` must be non-null, or the parameter checks throw
     * at once. `isLightTheme` is needed only for `viewType` 0 or 1, where it is unboxed.
     */
    public PhraseViewHolder(View itemView, int viewType, final PhraseCallback phrasesInterface, Boolean isLightTheme, final Context context) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(phrasesInterface, "phrasesInterface");
        Intrinsics.checkNotNullParameter(context, "context");

        this.viewType = viewType;
        if(viewType == 1) {
            View foreground = itemView.findViewById(R.id.rl_foreground);
            // Each lookup fails with an exception if the inflated layout lacks the id, so a
            // phrase-row layout must contain all six ids here, plus the icon and separator ids
            // used by the theming below.
            Intrinsics.checkNotNullExpressionValue(foreground, "itemView.findViewById(R.id.rl_foreground)");
            foregroundView = (RelativeLayout) foreground;
            View background = itemView.findViewById(R.id.ll_phraseBg);
            Intrinsics.checkNotNullExpressionValue(background, "itemView.findViewById(R.id.ll_phraseBg)");
            backgroundView = (LinearLayout) background;
            View demoBg = itemView.findViewById(R.id.ll_phraseBgAction);
            Intrinsics.checkNotNullExpressionValue(demoBg, "itemView.findViewById(R.id.ll_phraseBgAction)");
            demoBgView = (LinearLayout) demoBg;
            View title = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.tv_title)");
            tvTitle = (TextView) title;
            View phrase = itemView.findViewById(R.id.phrases_textView);
            Intrinsics.checkNotNullExpressionValue(phrase, "itemView.findViewById(R.id.phrases_textView)");
            phraseTextView = (TextView) phrase;
            View phraseDemo = itemView.findViewById(R.id.tv_phrases_textView_view);
            Intrinsics.checkNotNullExpressionValue(phraseDemo, "itemView.findViewById(R.\u2026tv_phrases_textView_view)");
            phraseTextViewDemo = (TextView) phraseDemo;

            // `isLightTheme` is a boxed `Boolean`, and this check makes a null value throw before
            // the `if` below unboxes it.
            Intrinsics.checkNotNull(isLightTheme);
            // isLightTheme true gives light backgrounds with black title and separators and dark icons.
            // false gives dark backgrounds with white title and separators and light icons. Both
            // branches must recolour the same set of views, or a recycled theme change leaves some
            // views mixed.
            if (isLightTheme) {
                LinearLayout linearLayout = this.demoBgView;
                if (demoBgView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("demoBg");
                    throw null;
                }
                linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight));
                ((LinearLayout) itemView.findViewById(R.id.ll_phraseBg)).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight));

                ((ImageView) itemView.findViewById(R.id.edit_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_dark, null));
                // The plain and demo separators both take the title's text colour, black here and
                // white in the dark branch, so they contrast with the background.
                itemView.findViewById(R.id.view_separator).setBackgroundColor(ContextCompat.getColor(context,R.color.black));
                itemView.findViewById(R.id.view_separator_demo).setBackgroundColor(ContextCompat.getColor(context,R.color.black));

                TextView textView = this.tvTitle;
                if (tvTitle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                    throw null;
                }
                textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                ((ImageView) itemView.findViewById(R.id.delete_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_dark_icon, null));
                ((ImageView) itemView.findViewById(R.id.edit_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_dark, null));
                ((ImageView) itemView.findViewById(R.id.delete_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_dark_icon, null));
            } else {
                LinearLayout linearLayout = this.demoBgView;
                if (demoBgView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("demoBg");
                    throw null;
                }
                linearLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.bottomMenuColorDark));
                ((LinearLayout) itemView.findViewById(R.id.ll_phraseBg)).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark));
                ((ImageView) itemView.findViewById(R.id.edit_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_light, null));
                itemView.findViewById(R.id.view_separator).setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                TextView textView = this.tvTitle;
                if (tvTitle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                    throw null;
                }
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                itemView.findViewById(R.id.view_separator_demo).setBackgroundColor(ContextCompat.getColor(context,R.color.white));

                ((ImageView) itemView.findViewById(R.id.delete_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_white_icon, null));
                ((ImageView) itemView.findViewById(R.id.edit_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_light, null));
                ((ImageView) itemView.findViewById(R.id.delete_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_white_icon, null));

            }
        }

        //Add Item
        if(this.viewType == 0) {
            this.addPhraseIcon = (ImageView) itemView.findViewById(R.id.add_phrase_item);
            // The add row reuses the `phrases_textView` id for its label and overwrites whatever
            // text the layout had with the add-new-shortcut string.
            View layoutView = itemView.findViewById(R.id.phrases_textView);
            Intrinsics.checkNotNullExpressionValue(layoutView, "itemView.findViewById(R.id.phrases_textView)");
            ((TextView) layoutView).setText(context.getResources()
                    .getString(R.string.add_new_shortcut));
            // Same null rule as for the phrase row: the add row also needs a non-null
            // `isLightTheme`.
            Intrinsics.checkNotNull(isLightTheme);
            // Same colour rule as the phrase row: isLightTheme true means dark text on a light card,
            // false means white text on a dark card.
            if (isLightTheme) {
                ImageView imageView = this.addPhraseIcon;
                Intrinsics.checkNotNull(imageView);
                imageView.setImageDrawable(VectorDrawableCompat.create(context.getResources(),
                        R.drawable.ic_list_icon_add, null));
                ((TextView) itemView.findViewById(R.id.phrases_textView)).setTextColor(
                        ContextCompat.getColor(context,R.color.bottomMenuColorDark));
                ((CardView) itemView.findViewById(R.id.card_add_shortcut)).setCardBackgroundColor(
                        ContextCompat.getColor(context,R.color.heading_bg_colorLight));
            }
            else {
                ImageView imageView = this.addPhraseIcon;
                Intrinsics.checkNotNull(imageView);
                imageView.setImageDrawable(VectorDrawableCompat.create(context.getResources(),
                        R.drawable.ic_add_dark, null));
                ((TextView) itemView.findViewById(R.id.phrases_textView)).setTextColor(
                        ContextCompat.getColor(context, R.color.white));
                ((CardView) itemView.findViewById(R.id.card_add_shortcut)).setCardBackgroundColor(
                        ContextCompat.getColor(context,R.color.heading_bg_colorDark));
            }
            // The listener returns true for every event, so the row consumes down, move and up
            // alike, and no click handler on the row ever fires. Only a quick `ACTION_UP` leads to
            // any action.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    Intrinsics.checkNotNullExpressionValue(event, "event");
                    // ACTION_UP within 200 ms of the down counts as a tap. For example, down
                    // at 1000 ms and up at 1150 ms acts, while up at 1250 ms is ignored.
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 200) {
                        // The overlay is hidden on every quick tap, before the orientation is
                        // checked, so it closes in landscape too.
                        OverlayManager.hideOverlayLayer();
                        Resources resources = context.getResources();
                        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
                        // Orientation is read from the context's resources at tap time, not at
                        // construction, so a rotation after the row was built is taken into
                        // account.
                        Configuration configuration = resources.getConfiguration();
                        // Adding a phrase is refused in landscape and
                        // the user is told to switch to portrait.
                        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ToastManager.getInstance()
                                    .showToast(context.getResources()
                                            .getString(R.string.switch_portait_add_reply));
                        } else {
                            // In portrait, calling `onPhrasesCleared` on the callback is the only
                            // action the tap takes.
                            phrasesInterface.onPhrasesCleared();

                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Throws an `UninitializedPropertyAccessException` whenever `phraseTextView` is null, which
     * holds for an add row or any `viewType` other than 1. Callers should check `getViewType`
     * before using this or the getters below.
     */
    public final TextView getPhraseTextView() {
        TextView textView = this.phraseTextView;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPhraseTextView");
        throw null;
    }

    /**
     * Like the other view getters, this is valid only for a phrase row and throws otherwise.
     */
    public final TextView getPhraseTextViewDemo() {
        TextView textView = this.phraseTextViewDemo;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPhraseTextView_demo");
        throw null;
    }

    public final RelativeLayout getForegroundView() {
        RelativeLayout relativeLayout = this.foregroundView;
        if (relativeLayout != null) {
            return relativeLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("foregroundView");
        throw null;
    }

    public final LinearLayout getBackgroundView() {
        LinearLayout linearLayout = this.backgroundView;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("backgroundView");
        throw null;
    }

    public final LinearLayout getDemoBgView() {
        LinearLayout linearLayout = this.demoBgView;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("demoBg");
        throw null;
    }

    public final TextView getTvTitle() {
        TextView textView = this.tvTitle;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
        throw null;
    }

    /**
     * Returns the value given to the constructor, unchanged.
     */
    public final int getViewType() {
        return viewType;
    }
}
