/*
 * Builds a sticker image by drawing the user's text over a background loaded from the sticker's
 * medium or tiny rendition, then saves the combined bitmap and returns its path. The constructor
 * converts the text into the keyboard's selected font. renderSticker chooses the background URL,
 * derives a scale from the sticker's original height and calls drawText. drawText shrinks the font
 * size in steps of 5 until the text fits the scaled text box, draws up to three outlines and then
 * the fill, and can add a blur shadow. Layouts and text offsets from each render are kept in
 * instance fields.
 */
package com.quadarix.bobbleapp.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.staticcontent.font.FontFileManager;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Shadow;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.util.BitmapUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import java.io.IOException;
import java.util.Locale;

/**
 * Renders a sticker's custom text on top of its background image and saves the result.
 */
public class StickerRenderer {

    /**
     * Written by drawText: the fill layout, and the layout of whichever stroke was drawn last.
     */
    private StaticLayout textLayout;
    private StaticLayout strokeLayout;

    /**
     * textY is the vertical offset of the text block and textHeight is the height of the last
     * layout measured during size fitting; both are set in drawText.
     */
    private int textY = 0;
    private int textHeight = 0;
    private int spacing = 0;
    private int offset = 0;
    private Context context;
    private String text = "";
    private Sticker sticker;

    /**
     * The converted string is what gets drawn, checked for emoji and used when naming the saved
     * file.
     */
    public StickerRenderer(Context context, Sticker sticker, String text) {
        this.sticker = sticker;
        this.context = context;
        this.text = FontPreviewHelper.getInstance().convertText(text, KeyboardController.getInstance().getSelectedFont());
    }

