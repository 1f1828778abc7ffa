/*
 * Turns typed text into styled "pop text" images. renderPopText makes a one-line preview bitmap
 * sized to a caller's strip. savePopText makes a 512 by 512 WebP sticker file and returns its file
 * Uri. Both paths draw the same way: up to three outlined StaticLayout copies of the text
 * (stroke3, then stroke2, then stroke1), then a filled copy on top, then a blurred shadow, all
 * styled by a PopTextModelItem template. renderPopText picks that template by matching keywords
 * against the text and leaves its choice in the shared secondaryTemplate, typeface and useDefault
 * fields, which createTextBitmap then reads, so the saved sticker follows the last preview.
 * compressBitmap switches on the counting flag in PopTextState that addWatermark checks before
 * drawing a watermark.
 */
package com.quadarix.bobbleapp.poptext2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.webkit.URLUtil
import androidx.emoji2.text.EmojiCompat
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.bigmoji.ResourceDownloader
import com.quadarix.bobbleapp.data.repository.StickerRepo
import com.quadarix.bobbleapp.poptext.model.PopTextModelItem
import com.quadarix.bobbleapp.prefs.AppPrefs
import com.quadarix.bobbleapp.prefs.ContentPrefs
import com.quadarix.bobbleapp.util.BitmapUtils
import com.quadarix.bobbleapp.util.BobbleUtils
import com.quadarix.bobbleapp.util.DisplayUtils
import com.quadarix.bobbleapp.util.DebugLog
import com.quadarix.bobbleapp.util.FileUtils
import com.quadarix.bobbleapp.util.Optional
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Has no instance members; all state sits in the companion object, so every caller shares one set
 * of chosen templates, one cached typeface and one cached text size.
 */
public class PopTextUtil {

