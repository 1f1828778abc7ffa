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

import f.f.a.h_2;
import f.f.a.r.l.c;
import f.f.a.t.e_2;

import i.n.c.i_2;

/**
 * Prompt showing a localised text and a remote icon taken from SelectionPromptDetails. Its views
 * come from initViews, which every constructor runs.
 */
public final class SelectionPromptView extends ConstraintLayout {

    private TextView text;

    private AppCompatImageView image;

    /**
     * The field is assigned in initViews, so this never returns null once construction has
     * finished.
     */
    private final TextView getTextView() {
        TextView textView = this.text;
        if (textView != null) {
            return textView;
        }
        i_2.h("text");
        throw null;
    }

    public final AppCompatImageView getIconView() {
        AppCompatImageView appCompatImageView = this.image;
        if (appCompatImageView != null) {
            return appCompatImageView;
        }
        i_2.h("image");
        throw null;
    }

    public final void setSelectionPromptDetails(final SelectionPromptDetails selectionPromptDetails) {
        i_2.d(selectionPromptDetails, "selectionPrompt");
        ActiveLanguages instance = ActiveLanguages.getInstance();
        i_2.c(instance, "ActiveLanguagesHolder.getInstance()");
        // The text follows the keyboard's active layout language, not the device locale.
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
        // The icon is requested only while the context is alive. Otherwise the icon stays unset
        // and no impressions are logged.
        if (BobbleUtils.isContextAlive(getContext())) {
            h_2<Drawable> request = f.f.a.b.g(getContext()).h(selectionPromptDetails.logoURL);
            request.E(new c() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                public void onDrawableReady(Drawable drawable, f.f.a.r.m.b<? super Drawable> transition) {
                    i_2.d(drawable, "resource");
                    SelectionPromptView.this.getIconView().setImageDrawable(drawable);
                    // Impressions are logged only after the drawable reaches the view, so a failed
                    // load logs nothing.
                    selectionPromptDetails.logImpressions();
                }

                @Override
                public void onResourceReady(Object obj, f.f.a.r.m.b transition) {
                    onDrawableReady((Drawable) obj, (f.f.a.r.m.b<? super Drawable>) transition);
                }
            }, null, request, e_2.a);
        }
    }

    public SelectionPromptView(Context context) {
        this(context, null);
    }

    public SelectionPromptView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SelectionPromptView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.prompt_theme_selection, this, true);
        View findViewById = findViewById(R.id.text);
        i_2.c(findViewById, "findViewById(R.id.text)");
        this.text = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.icon);
        i_2.c(findViewById2, "findViewById(R.id.icon)");
        this.image = (AppCompatImageView) findViewById2;
        // 10dp padding on all four sides, converted to pixels for this screen.
        int dpToPx = DisplayUtils.dpToPx(10.0f, getContext());
        setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
    }
}