    /**
     * Draws text into mccioComic through a Canvas, so the passed bitmap is changed in place. It
     * returns that bitmap, or addBlurShadow's result when a shadow is configured. lscale scales
     * the box size, the y position and the shadow, while scale scales the x position.
     */
    private Bitmap drawText(final float lscale, Sticker mccioSticker, Context context, String text_,
                            Bitmap mccioComic, final float scale) {


        // Cuts the text to the configured maximum length. If the last kept char is a high
        // surrogate, one fewer char is kept so that a surrogate pair is not split. For example,
        // with a maximum of 5 and a high surrogate at index 4, only 4 chars remain. The maxLength
        // > 0 guard avoids charAt(-1) and leaves an empty string when the maximum is 0.
        if (text_.length() > ApiCallPrefs.getInstance().getOtfStickerMaxLength()) {
            int maxLength = ApiCallPrefs.getInstance().getOtfStickerMaxLength();
            if (maxLength > 0 && Character.isHighSurrogate(text_.charAt(maxLength - 1))) maxLength--;
            text_ = text_.substring(0, maxLength);
        }

        // Box width and height are given in original-image units and multiplied by lscale; a
        // missing value leaves 0. X and Y are read unscaled here and scaled later, when the text
        // is positioned.
        int textBlockH = 0;
        if (mccioSticker.getCustomTextDetails().getPosition().getHeight() != null)
            textBlockH = (int) (mccioSticker.getCustomTextDetails().getPosition().getHeight() * lscale);

        int textBlockW = 0;
        if (mccioSticker.getCustomTextDetails().getPosition().getWidth() != null) {
            textBlockW = (int) (mccioSticker.getCustomTextDetails().getPosition().getWidth() * lscale);
        }

        int textXPos = 0;
        if (mccioSticker.getCustomTextDetails().getPosition().getX() != null)
            textXPos = mccioSticker.getCustomTextDetails().getPosition().getX();
        int textYPos = 0;
        if (mccioSticker.getCustomTextDetails().getPosition().getY() != null)
            textYPos = mccioSticker.getCustomTextDetails().getPosition().getY();




        String text = text_;

        Canvas canvas = new Canvas(mccioComic);

        // The font size is used exactly as given, without lscale, and stays 0 if the sticker has
        // no font size.
        int mCCIOTextSize = 0;

        if (mccioSticker.getCustomTextDetails().getFont()!=null&&mccioSticker.getCustomTextDetails().getFont().getSize() != null) {
            mCCIOTextSize = mccioSticker.getCustomTextDetails().getFont().getSize();
        }

        TextPaint textPaint = new TextPaint();
        Typeface tf = null;

        //Text Font
        if (mccioSticker.getCustomTextDetails().getFont()!=null&& mccioSticker.getCustomTextDetails().getFont().getUrl() != null) {
            textPaint.setAntiAlias(true);

            textPaint.setTextSize(mCCIOTextSize);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStyle(Paint.Style.FILL);

            FontFileManager fontFileManager = new FontFileManager();
            String assetPath = fontFileManager.getFontAssetPath(mccioSticker.getCustomTextDetails().getFont().getUrl());
            if (!assetPath.isEmpty()) {
                tf = Typeface.createFromAsset(this.context.getAssets(), assetPath);
                textPaint.setTypeface(tf);
            } else {
                if (fontFileManager.isFontDownloaded(mccioSticker.getCustomTextDetails().getFont().getUrl())) {
                    tf = Typeface.createFromFile(fontFileManager.getFontFile(mccioSticker.getCustomTextDetails().getFont().getUrl()));
                    textPaint.setTypeface(tf);
                } else {
                    try {
                        fontFileManager.downloadFont(mccioSticker.getCustomTextDetails().getFont().getUrl());
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    tf = Typeface.createFromAsset(this.context.getAssets(), "fonts/obelix.ttf"); // obelix
                    textPaint.setTypeface(tf);
                }
            }

            textPaint.setColor(Color.parseColor(mccioSticker.getCustomTextDetails().getFont().getColor()));
        }


        boolean widthFit;
        TextPaint textBorderPaint = new TextPaint();



        // This tests the constructor-converted text held in the field, not the truncated text_
        // parameter.
        boolean hasEmoji = Emoji.containsEmoji(this.text, 0);


        // Emoji text is capped at size 130 and then shrunk by 5 while its wrapped layout is taller
        // than the box, stopping once the size reaches 5 or less. For example, at 120 with a box
        // 100 px high, a 140 px layout leads to trying 115, and so on. Word widths are not checked
        // in this branch.
        if (hasEmoji) {
            mCCIOTextSize = (mCCIOTextSize > 130) ? 130 : mCCIOTextSize;
            boolean h = false;
            do {
                textPaint.setTextSize(mCCIOTextSize);
                textLayout = new StaticLayout(
                        text,
                        textPaint,                 //  Paint
                        textBlockW,                         //  Max-width
                        Layout.Alignment.ALIGN_CENTER,      //  Alignment
                        1.0f,                               //  Spacing Mult
                        0.0f,                               //  Spacing add
                        true                               //  Include pad
                );

                textHeight = textLayout.getHeight();

                if (textHeight > textBlockH && mCCIOTextSize > 5) {
                    h = false;
                    mCCIOTextSize = mCCIOTextSize - 5;
                } else if (mCCIOTextSize > 130) {
                    h = false;
                    mCCIOTextSize = mCCIOTextSize - 5;
                } else {
                    h = true;
                }

            } while (!h);
            textBorderPaint.setTextSize(mCCIOTextSize);


        } else {


            // Non-emoji text first requires every space-separated word to fit the box width on its
            // own. If any word is too wide, the size drops by 5 and all words are measured again.
            // For example, a word of 230 px at size 60 in a 200 px box leads to a retry at 55.
            // Only after every word fits is the height-fitting loop run. Both loops stop shrinking
            // once the size is 5 or less.
            do {
                widthFit = true;

                textPaint.setTextSize(mCCIOTextSize);
                String[] foo = text_.split(" ");

                for (String str : foo) {
                    if(textPaint.measureText(str) > textBlockW && mCCIOTextSize > 5) {
                        widthFit = false;
                        mCCIOTextSize = mCCIOTextSize - 5;
                        break;
                    }
                }

                if(widthFit) {
                    boolean h = false;
                    do {
                        textPaint.setTextSize(mCCIOTextSize);
                        textLayout = new StaticLayout(
                                text,
                                textPaint,                 //  Paint
                                textBlockW,                         //  Max-width
                                Layout.Alignment.ALIGN_CENTER,      //  Alignment
                                1.0f,                               //  Spacing Mult
                                0.0f,                               //  Spacing add
                                true                               //  Include pad
                        );

                        textHeight = textLayout.getHeight();

                        if (textHeight > textBlockH && mCCIOTextSize > 5) {
                            h = false;
                            mCCIOTextSize = mCCIOTextSize - 5;
                        } else {
                            h = true;
                        }

                    } while (!h);
                    // The outline paint takes the final fitted size so that its glyphs line up
                    // with the fill.
                    textBorderPaint.setTextSize(mCCIOTextSize);
                }
            } while(!widthFit);
        }

        // Centers the text block vertically in the box using integer division. For example, y 40,
        // lscale 0.5, box height 100 and text height 80 give 20 + 10 = 30.
        textY = (int) (textYPos * lscale + (textBlockH - textHeight) / 2);
        // Every layout is then drawn at the canvas origin, so this translation places all of the
        // strokes and the fill.
        canvas.translate(textXPos * scale, textY);


        if (tf != null) {
            textBorderPaint.setTypeface(tf);
        }


        // The outline paint strokes glyph edges with round joins so that thick outlines have no
        // sharp spikes.
        textBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        textBorderPaint.setStyle(Paint.Style.STROKE);
        textBorderPaint.setAntiAlias(true);
        textBorderPaint.setTypeface(tf);

        //Text Stroke


        if (mccioSticker.getCustomTextDetails().getStroke3() != null) {
            // Strokes are drawn in the order 3, 2, 1 and then the fill, so each later layer paints
            // over the earlier ones.
            if (mccioSticker.getCustomTextDetails().getStroke3().getColor() != null) {
                textBorderPaint.setColor(Color.parseColor(mccioSticker.getCustomTextDetails().getStroke3().getColor()));
                textBorderPaint.setAntiAlias(true);
            }

            if (mccioSticker.getCustomTextDetails().getStroke3().getWidth() != null) {
                int strokeWidth = mccioSticker.getCustomTextDetails().getStroke3().getWidth();
                // The stroke width is a percentage of the layout height, truncated to an int. For
                // example, a height of 80 and a width of 7 give 80 × 7 × 0.01 = 5.6, which becomes
                // 5 px.
                textBorderPaint.setStrokeWidth((int) (textLayout.getHeight() * strokeWidth * 0.01));
            }
            strokeLayout = new StaticLayout(
                    text,
                    textBorderPaint,            // TextPaint
                    textBlockW,                          // Width
                    Layout.Alignment.ALIGN_CENTER,      //  Alignment
                    1.0f,                               //  Spacing Mult
                    0.0f,                               //  Spacing add
                    true                               //  Include pad
            );
            strokeLayout.draw(canvas);
        }

        if (mccioSticker.getCustomTextDetails().getStroke2() != null) {
            // The paint is shared between strokes, so if stroke2 omits a color or width, the
            // values set for stroke3 remain in effect.
            if (mccioSticker.getCustomTextDetails().getStroke2().getColor() != null) {
                textBorderPaint.setColor(Color.parseColor(mccioSticker.getCustomTextDetails().getStroke2().getColor()));
            }

            if (mccioSticker.getCustomTextDetails().getStroke2().getWidth()!= null) {
                int strokeWidth = mccioSticker.getCustomTextDetails().getStroke2().getWidth();
                textBorderPaint.setStrokeWidth((int) (textLayout.getHeight() * strokeWidth * 0.01));
            }
            strokeLayout = new StaticLayout(
                    text,
                    textBorderPaint,            // TextPaint
                    textBlockW,                          // Width
                    Layout.Alignment.ALIGN_CENTER,      // Alignment
                    1.0f,                               //  Spacing Mult
                    0.0f,                               //  Spacing add
                    true                               //  Include pad
            );
            strokeLayout.draw(canvas);
        }


        if (mccioSticker.getCustomTextDetails().getStroke1() != null) {
            if (mccioSticker.getCustomTextDetails().getStroke1().getColor() != null) {
                textBorderPaint.setColor(Color.parseColor(mccioSticker.getCustomTextDetails().getStroke1().getColor()));
            }

            if (mccioSticker.getCustomTextDetails().getStroke1().getWidth()!= null) {
                int strokeWidth = mccioSticker.getCustomTextDetails().getStroke1().getWidth();
                textBorderPaint.setStrokeWidth((int) (textLayout.getHeight() * strokeWidth * 0.01));
            }

            strokeLayout = new StaticLayout(
                    text,
                    textBorderPaint,            // TextPaint
                    textBlockW,                          // Width
                    Layout.Alignment.ALIGN_CENTER,      // Alignment
                    1.0f,                               //  Spacing Mult
                    0.0f,                               //  Spacing add
                    true                               //  Include pad
            );
            strokeLayout.draw(canvas);
        }


        // The fill is drawn last so that it sits on top of every outline.
        textLayout.draw(canvas);
        canvas.translate(-textXPos * lscale, -textY);

        // The radius and offsets are scaled like the box. The type is upper-cased with Locale.ROOT
        // to match BlurMaskFilter.Blur constant names independently of the device locale. valueOf
        // throws IllegalArgumentException for an unknown name.
        if (mccioSticker.getCustomTextDetails().getShadow() != null) {
            Shadow shadow = mccioSticker.getCustomTextDetails().getShadow();
            mccioComic = com.zenrania.headcreation.utils.BitmapUtils.addBlurShadow(mccioComic, shadow.getColor(), (int) (shadow.getRadius() * lscale), (int) (shadow.getX() * lscale), (int) (shadow.getY() * lscale), BlurMaskFilter.Blur.valueOf(shadow.getType().toUpperCase(Locale.ROOT)));
        }
        return mccioComic;
    }

    /**
     * Returns the saved file path as a string, or an empty string when the background fails to
     * load or the sticker lacks position or original-height data.
     */
    public String renderSticker() throws IOException {
        // download sticker bg
        String downloadedURL = "";



        // Prefers the medium rendition over the tiny one, and within each rendition the PNG over
        // the JPG, taking its text-free URL.
        if (sticker.getFixedWidthMedium()!=null){
            if (sticker.getFixedWidthMedium().getPng()!=null){
                downloadedURL=sticker.getFixedWidthMedium().getPng().getWithoutTextURL();

            }
            else if (sticker.getFixedWidthMedium().getJpg()!=null){
                downloadedURL=sticker.getFixedWidthMedium().getJpg().getWithoutTextURL();
            }
        }
        else if (sticker.getFixedWidthTiny()!=null){
            if (sticker.getFixedWidthTiny().getPng()!=null){
                downloadedURL=sticker.getFixedWidthTiny().getPng().getWithoutTextURL();

            }
            else if (sticker.getFixedWidthTiny().getJpg()!=null){
                downloadedURL=sticker.getFixedWidthTiny().getJpg().getWithoutTextURL();
            }
        }

        Bitmap stickerBg = BitmapUtils.loadBitmap(downloadedURL);
        if (stickerBg == null) return "";

        // prepare sticker
        if (sticker.getCustomTextDetails() == null || sticker.getCustomTextDetails().getPosition() == null)
            return "";

        int textxPos = 0;
        if (sticker.getCustomTextDetails().getPosition().getX() != null)
            textxPos = sticker.getCustomTextDetails().getPosition().getX();
        int textyPos = 0;
        if (sticker.getCustomTextDetails().getPosition().getY() != null)
            textyPos = sticker.getCustomTextDetails().getPosition().getY();

        String text = this.text;
        // overlayH takes the rendition's width and overlayW its height; the bitmaps below are
        // overlayH wide and overlayW tall.
        int overlayH = sticker.getFixedWidthMedium() != null ? sticker.getFixedWidthMedium().getWidth(): sticker.getFixedWidthTiny().getWidth();
        int overlayW = sticker.getFixedWidthMedium() != null ? sticker.getFixedWidthMedium().getHeight(): sticker.getFixedWidthTiny().getHeight();

        if (sticker.getCustomTextDetails().getOriginalHeight() == null) return "";
        // Both scales map original-image coordinates onto the rendition. For example, a rendition
        // 256 high with an original height of 512 gives 0.5, so a 400-unit text box becomes 200
        // px.
        float lscale = (float) overlayW / (float) sticker.getCustomTextDetails().getOriginalHeight();
        float scale = (float) overlayW / (float) sticker.getCustomTextDetails().getOriginalHeight();




        Bitmap stickerCanvas = Bitmap.createBitmap(overlayH, overlayW, Bitmap.Config.ARGB_8888);
        Canvas sticker_canvas = new Canvas(stickerCanvas);

        // The text is drawn onto a transparent bitmap of the same size, which is later composited
        // over the background.
        Bitmap backBitmap = Bitmap.createScaledBitmap(stickerCanvas, overlayH, overlayW, false);

        Bitmap bFinal = drawText(lscale, sticker, context, text, backBitmap, scale);

        Paint paint = new Paint();
        // The background is drawn first and the text layer second; reversing the order would hide
        // the text under the background.
        sticker_canvas.drawBitmap(stickerBg, 0, 0, paint);
        sticker_canvas.drawBitmap(bFinal, 0, 0, paint);

         // The file is saved under a name derived from the trimmed text and the sticker id.
         return BobbleUtils.saveBitmapToPath(context, stickerCanvas, text.trim(), sticker.getId() + "").toString();
    }

}