    /**
     * These fields are plain vars with no locking, and each render call both reads and rewrites
     * them, so the order of calls decides which template and font the next call uses.
     */
    companion object {

        /**
         * Base template, used when no keyword matches; renderPopText and createTextBitmap fall
         * back to it whenever secondaryTemplate is null.
         */
        var primaryTemplate: PopTextModelItem? = null
        /**
         * Template chosen by keyword or default-word matching in renderPopText; it wins over
         * primaryTemplate in every drawing path and in the watermark decision of savePopText.
         */
        var secondaryTemplate: PopTextModelItem? = null
        /**
         * Copied from the isDefault flag of the last template that produced a preview. When true,
         * renderPopText also searches the default word list and returns None when no word matches,
         * and compressBitmap leaves the counting flag alone.
         */
        var useDefault = false
        /**
         * Set to 1 by addWatermark each time it draws a watermark.
         */
        var lineCount = 0
        /**
         * Records where secondaryTemplate came from: false after a keyword match in sharedModels,
         * true after a match in the default word list. A keyword match may replace a word-list
         * choice, and a word-list match may replace a keyword choice, but neither replaces an
         * earlier choice of its own kind.
         */
        var bold = false
        /**
         * Typeface of the current template, loaded lazily in renderPopText. It is reset to null
         * whenever the template changes, so the next render loads the new template's font.
         * createTextBitmap only reads it and draws nothing while it is null.
         */
        var typeface: Typeface? = null
        /**
         * Preview text size in pixels, computed once from R.dimen._6sdp on the first render and
         * kept for later calls.
         */
        var textSize: Float = 0F
        /**
         * Smallest character count renderPopText accepts.
         */
        private val minTextLength = 2
        var maxWidth = -1
        /**
         * One options object shared by every background decode; createTextBitmap sets inMutable on
         * it so the decoded background can be drawn on through a Canvas.
         */
        val decodeOptions = BitmapFactory.Options()
        /**
         * Language key passed to PopTextState.filterByLanguage when a random template is picked
         * for a default-word match.
         */
        var language = "en"

        /**
         * Each of these providers converts its dp value to pixels with the application context on
         * first access and keeps the result.
         */
        private val marginProvider = lazy { DisplayUtils.dpToPx(8F, BobbleApp.getInstance().applicationContext) }

        /**
         * 100 dp in pixels; createTextBitmap starts its font-shrinking loops from this size.
         */
        private val textSizeProvider = lazy { DisplayUtils.dpToPx(100F, BobbleApp.getInstance().applicationContext) }

        private val iconSizeProvider = lazy { DisplayUtils.dpToPx(27F, BobbleApp.getInstance().applicationContext) }

        /**
         * 5 dp in pixels as a Float; addWatermark uses it as the left inset of both watermarks and
         * the bottom inset of a downloaded one.
         */
        private val paddingProvider = lazy { DisplayUtils.dpToPx(5F, BobbleApp.getInstance().applicationContext).toFloat() }

        fun textSizeValue() = textSizeProvider.value

        fun paddingValue() = paddingProvider.value

        /**
         * Returns the emoji-processed text and a single-line bitmap of it. Returns None when no
         * template applies, width or height is 0, the character count is outside [minTextLength,
         * maxCharCount], or any step throws.
         */
        fun renderPopText(inputText: StringBuilder, weakContext: WeakReference<Context>, width: Int, height: Int): Optional<Pair<String, Bitmap>> {

            // There is nothing to draw without a base template unless the default word list is on.
            // A zero width or height would make Bitmap.createBitmap throw
            // IllegalArgumentException, so those cases return early too.
            if ((primaryTemplate == null && !useDefault) || width == 0 || height == 0) {
                return Optional.None
            }

            // Every failure inside this block is caught at the end and turns into None, so the
            // returns below are the only other exits.
            try {

                val fr = FontPreviewHelper.getInstance()

                var outputStringText = inputText.toString()
                // Collapses the text to one line: "  hi\nthere   you " becomes "hi there you".
                outputStringText = outputStringText.trim().replace("\n", " ").replace("\\s+".toRegex(), " ")
                // Maps the text through FontPreviewHelper using the keyboard's selected font, so
                // both the counted text and the drawn text are this converted form.
                val otfText = fr.convertText(outputStringText, BobbleApp.getInstance().bobblePrefs.getKeyboardSelectedFont().get())

                // Let EmojiCompat process the emojis
                var textToWriteWithEmojis: CharSequence = otfText
                // Checked first because EmojiCompat.get() throws before EmojiCompat is
                // initialised; without it the converted text is drawn as is.
                if (BobbleApp.mIsEmojiCompatInitialised)
                    // The !! turns a null result into an exception that the catch turns into None.
                    textToWriteWithEmojis = EmojiCompat.get().process(otfText)!!

                //Counting Characters
                val emojiTextWithNoSpace = BobbleUtils.countCharacters(otfText)

                // The count is taken on otfText before emoji processing. With maxCharCount 40, a
                // count of 1 or of 41 returns None before any template work.
                if (emojiTextWithNoSpace < minTextLength || emojiTextWithNoSpace > PopTextState.INSTANCE.maxCharCount) {
                    return Optional.None
                }

                // The string form of the emoji-processed text is what the caller receives beside
                // the bitmap.
                val textOverride = textToWriteWithEmojis.toString()
                // The first sharedModels entry with a keyword found in the text wins and ends the
                // search. Only after the last model has failed does the default word list get a
                // turn, and only when useDefault is set. If that also fails, or is not in use, the
                // secondary choice and the typeface are cleared. With an empty sharedModels the
                // loop body never runs and the previous secondaryTemplate stays.
                outer@ for ((index, model) in PopTextState.INSTANCE.sharedModels.withIndex()) {
                    for (word in model.keywords) {
                        // The keyword is lowercased and wrapped in word boundaries, so "wow"
                        // matches "So WOW!" but not "wowza".
                        val regex = "\\b${word.lowercase(Locale.getDefault())}\\b"
                        if (Regex(regex).containsMatchIn(textToWriteWithEmojis.toString().lowercase(Locale.getDefault()))) {
                            // A keyword template replaces an empty choice or one taken from the
                            // word list. An earlier keyword choice stays even if a different model
                            // matches now. Clearing typeface forces the new template's font to
                            // load below.
                            if (secondaryTemplate == null || bold) {
                                secondaryTemplate = model
                                typeface = null
                                bold = false
                            }
                            break@outer
                        }
                    }

                    // Reached for the last model only when no model matched, since any match
                    // leaves the outer loop.
                    if (PopTextState.INSTANCE.sharedModels.lastIndex == index) {
                        if (useDefault) {
                            val words = PopTextState.INSTANCE.stringList
                            if (words != null) {
                                for ((wordIndex, word) in words.withIndex()) {
                                    val regex = "\\b${word.lowercase(Locale.getDefault())}\\b"
                                    if (Regex(regex).containsMatchIn(textToWriteWithEmojis.toString().lowercase(Locale.getDefault()))) {
                                        if (secondaryTemplate == null || !bold) {
                                            // Picks a random template for the current language. An
                                            // empty filtered list makes random() throw
                                            // NoSuchElementException, which the catch turns into
                                            // None.
                                            secondaryTemplate = PopTextState.INSTANCE
                                                    .filterByLanguage(language)
                                                    .random()
                                            typeface = null
                                            bold = true
                                        }
                                        break@outer
                                    }

                                    // Runs after each word that did not match; on the last word it
                                    // means the text holds no default word.
                                    PopTextState.INSTANCE.stringList?.run {
                                        if (lastIndex == wordIndex) {
                                            typeface = null
                                            secondaryTemplate = null
                                            // With useDefault set, a text without any default word
                                            // yields no preview even when a primary template
                                            // exists.
                                            if (primaryTemplate == null || useDefault) {
                                                return Optional.None
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without the default list, an unmatched text falls back to
                            // primaryTemplate, or returns None when there is none.
                            typeface = null
                            secondaryTemplate = null
                            if (primaryTemplate == null || useDefault) {
                                return Optional.None
                            }
                        }
                    }
                }

                // A keyword or word-list choice wins over the base template.
                val template = secondaryTemplate ?: primaryTemplate

                if (template == null) {
                    return Optional.None
                }

                // Loaded only when null, that is on the first render or after a template switch.
                // If the lookup yields null, no bitmap is drawn and the call returns None.
                if (typeface == null) {
                    // Font rows are stored under the file name of their URL (DefaultDataSeeder).
                    typeface = BobbleUtils.getTypeface(template.font?.url?.let { URLUtil.guessFileName(it, null, null) }, weakContext)
                }

                // Stays null when drawing is skipped, which the final when maps to None.
                var bitmap: Bitmap? = null

                // Empty processed text or a missing typeface skips all drawing.
                if (textToWriteWithEmojis.isNotEmpty() && typeface != null) {

                    val textPaint = TextPaint()
                    textPaint.isAntiAlias = true
                    // The fill color comes from the template font color; a malformed color string
                    // makes Color.parseColor throw IllegalArgumentException and the call return
                    // None.
                    textPaint.color = typeface.let { Color.parseColor(template.font?.color) }
                    textPaint.typeface = typeface
                    // FILL_AND_STROKE with the default stroke width, so this paint only fills the
                    // glyphs; the outlines come from the second paint below.
                    textPaint.style = Paint.Style.FILL_AND_STROKE
                    textPaint.strokeJoin = Paint.Join.ROUND

                    if (textSize == 0f) {
                        // TypedValue.applyDimension with COMPLEX_UNIT_PX returns the value
                        // unchanged, so textSize equals the dimension in pixels. The !! on the
                        // weak reference throws once the Context is gone, which ends in None.
                        val dimension = weakContext.get()!!.resources.getDimension(R.dimen._6sdp)
                        textSize = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_PX,
                                dimension,
                                weakContext.get()!!.resources.displayMetrics
                        )
                    }
                    textPaint.textSize = textSize

                    // Cuts text wider than width and ends it with an ellipsis, so the preview
                    // stays one strip-wide line.
                    val ellipsizedText = TextUtils.ellipsize(textToWriteWithEmojis, textPaint, width.toFloat(), TextUtils.TruncateAt.END)
                    val textWidth = BobbleUtils.measureTextWidth(ellipsizedText.toString(), textPaint)

                    // The outermost stroke that exists sets the reserved width: stroke3 first,
                    // then stroke2, then stroke1, else 0. With no stroke3, stroke2 width 6 and
                    // shadow radius 4, the sum is 10.
                    val strokeWidth = template.stroke3?.width ?: template.stroke2?.width
                    ?: template.stroke1?.width ?: 0
                    val strokeAndShadowWidth = strokeWidth + (template.shadow?.radius ?: 0)

                    // The reserve goes through pxToDp and is truncated to an Int.
                    val padding = DisplayUtils.pxToDp(strokeAndShadowWidth.toFloat(), weakContext.get()!!).toInt()

                    // With textWidth 300, padding 10 and width 280, the sum 310 exceeds 280, so
                    // the bitmap is 290 wide. With textWidth 200 it is 210.
                    val bitmapWidth =
                            if ((textWidth.toInt() + padding) > width)
                                width + padding
                            else
                                (textWidth.toInt() + padding)

                    // On API 23 and up the text is laid out at bitmapWidth, one centered line.
                    // Older devices use the legacy constructor with a layout width of 1000 and the
                    // same ellipsis width.
                    val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout.Builder.obtain(
                                ellipsizedText,
                                0,
                                ellipsizedText.length,
                                textPaint,
                                bitmapWidth
                        )
                                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setMaxLines(1)
                                .setEllipsize(TextUtils.TruncateAt.END)
                                .setEllipsizedWidth(width)
                                .setLineSpacing(1.0F, 0.0F)
                                .setIncludePad(true)
                                .build()
                    } else {
                        StaticLayout(
                                ellipsizedText,
                                0,
                                ellipsizedText.length,
                                textPaint,
                                1000,
                                Layout.Alignment.ALIGN_CENTER,
                                0F,
                                1F,
                                true,
                                TextUtils.TruncateAt.END,
                                width
                        )
                    }

                    // The height is the caller's strip height, not a value measured from the text.
                    bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888)

                    if (bitmap == null || bitmap.isRecycled) {
                        return Optional.None
                    }

                    val canvas = Canvas(bitmap)

                    // One stroke paint serves all three outline layers; only its width and color
                    // change between them.
                    val textPaint2 = TextPaint()

                    //draw stroke layouts
                    var marginApplied = false
                    textPaint2.textSize = textSize
                    textPaint2.isAntiAlias = true
                    textPaint2.typeface = typeface
                    textPaint2.strokeJoin = Paint.Join.ROUND
                    textPaint2.style = Paint.Style.STROKE

                    // stroke3
                    if (template.stroke3 != null && template.stroke3!!.color != null) {
                        // The stroke width is template.stroke3.width passed through pxToDp with
                        // the current context.
                        textPaint2.strokeWidth = DisplayUtils.pxToDp(template.stroke3!!.width.toFloat(), weakContext.get())
                        textPaint2.color = Color.parseColor(template.stroke3!!.color)
                        val staticLayout2: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout.Builder.obtain(
                                    ellipsizedText,
                                    0,
                                    ellipsizedText.length,
                                    textPaint2,
                                    bitmapWidth
                            )
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setMaxLines(1)
                                    .setEllipsize(TextUtils.TruncateAt.END)
                                    .setEllipsizedWidth(width)
                                    .setLineSpacing(1.0F, 0.0F)
                                    .setIncludePad(true)
                                    .build()
                        } else {
                            StaticLayout(
                                    ellipsizedText,
                                    0,
                                    ellipsizedText.length,
                                    textPaint2,
                                    1000,
                                    Layout.Alignment.ALIGN_CENTER,
                                    0F,
                                    1F,
                                    true,
                                    TextUtils.TruncateAt.END,
                                    width
                            )
                        }
                        // Canvas.translate adds to the current matrix, so only the first layer
                        // drawn moves the canvas. Later layers, including the fill, see this flag,
                        // skip their own translate and draw at the same origin, so all layers line
                        // up.
                        marginApplied = true

                        val fontMetrics = textPaint2.fontMetrics
                        // The centering height is padding minus the converted stroke width plus
                        // the font's line height (descent minus ascent plus leading), or the
                        // layout height if that is larger. With padding 10, converted stroke 4,
                        // line height 120 and layout height 118, this gives 126, so the text
                        // starts 63 px above the middle.
                        val textHeight = padding -
                                DisplayUtils.pxToDp(
                                        template.stroke3!!.width.toFloat(),
                                        weakContext.get()
                                ) + (fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading)
                        val height =
                                if (textHeight < staticLayout2.height) staticLayout2.height.toFloat() else textHeight
                        // On API 23 and up the layout is bitmapWidth wide, so the x shift is 0 and
                        // only the vertical centering moves the canvas.
                        canvas.translate(
                                (canvas.width / 2 - staticLayout2.width / 2).toFloat(),
                                canvas.height / 2 - height / 2
                        )
                        staticLayout2.draw(canvas)
                    }

                    // stroke2
                    if (template.stroke2 != null && template.stroke2!!.color != null) {
                        // Same conversion as stroke3, with the stroke2 width and color.
                        textPaint2.strokeWidth = DisplayUtils.pxToDp(template.stroke2!!.width.toFloat(), weakContext.get())
                        textPaint2.color = Color.parseColor(template.stroke2!!.color)
                        val staticLayout2: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout.Builder.obtain(
                                    ellipsizedText,
                                    0,
                                    ellipsizedText.length,
                                    textPaint2,
                                    bitmapWidth
                            )
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setMaxLines(1)
                                    .setEllipsize(TextUtils.TruncateAt.END)
                                    .setEllipsizedWidth(width)
                                    .setLineSpacing(1.0F, 0.0F)
                                    .setIncludePad(true)
                                    .build()
                        } else {
                            StaticLayout(
                                    ellipsizedText,
                                    0,
                                    ellipsizedText.length,
                                    textPaint2,
                                    1000,
                                    Layout.Alignment.ALIGN_CENTER,
                                    0F,
                                    1F,
                                    true,
                                    TextUtils.TruncateAt.END,
                                    width
                            )
                        }
                        // Positions the canvas only when stroke3 did not already do so.
                        if (!marginApplied) {
                            val fontMetrics = textPaint2.fontMetrics
                            val textHeight = padding -
                                    DisplayUtils.pxToDp(
                                            template.stroke2!!.width.toFloat(),
                                            weakContext.get()
                                    ) + (fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading)
                            val height =
                                    if (textHeight < staticLayout2.height) staticLayout2.height.toFloat() else textHeight
                            canvas.translate(
                                    (canvas.width / 2 - staticLayout2.width / 2).toFloat(),
                                    canvas.height / 2 - height / 2
                            )

                            marginApplied = true
                        }
                        staticLayout2.draw(canvas)
                    }

                    // stroke1
                    if (template.stroke1 != null && template.stroke1!!.color != null) {
                        // Same conversion again, with the stroke1 width and color.
                        textPaint2.strokeWidth = DisplayUtils.pxToDp(template.stroke1!!.width.toFloat(), weakContext.get())
                        textPaint2.color = Color.parseColor(template.stroke1!!.color)

                        val staticLayout2: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout.Builder.obtain(ellipsizedText, 0, ellipsizedText.length, textPaint2, bitmapWidth)
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setEllipsize(TextUtils.TruncateAt.END)
                                    .setEllipsizedWidth(width)
                                    .setMaxLines(1)
                                    .setLineSpacing(1.0F, 0.0F)
                                    .setIncludePad(true)
                                    .build()
                        } else {
                            StaticLayout(ellipsizedText, 0, ellipsizedText.length, textPaint2, 1000, Layout.Alignment.ALIGN_CENTER, 0F, 1F, true, TextUtils.TruncateAt.END, width)
                        }
                        if (!marginApplied) {
                            val fontMetrics = textPaint2.fontMetrics
                            // When stroke1 is the first layer drawn, the centering height has no
                            // padding term, only the line height.
                            val textHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading
                            val height =
                                    if (textHeight < staticLayout2.height) staticLayout2.height.toFloat() else textHeight
                            canvas.translate(
                                    (canvas.width / 2 - staticLayout2.width / 2).toFloat(),
                                    canvas.height / 2 - height / 2
                            )

                            marginApplied = true
                        }
                        staticLayout2.draw(canvas)
                    }
                    //draw text
                    if (!marginApplied) {
                        // Reached only when no stroke layer was drawn. The stroke paint has the
                        // same size and typeface as the fill paint, so its font metrics serve for
                        // the fill.
                        val fontMetrics = textPaint2.fontMetrics
                        val textHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading

                        // x is bitmapWidth/2 minus (textWidth plus padding)/2, which is about 0
                        // when bitmapWidth equals textWidth plus padding. y centers textHeight
                        // plus padding within the strip, since height here is the function
                        // parameter.
                        canvas.translate(
                                ((bitmapWidth / 2) - (textWidth + padding) / 2).toFloat(),
                                (height / 2) - (textHeight + padding) / 2
                        )
                    }
                    // The filled copy goes on last, so the outlines show only around it.
                    staticLayout.draw(canvas)

                    // Shadow
                    if (template.shadow != null)
                        // Adds an OUTER blur shadow in the template's color, radius and offsets;
                        // the helper's result replaces bitmap.
                        bitmap = com.zenrania.headcreation.utils.BitmapUtils.addBlurShadow(bitmap, template.shadow!!.color,
                                template.shadow!!.radius.toFloat(), template.shadow!!.offsetX, template.shadow!!.offsetY,
                                BlurMaskFilter.Blur.OUTER)

                }

                return when {
                    bitmap != null -> {
                        // Stored only on success, this flag steers the next call: it turns on the
                        // default word list and the early return at the top. The pair returned
                        // holds the processed text and the drawn bitmap.
                        useDefault = template.isDefault
                        Optional.Some(textOverride to bitmap.compressBitmap(50))
                    }
                    else ->
                        Optional.None
                }
            } catch (e: Exception) {
                // A failure from any step above, such as a lost Context or a bad color string, is
                // logged and ends in None.
                BobbleUtils.logException("PopTextUtil", e)
            }

            return Optional.None
        }

