/*
 * Shows a content prompt whose layout depends on whether a CTA text exists in the device language.
 * The constructor fixes that language and the padding. bindPrompt must run before the view shows
 * anything: it inflates the layout, fills text and colours, and starts a Glide logo load that
 * reports impressions through ImpressionListener. After binding, setClickListener targets the CTA
 * when one is visible, and showPopup shows a tinted arrow popup below the view. The popup is
 * dismissed when the view detaches.
 */
package com.quadarix.bobbleapp.views.prompt;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.databinding.FontRepliesPopupArrowBinding;
import com.quadarix.bobbleapp.model.ContentPrompt;
import com.quadarix.bobbleapp.util.DisplayUtils;

import androidx.core.content.ContextCompat;
import androidx.core.os.LocaleListCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class ContentPromptView extends ConstraintLayout {

    /**
     * True when the CTA text for languageCode is non-empty; it picks the layout and decides
     * whether setCTAMode runs.
     */
    private boolean hasCta;

    /**
     * Set by bindPrompt. showPopup returns early while it is false, because the popup needs
     * contentPrompt for its colour.
     */
    private boolean isPromptSet;

    private long bindTime;

    private ContentPrompt contentPrompt;

    private TextView text;

    private TextView ctaText;

    private AppCompatImageView image;

    /**
     * Fixed in the constructor and used for both the main text and the CTA text lookups.
     */
    private String languageCode;

    /**
     * At most one popup is held. showPopup dismisses the previous one before replacing it, and
     * detaching dismisses it.
     */
    private PopupWindow popupWindow;

    public ContentPromptView(Context context) {
        // Goes through the marker constructor with mask 2, which swaps in a null attribute set.
        this(context, null, 2, null);
    }

    /**
     * Tints the rounded background with the prompt's CTA colour. Android Q and later use
     * BlendModeColorFilter; older versions use the PorterDuff overload, both in SRC_OVER mode.
     * ctaText is stored without a null check in bindPrompt, so each use here is guarded.
     */
    private final void setCTAMode(ContentPrompt contentPrompt) {
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.white_background_radius_five);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (background != null) {
                background.setColorFilter(new BlendModeColorFilter(contentPrompt.getNormalisedCTABackgroundColor(), BlendMode.SRC_OVER));
            }
        } else if (background != null) {
            background.setColorFilter(contentPrompt.getNormalisedCTABackgroundColor(), PorterDuff.Mode.SRC_OVER);
        }
        TextView textView = this.ctaText;
        if (textView != null) {
            textView.setBackground(background);
        }
        TextView textView2 = this.ctaText;
        if (textView2 != null) {
            textView2.setTextColor(contentPrompt.getNormalisedCTATextColor());
        }
        TextView textView3 = this.ctaText;
        if (textView3 != null) {
            textView3.setText(contentPrompt.getCTATextBasedOnLanguage(this.languageCode));
        }
    }

    public final void bindPrompt(ContentPrompt contentPrompt) {
        Intrinsics.checkNotNullParameter(contentPrompt, "contentPrompt");
        this.isPromptSet = true;
        this.bindTime = System.currentTimeMillis();
        this.contentPrompt = contentPrompt;
        // An empty CTA text for the language, for example "", picks the no-CTA layout and later
        // skips setCTAMode.
        this.hasCta = contentPrompt.getCTATextBasedOnLanguage(this.languageCode).length() > 0;
        LayoutInflater.from(getContext()).inflate(this.hasCta ? R.layout.content_prompt_cta : R.layout.content_prompt_no_cta, this, true);
        View findViewById = findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.text)");
        this.text = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.icon);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.icon)");
        this.image = (AppCompatImageView) findViewById2;
        // cta_text is not checked for null, so ctaText stays null when the inflated layout lacks
        // it.
        this.ctaText = (TextView) findViewById(R.id.cta_text);
        int textMaxLines = contentPrompt.getTextMaxLines();
        // Only 1 to 3 lines are allowed, anything else falls back to a single line
        if (!(1 <= textMaxLines && 3 >= textMaxLines)) {
            textMaxLines = 1;
        }
        TextView textView = this.text;
        if (textView != null) {
            textView.setText(contentPrompt.getTextBasedOnLanguage(this.languageCode));
            TextView textView2 = this.text;
            if (textView2 != null) {
                textView2.setMaxLines(textMaxLines);
                TextView textView3 = this.text;
                if (textView3 != null) {
                    textView3.setTextColor(contentPrompt.getNormalisedTextColor());
                    setBackgroundColor(contentPrompt.getNormalisedBackgroundColor());
                    // The listener logs the prompt's impression trackers only after the logo load
                    // succeeds.
                    RequestBuilder<Drawable> request = Glide.with(getContext()).load(contentPrompt.getLogoURL()).listener(new ImpressionListener(contentPrompt));
                    AppCompatImageView appCompatImageView = this.image;
                    if (appCompatImageView != null) {
                        request.into(appCompatImageView);
                        // CTA styling runs last, after the main text, colours and image request
                        // are set up.
                        if (this.hasCta) {
                            setCTAMode(contentPrompt);
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("image");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("text");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("text");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("text");
        throw null;
    }

    @Override
    public void onDetachedFromWindow() {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            // Dismissed before the parent's detach handling so the popup window does not outlive
            // this view.
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Call after bindPrompt. Before it, ctaText is null and the listener goes on the whole view
     * instead of the CTA.
     */
    public final void setClickListener(View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(onClickListener, "listener");
        TextView textView = this.ctaText;
        // A missing or non-visible CTA routes clicks to the whole prompt; a visible CTA gets the
        // listener alone.
        if (textView == null || textView.getVisibility() != View.VISIBLE) {
            setOnClickListener(onClickListener);
            return;
        }
        TextView textView2 = this.ctaText;
        if (textView2 == null) {
            return;
        }
        textView2.setOnClickListener(onClickListener);
    }

    public ContentPromptView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // "en" stays the language when the configured locale list is empty.
        String language = "en";
        this.languageCode = language;
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        Configuration configuration = resources.getConfiguration();
        // Use the first configured locale's language, defaulting to "en"
        LocaleListCompat locales;
        // API 24 and later read the full LocaleList; older versions wrap the single configuration
        // locale. Only the first entry is used either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            locales = LocaleListCompat.wrap(localeList);
        } else {
            locales = LocaleListCompat.create(configuration.locale);
        }
        Intrinsics.checkNotNullExpressionValue(locales, "it");
        if (!locales.isEmpty()) {
            Locale locale = locales.get(0);
            Intrinsics.checkNotNullExpressionValue(locale, "it[0]");
            language = locale.getLanguage();
        }
        Intrinsics.checkNotNullExpressionValue(language, "ConfigurationCompat.getL\u2026 it[0].language\n        }");
        this.languageCode = language;
        // Six dp of padding is set here, before any layout is inflated by bindPrompt.
        int dpToPx = DisplayUtils.dpToPx(6.0f, context);
        setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
    }

    /**
     * Silently does nothing until bindPrompt has run. Each call builds a fresh arrow popup and
     * discards the previous one.
     */
    public final void showPopup(View view) {
        Intrinsics.checkNotNullParameter(view, "anchorView");
        if (!this.isPromptSet) {
            return;
        }
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        FontRepliesPopupArrowBinding popupArrow = FontRepliesPopupArrowBinding.inflate(LayoutInflater.from(getContext()));
        Intrinsics.checkNotNullExpressionValue(popupArrow, "FontRepliesPopupArrowBin…utInflater.from(context))");
        float dimension = getResources().getDimension(R.dimen.prompt_arrow_dimensions);
        ImageView imageView = popupArrow.imageView4;
        Intrinsics.checkNotNullExpressionValue(imageView, "popupArrow.imageView4");
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The arrow is square, with both sides taken from the same dimension resource and
        // truncated to whole pixels.
        int arrowSize = (int) dimension;
        layoutParams.width = arrowSize;
        layoutParams.height = arrowSize;
        ImageView imageView2 = popupArrow.imageView4;
        ContentPrompt contentPrompt = this.contentPrompt;
        if (contentPrompt != null) {
            // The arrow is tinted with the prompt's background colour so it matches the view.
            imageView2.setColorFilter(contentPrompt.getNormalisedBackgroundColor());
            // false keeps the popup unfocusable so input stays with the current window.
            this.popupWindow = new PopupWindow(popupArrow.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            float dimension2 = getResources().getDimension(R.dimen.prompt_arrow_dimensions);
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // Horizontally centre the arrow under the anchor view
            float width = ((view.getWidth() - dimension2) / 2) + rect.left;
            PopupWindow popupWindow2 = this.popupWindow;
            if (popupWindow2 != null) {
                // Anchored to this view rather than the passed view, with that horizontal offset,
                // no vertical offset and TOP|START gravity.
                popupWindow2.showAsDropDown(this, (int) width, 0, Gravity.TOP | Gravity.START);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contentPrompt");
        throw null;
    }

    public ContentPromptView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask replaces the attribute set with null; any other mask passes it
        // through.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }
}
