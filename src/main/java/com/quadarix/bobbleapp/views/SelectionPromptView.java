/*
 * Inflates a fixed prompt layout into this ConstraintLayout at construction and caches its text
 * and icon views. setSelectionPromptDetails fills the text in the language of the current keyboard
 * layout, clamps the line count, applies colours and loads the logo through Glide. Impressions are
 * logged only once the logo drawable is delivered to the icon.
 */
package com.quadarix.bobbleapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.model.SelectionPromptDetails;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionPromptView extends ConstraintLayout {

    private TextView text;

    private AppCompatImageView image;

    /**
     * Throws if initViews has not assigned the text view; every constructor runs initViews, so any
     * instance already has it.
     */
    private final TextView getTextView() {
        TextView textView = this.text;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("text");
        throw null;
    }

    public final AppCompatImageView getIconView() {
        AppCompatImageView appCompatImageView = this.image;
        if (appCompatImageView != null) {
            return appCompatImageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("image");
        throw null;
    }

    /**
     * Must run on a constructed view. Text and colours apply immediately, while the icon and the
     * impression log wait for the asynchronous image load.
     */
    public final void setSelectionPromptDetails(final SelectionPromptDetails selectionPromptDetails) {
        Intrinsics.checkNotNullParameter(selectionPromptDetails, "selectionPrompt");
        ActiveLanguages instance = ActiveLanguages.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "ActiveLanguagesHolder.getInstance()");
        // The prompt text is chosen by the language of the active keyboard layout, not the device
        // locale.
        String languageCode = instance.getCurrentLayout().getLanguageCode();
        int maxTextLines = selectionPromptDetails.maxTextLines;
        // Only 1 to 3 lines are allowed, anything else falls back to a single line
        if (!(1 <= maxTextLines && 3 >= maxTextLines)) {
            maxTextLines = 1;
        }
        getTextView().setText(selectionPromptDetails.getTextBasedOnLanguage(languageCode));
        getTextView().setMaxLines(maxTextLines);
        getTextView().setTextColor(selectionPromptDetails.getNormalisedTextColor());
        setBackgroundColor(selectionPromptDetails.getNormalisedBackgroundColor());
        // When the context is no longer alive no image request is made, so the icon keeps whatever
        // it showed before and no impression is logged.
        if (BobbleUtils.isContextAlive(getContext())) {
            RequestBuilder<Drawable> request = Glide.with(getContext()).load(selectionPromptDetails.logoURL);
            request.into(new CustomTarget<Drawable>() {
                // Nothing happens when the load is cleared, so the icon is not reset here.
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    Intrinsics.checkNotNullParameter(drawable, "resource");
                    SelectionPromptView.this.getIconView().setImageDrawable(drawable);
                    // Logged only after the drawable is set, so a failed load records no
                    // impression.
                    selectionPromptDetails.logImpressions();
                }
            });
        }
    }

    /**
     * Both shorter constructors chain down to the three-argument one, which is the only place
     * initViews is called.
     */
    public SelectionPromptView(Context context) {
        this(context, null);
    }

    public SelectionPromptView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SelectionPromptView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.prompt_theme_selection, this, true);
        View findViewById = findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.text)");
        this.text = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.icon);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.icon)");
        this.image = (AppCompatImageView) findViewById2;
        // Ten dp of padding is applied on every side after inflation.
        int dpToPx = DisplayUtils.dpToPx(10.0f, getContext());
        setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
    }
}