        /**
         * Builds a sticker from text with the template state left by the last renderPopText call,
         * optionally watermarks it, writes it as WebP under the private directory and returns a
         * file Uri. Returns None for null text, a failed drawing step, or a file that stays at or
         * above maxStickerWebpShareSize after a second, lower-quality write.
         */
        fun savePopText(text: String?, context: Context): Optional<Uri> {

            try {
                var bitmapResized = text?.let {
                    // createTextBitmap may take its height from the template position or draw onto
                    // a background image, so the result need not be 512 by 512; scaleBitmap fits
                    // it back into that frame.
                    createTextBitmap(it, 512, 512)
                }

                if (bitmapResized == null || bitmapResized.isRecycled) {
                    return Optional.None
                }
                bitmapResized = scaleBitmap(bitmapResized)
                if (bitmapResized == null || bitmapResized.isRecycled) {
                    return Optional.None
                }

                // A secondary template adds a watermark only when its enableWatermark is true.
                // With no secondary template, the primary adds one unless its enableWatermark is
                // false; a null value counts as true.
                if (secondaryTemplate != null && secondaryTemplate?.enableWatermark == true) {
                    // addWatermark draws onto this same bitmap and leaves it untouched while
                    // PopTextState counting is off.
                    bitmapResized = addWatermark(context, bitmapResized)
                } else if (secondaryTemplate == null && primaryTemplate != null && (primaryTemplate?.enableWatermark ?: true)) {
                    bitmapResized = addWatermark(context, bitmapResized)
                }
                //IMP bitmapResized may become NULL at this point. Handled in next step below!

                if (bitmapResized == null || bitmapResized.isRecycled) {
                    return Optional.None
                }

                // Files go to a popText folder in the app's private directory, named pop_text_
                // plus the current time in milliseconds.
                val dir = AppPrefs.getInstance().privateDirectory + File.separator + "popText"
                val dirResult = File(dir)
                // mkdirs returns false when the folder already exists. A folder that cannot be
                // created surfaces as an exception from FileOutputStream, which the catch below
                // turns into None.
                dirResult.mkdirs()
                val fileName = "pop_text_" + System.currentTimeMillis() + ".webp"
                val outPath = dirResult.absolutePath + File.separator + fileName
                val imageFile = File(outPath)
                val out = FileOutputStream(imageFile)
                try {
                    // The first write uses quality 100; the stream is closed in finally even when
                    // compress throws.
                    bitmapResized.compress(Bitmap.CompressFormat.WEBP, 100, out)
                    out.flush()
                } finally {
                    out.close()
                }
                val length = imageFile.length()
                val maxShareSize = ContentPrefs.getInstance().maxStickerWebpShareSize
                // With a share limit of 100000 bytes, a 60000-byte file is returned at once and a
                // 140000-byte file is rewritten at quality 70.
                if (length < maxShareSize) {
                    if (!bitmapResized.isRecycled)
                        bitmapResized.recycle()
                    return Optional.Some(Uri.fromFile(imageFile))
                }
                // Overwrites the same file at quality 70.
                val out50 = FileOutputStream(imageFile)
                bitmapResized.compress(Bitmap.CompressFormat.WEBP, 70, out50)
                out50.flush()
                out50.close()
                // The bitmap is recycled here whatever the second size check finds, so it must not
                // be used after this point.
                if (!bitmapResized.isRecycled)
                    bitmapResized.recycle()
                //Checking Generated Sticker File Size
                if (imageFile.length() < maxShareSize) {
                    return Optional.Some(Uri.fromFile(imageFile))
                }
            } catch (e: java.lang.Exception) {
                DebugLog.logError("PopTextUtil", e.message)
                return Optional.None
            }
            // Reached when even the quality-70 file is at or above the limit; the written file
            // stays on disk.
            return Optional.None
        }

        /**
         * Fits the bitmap into a maxWidth by maxHeight frame with one scale factor for both axes,
         * centered. For example, 600 by 300 in a 512 by 512 frame scales by 512/600 (about 0.853)
         * to 512 by 256 and is drawn 128 px from the top. Smaller inputs are scaled up the same
         * way.
         */
        private fun scaleBitmap(bitmapOrg: Bitmap, maxWidth: Int = 512, maxHeight: Int = 512): Bitmap? {
            val width = bitmapOrg.width
            val height = bitmapOrg.height
            val scaleWidth = maxWidth.toFloat() / width
            val scaleHeight = maxHeight.toFloat() / height

            // CREATE A MATRIX FOR THE MANIPULATION
            val matrix = Matrix()
            // RESIZE THE BIT MAP
            matrix.postScale(min(scaleWidth, scaleHeight), min(scaleWidth, scaleHeight))

            // "RECREATE" THE NEW BITMAP
            val resizedBitmap = Bitmap.createBitmap(
                    bitmapOrg, 0, 0, width, height, matrix, false
            )

            // A new ARGB_8888 bitmap starts fully transparent, so the areas beside the scaled
            // image stay clear.
            val bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888)
            if (bitmap == null || bitmap.isRecycled) {
                return null
            }

            val canvas = Canvas(bitmap)
            canvas.drawBitmap(resizedBitmap, ((maxWidth - resizedBitmap.width) / 2).toFloat(), ((maxHeight - resizedBitmap.height) / 2).toFloat(), Paint())

            return bitmap
        }

        /**
         * Draws text as centered, wrapped pop text using secondaryTemplate or primaryTemplate and
         * the typeface loaded by renderPopText. Returns null when no template or typeface is
         * available, txt is empty, or any step throws.
         */
        fun createTextBitmap(txt: String, width: Int, height: Int): Bitmap? {
            var height = height
            var text: CharSequence = txt
            // Returns early only when there is no base template, the default list is off and no
            // typeface is cached; other missing pieces are caught below.
            if ((primaryTemplate == null && !useDefault) && typeface == null) {
                return null
            }
            try {
                // With both templates null the !! throws, and the catch returns null.
                val template = secondaryTemplate ?: primaryTemplate!!
                // A template position replaces the height and supplies x and y offsets and a text
                // width. Without a position, height stays as passed and the offsets are 0.
                if ((template.customTextDetails?.position) != null)
                    height = (template.customTextDetails?.position!!.height)
                var x_offset = 0
                if ((template.customTextDetails?.position) != null)
                    x_offset = (template.customTextDetails?.position!!.offsetX)
                val x_offset_f = x_offset.toFloat()
                var y_offset = 0
                if ((template.customTextDetails?.position) != null)
                    y_offset = (template.customTextDetails?.position!!.offsetY)
                val y_offset_f = y_offset.toFloat()
                var text_width_offset = 0
                if ((template.customTextDetails?.position) != null)
                    text_width_offset = (template.customTextDetails?.position!!.width)

                if (txt.isNotEmpty() && typeface != null) {

                    // Let EmojiCompat process the emojis
                    if (BobbleApp.mIsEmojiCompatInitialised)
                        // Guarded for the same reason as in renderPopText: EmojiCompat.get()
                        // throws before initialisation.
                        text = EmojiCompat.get().process(txt)!!

                    val textPaint = TextPaint()
                    textPaint.isAntiAlias = true
                    textPaint.color = typeface.let { Color.parseColor(template.font?.color) }
                    textPaint.typeface = typeface
                    textPaint.style = Paint.Style.FILL_AND_STROKE
                    textPaint.strokeJoin = Paint.Join.ROUND
                    // Starts from 100 dp and is shrunk below; this local hides the shared preview
                    // textSize.
                    var textSize = textSizeValue().toFloat()
                    textPaint.textSize = textSize

                    // Space reserved for strokes and shadow
                    val strokeAndShadow = Math.max(template.stroke3?.width ?: 0,
                            Math.max(template.stroke2?.width ?: 0, template.stroke1?.width ?: 0)) + (template.shadow?.radius ?: 0)
                    // Space kept free for strokes and shadow, in pixels: the height minus the
                    // reserve, times the reserve as a percentage. With height 512, widest stroke
                    // 10 and shadow radius 5, the reserve is 15 and round(497 × 15 × 0.01) gives
                    // 75.
                    val typeband = ((height - strokeAndShadow) * strokeAndShadow * 0.01).roundToInt()

                    //Measure the width of text
                    var textWidthCorrect = if(template.customTextDetails?.position?.width!=null) {
                        template.customTextDetails?.position?.width!!
                    }
                    else {
                        width - typeband
                    }
                    if (textWidthCorrect <= 0) {

                        textWidthCorrect = width - typeband
                    } else if (textWidthCorrect > width) {
                        textWidthCorrect = width
                    }
                    // With no position, or a zero position width, offset placement centers on the
                    // wrap width instead.
                    if (text_width_offset == 0)
                        text_width_offset = textWidthCorrect
                    // Decreasing Font Size.
                    do {
                        // Lowers the size by 5 px until every space-separated word fits the wrap
                        // width on its own, so no single word is wider than a line. For example, a
                        // word measuring 480 px against a 437 px wrap width triggers another pass
                        // at 5 px less.
                        textPaint.textSize = textSize
                        var isTooLong = false
                        val list_text = text.toString().split(" ").toTypedArray()
                        for (i in list_text.indices) {
                            val wordL = list_text[i]
                            if (BobbleUtils.measureTextWidth(wordL, textPaint) > textWidthCorrect) {
                                textSize -= 5
                                isTooLong = true
                                break
                            }
                        }
                        if (!isTooLong) {
                            break
                        }
                    } while (true)
                    var bitmapHeightCorrected: Boolean
                    var staticLayout: StaticLayout
                    do {
                        // Then lowers the size by 4 px until the wrapped block plus typeband fits
                        // the height. At height 512 with typeband 75, a 460 px layout gives 535,
                        // which is over 512, so the loop runs again.
                        textPaint.textSize = textSize
                        staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout
                                    .Builder.obtain(text, 0, text.length, textPaint, textWidthCorrect)
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setLineSpacing(1.0f, 1f)
                                    .setIncludePad(true)
                                    .build()
                        } else {
                            StaticLayout(text, textPaint, textWidthCorrect, Layout.Alignment.ALIGN_CENTER, 1.0f, 1f, true)
                        }
                        if (staticLayout.height + typeband > height) {
                            textSize -= 4
                            bitmapHeightCorrected = false
                        } else {
                            bitmapHeightCorrected = true
                        }
                    } while (!bitmapHeightCorrected)
                    /*
                     *Applying Background If Exists
                     */
                    var bitmap: Bitmap? = null
                    // A template background that was already downloaded to
                    // resources/BackgroundPopText under its URL file name becomes the canvas, and
                    // its own size then sets the canvas size.
                    val bg_URL = template.backgroundImageUrl
                    if (!bg_URL.isNullOrEmpty()) {
                        val filename = AppPrefs.getInstance().privateDirectory + File.separator + "resources/BackgroundPopText/" + URLUtil.guessFileName(template.backgroundImageUrl, null, null)
                        if (FileUtils.pathExists(filename)) {
                            // inMutable yields a bitmap that a Canvas can draw on.
                            decodeOptions.inMutable = true
                            bitmap = BitmapFactory.decodeFile(filename, decodeOptions)
                        }
                    }

                    if (bitmap == null) {
                        // Without a background, the canvas is a transparent width by height
                        // bitmap.
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    }
                    // Both allocation paths are checked here before any drawing.
                    if (bitmap == null || bitmap.isRecycled) {
                        return null
                    }

                    val canvas = Canvas(bitmap)

                    val textPaint2 = TextPaint()

                    //draw stroke layouts
                    var text_break_flag = false
                    textPaint2.textSize = textSize
                    textPaint2.isAntiAlias = true
                    textPaint2.typeface = typeface
                    textPaint2.strokeJoin = Paint.Join.ROUND
                    textPaint2.style = Paint.Style.STROKE
                    if (template.stroke3 != null && template.stroke3!!.color != null) {
                        // Stroke widths here are percentages of the wrapped layout height: layout
                        // height 200 and stroke width 5 give a 10 px outline.
                        textPaint2.strokeWidth = (staticLayout.height * template.stroke3!!.width * 0.01).toFloat()
                        textPaint2.color = Color.parseColor(template.stroke3!!.color)
                        val staticLayout2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout
                                    .Builder.obtain(text, 0, text.length, textPaint2, textWidthCorrect)
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setLineSpacing(1.0f, 1.0f)
                                    .setIncludePad(true)
                                    .build()
                        } else {
                            StaticLayout(text, textPaint2, textWidthCorrect, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true)
                        }
                        // Plays the same role as marginApplied in renderPopText: only the first
                        // layer drawn moves the canvas.
                        text_break_flag = true

                        // Offset placement applies only when the template has a position and its
                        // height is under 512. It centers the layout on half of text_width_offset
                        // and then shifts by the offsets. With text_width_offset 300, layout width
                        // 280 and offsetX 20, x is 150 - 140 + 20 = 30.
                        if (height < 512 && (template.customTextDetails?.position) != null) {
                            canvas.translate((text_width_offset / 2 - staticLayout2.width / 2 + x_offset_f),
                                    ((height) / 2 - staticLayout2.height / 2 + y_offset_f))
                        } else {
                            // Otherwise the layout is centered on the whole canvas, which may be a
                            // background image of another size.
                            canvas.translate((canvas.width / 2 - staticLayout2.width / 2).toFloat(),
                                    (canvas.height / 2 - staticLayout2.height / 2).toFloat())
                        }

                        staticLayout2.draw(canvas)
                    }
                    // stroke2
                    if (template.stroke2 != null && template.stroke2!!.color != null) {
                        textPaint2.strokeWidth = (staticLayout.height * template.stroke2!!.width * 0.01).toFloat()
                        textPaint2.color = Color.parseColor(template.stroke2!!.color)
                        val staticLayout2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout
                                    .Builder.obtain(text, 0, text.length, textPaint2, textWidthCorrect)
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setLineSpacing(1.0f, 1.0f)
                                    .setIncludePad(true)
                                    .build()
                        } else {
                            StaticLayout(text, textPaint2, textWidthCorrect, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true)
                        }
                        if (!text_break_flag) {

                            if (height < 512 && (template.customTextDetails?.position) != null) {
                                canvas.translate((text_width_offset / 2 - staticLayout2.width / 2 + x_offset_f),
                                        ((height) / 2 - staticLayout2.height / 2 + y_offset_f))
                            } else {
                                canvas.translate((canvas.width / 2 - staticLayout2.width / 2).toFloat(),
                                        (canvas.height / 2 - staticLayout2.height / 2).toFloat())
                            }
                            text_break_flag = true
                        }
                        staticLayout2.draw(canvas)
                    }
                    // stroke1
                    if (template.stroke1 != null && template.stroke1!!.color != null) {
                        textPaint2.strokeWidth = (staticLayout.height * template.stroke1!!.width * 0.01).toFloat()
                        textPaint2.color = Color.parseColor(template.stroke1!!.color)
                        val staticLayout2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StaticLayout
                                    .Builder.obtain(text, 0, text.length, textPaint2, textWidthCorrect)
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .setLineSpacing(1.0f, 1.0f)
                                    .setIncludePad(true)
                                    .build()
                        } else {
                            StaticLayout(text, textPaint2, textWidthCorrect, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true)
                        }
                        if (!text_break_flag) {

                            if (height < 512 && (template.customTextDetails?.position) != null) {
                                canvas.translate((text_width_offset / 2 - staticLayout2.width / 2 + x_offset_f),
                                        ((height) / 2 - staticLayout2.height / 2 + y_offset_f))
                            } else {
                                canvas.translate((canvas.width / 2 - staticLayout2.width / 2).toFloat(),
                                        (canvas.height / 2 - staticLayout2.height / 2).toFloat())
                            }
                        }
                        staticLayout2.draw(canvas)
                        // Setting the flag after drawing has the same effect, since no later
                        // stroke reads it before the fill.
                        text_break_flag = true
                    }

                    //draw text
                    if (!text_break_flag) {

                        // Reached only when no stroke layer moved the canvas; the fill then uses
                        // the same placement rules.
                        if (height < 512 && (template.customTextDetails?.position) != null) {
                            canvas.translate((text_width_offset / 2 - staticLayout.width / 2) + x_offset_f,
                                    ((height) / 2 - staticLayout.height / 2) + y_offset_f)
                        } else {
                            canvas.translate((canvas.width / 2 - staticLayout.width / 2).toFloat(),
                                    (canvas.height / 2 - staticLayout.height / 2).toFloat())
                        }
                    }
                    // The fill is drawn last so the outlines show only around it.
                    staticLayout.draw(canvas)

                    // Shadow
                    if (template.shadow != null)
                        // The shadow here uses SOLID blur rather than the OUTER blur of the
                        // preview; the helper's result is what gets returned.
                        bitmap = com.zenrania.headcreation.utils.BitmapUtils.addBlurShadow(bitmap, template.shadow!!.color,
                                template.shadow!!.radius.toFloat(), template.shadow!!.offsetX, template.shadow!!.offsetY,
                                BlurMaskFilter.Blur.SOLID)
                    return bitmap
                }
            } catch (e: java.lang.Exception) {
                // Only the exception message is logged before returning null.
                DebugLog.logError("PopTextUtil", e.message)
                return null
            }
            return null
        }

        /**
         * Draws a watermark in the lower-left corner of stickerBitmap itself and returns that same
         * bitmap. Returns null only for a recycled input, and returns the input untouched while
         * PopTextState counting is off.
         */
        fun addWatermark(context: Context?, stickerBitmap: Bitmap): Bitmap? {
            if (stickerBitmap.isRecycled) {
                return null
            }
            if (!PopTextState.INSTANCE.countingEnabled) {
                return stickerBitmap
            }

            val watermarkCanvas = Canvas(stickerBitmap)
            var watermarkBitmap: Bitmap? = null
            val bitmapHeight = stickerBitmap.height.toFloat()
            try {
                // Scales the watermark relative to a 600 px tall sticker: a 512 px sticker gives
                // about 0.853, so a 120 by 60 watermark is drawn at 102 by 51.
                val factor: Float = bitmapHeight / 600
                if (PopTextState.INSTANCE.watermarkUrl.isNotEmpty()) {
                    // A watermark that StickerRepo already knows is loaded from its local path.
                    // Otherwise a download is started, and this call uses the bundled default
                    // instead.
                    val model = StickerRepo.getWatermark(PopTextState.INSTANCE.watermarkUrl)
                    // The run lambda ends in an assignment, so it yields Unit rather than null;
                    // the download after ?: runs only when getWatermark returned null.
                    model?.run {
                        watermarkBitmap = BitmapUtils.loadDrawable(context, localPath)
                    } ?: ResourceDownloader.getInstance().downloadWatermark(context, PopTextState.INSTANCE.watermarkUrl, "popText_watermark")
                }

                if (watermarkBitmap != null) {
                    val newWatermarkBitmap = Bitmap.createScaledBitmap(watermarkBitmap!!, (watermarkBitmap!!.width * factor).toInt(), (factor * watermarkBitmap!!.height).toInt(), false)
                    // Placed paddingValue() from the left edge and paddingValue() above the bottom
                    // edge.
                    watermarkCanvas.drawBitmap(newWatermarkBitmap, paddingValue(), watermarkCanvas.height - newWatermarkBitmap.height - paddingValue(), Paint())
                    lineCount = 1
                } else {
                    //Fall back to the bundled default watermark
                    val defaultWatermark = BitmapUtils.loadLocalImage(context, "default_watermark", DisplayUtils.dpToPx(61F, context), DisplayUtils.dpToPx(30F, context))
                    if (defaultWatermark != null) {
                        val newWatermarkBitmap = Bitmap.createScaledBitmap(defaultWatermark, (defaultWatermark.width * factor).toInt(), (factor * defaultWatermark.height).toInt(), false)
                        // Placed paddingValue() from the left edge and 5 dp above the bottom edge.
                        watermarkCanvas.drawBitmap(newWatermarkBitmap, paddingValue(), watermarkCanvas.height.toFloat() - (newWatermarkBitmap.height.toFloat() + DisplayUtils.dpToPx(5F, context)), Paint())
                        lineCount = 1
                    }
                }
            } catch (e: Exception) {
                // A failure here leaves the sticker without a watermark, but the sticker is still
                // returned.
                e.printStackTrace()
            }

            return stickerBitmap
        }

        /**
         * Returns the receiver itself. When the template just used is not a default one, turns on
         * PopTextState.INSTANCE.countingEnabled, which addWatermark requires before it draws anything.
         */
        fun Bitmap.compressBitmap(quality: Int): Bitmap {
            if (!useDefault) {
                PopTextState.INSTANCE.countingEnabled = true
            }

            return this
        }


    }
}
