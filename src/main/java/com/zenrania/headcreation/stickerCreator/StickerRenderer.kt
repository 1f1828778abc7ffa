/*
 * Builds a sticker image by drawing the layers named in a sticker model, in the model's order,
 * onto one ARGB canvas, then writes it as a PNG and returns the path, or an empty string on
 * failure. The canvas takes its size from the background layer file. Layer files are found by name
 * in the sticker's resource folder and decoded into the shared layerBitmap field, which each layer
 * branch reloads or clears before drawing. The face layer places the head image using its face
 * point map and the model's position and angle. When text is given, the text layer draws wrapped,
 * centred text with a fitted size, font, outline strokes and shadow on a separate bitmap. Render
 * stores per-call state in instance fields, so these values carry over from one call to the next.
 */
package com.zenrania.headcreation.stickerCreator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.emoji2.text.EmojiCompat
import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.stickerCreator.fonts.FontDownloader
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel
import com.zenrania.headcreation.utils.BitmapUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.math.min

/**
 * Composites a [StickerModel] layer by layer (background, head, text, character and other layers)
 * into a PNG file and returns its path.
 */
class StickerRenderer {

    /**
     * Scratch bitmap for the layer being drawn. Every branch in render either loads, replaces or
     * nulls it before drawing, so a layer never redraws the previous layer's image.
     */
    private var layerBitmap: Bitmap? = null
    /**
     * Face offsets, in canvas pixels, that move the head so face point 11 lands at the model's
     * position. They are reset to zero when the point map has no entry 11.
     */
    private var faceOffsetX: Float = 0f
    private var faceOffsetY: Float = 0f
    /**
     * Factor from head image pixels to drawn pixels, capped at 1 so it matches scaleToHeight,
     * which never enlarges.
     */
    private var faceScale: Float = 1f
    /**
     * Taken from the head model on each render and used in the sticker file key, so different
     * heads give different output files.
     */
    private var serverId: String? = null
    /**
     * Set when render returns an empty string, telling apart empty layers from a failed write.
     */
    private var errorMessage: String = ""

    /**
     * Draws each listed layer over the optional background colour. Returns the written PNG path,
     * or an empty string when the layer list is empty or the write fails.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun render(context: Context, stickerModel: StickerModel, headModel: HeadModel?, text: String?): String {
        var currentMatrix: Matrix
        // The background file is loaded once here only to size the canvas; if it is missing, the
        // configured default width and height are used.
        val backgroundPath = findLayerFile(context, stickerModel, "background")
        loadLayerBitmap(backgroundPath)
        val width = layerBitmap?.width ?: StickerConfig.getImageWidth()
        val height = layerBitmap?.height ?: StickerConfig.getImageHeight()
        // This width and height also drive the text layer scaling, so they must be known before
        // any layer is drawn.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        serverId = headModel?.getServerId()
        try {
            if (stickerModel.backgroundColor != null) {
                // A malformed hex value throws NumberFormatException, which is reported instead of
                // stopping the render, and the canvas then stays transparent.
                canvas.drawColor(Color.parseColor(stickerModel.backgroundColor))
            }
        } catch (e: NumberFormatException) {
            if (stickerModel.backgroundColor != null) {
                StickerPrefs.reportInvalidBackground()
            }
        }
        // Layers are drawn in list order, so later entries cover earlier ones; a name with no
        // matching branch is drawn as a plain file layer.
        val layers = stickerModel.layers
        if (!layers.isNullOrEmpty()) {
            if (layers != null) {
                for (layer in layers) {
                    if (layer == "background") {
                        loadLayerBitmap(findLayerFile(context, stickerModel, "background"))
                        if (layerBitmap != null) {
                            canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                        }
                    } else if (layer == "character") {
                        loadLayerBitmap(findLayerFile(context, stickerModel, "character"))
                        if (layerBitmap != null) {
                            canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                        }
                    } else if (layer == "face") {
                        // The head is drawn only when the model asks for it and supplies face
                        // details; otherwise layerBitmap is left as is but never drawn here.
                        if (stickerModel.shouldUseHead && stickerModel.customFaceDetails != null) {
                            val headPath = headModel?.getHeadPath()
                            if (headPath == null) {
                                layerBitmap = null
                            } else {
                                val fileUri = Uri.parse(headPath)
                                // The head path is stored as a URI string, so only its path part
                                // is used as the file location.
                                val headFile = File(fileUri.path ?: "")
                                if (!headFile.exists()) {
                                    layerBitmap = null
                                } else {
                                    val decodeFile = BitmapFactory.decodeFile(headFile.absolutePath)
                                    val customFaceDetails = stickerModel.customFaceDetails
                                    // Target head height in canvas pixels; a missing position
                                    // falls back to 1.
                                    val targetHeight = customFaceDetails?.getPosition()?.getHeight() ?: 1
                                    val targetHeightF = targetHeight.toFloat()
                                    // Example: a 400x800 head with a target height of 200 gives
                                    // faceScale 200/800 = 0.25. A 100-pixel-tall head gives min(1,
                                    // 2) = 1.
                                    faceScale = min(1f, targetHeightF / decodeFile.height.toFloat())
                                    val type: Type = FacePointMapType().type
                                    // Gson turns the JSON object keys into Long, so point 11 is
                                    // looked up with the Long key 11L.
                                    val fromJson: Map<Long, Point>? = Gson().fromJson(headModel?.getFacePointMap(), type)
                                    var point: Point? = null
                                    if (fromJson != null) {
                                        point = fromJson[11L]
                                    }
                                    if (point != null) {
                                        // Offset of face point 11 from the bottom centre of the head image.
                                        val facePointCenterX = (decodeFile.width / 2) - point.x

                                        faceOffsetX = (facePointCenterX.toFloat() * faceScale)
                                        // Example: with the 400x800 head, faceScale 0.25 and point
                                        // 11 at (180, 700), faceOffsetX is (200 - 180) * 0.25 = 5
                                        // and faceOffsetY is (800 - 700) * 0.25 = 25.
                                        faceOffsetY = ((decodeFile.height - point.y) * faceScale)
                                    } else {
                                        faceOffsetX = 0.0f
                                        faceOffsetY = 0.0f
                                    }

                                    // Example: 400 * 200 / 800 = 100. A 3x800 head with target 200
                                    // gives 0.75, truncated to 0, so the face layer is skipped.
                                    val scaledWidth = (decodeFile.width * targetHeightF / decodeFile.height).toInt()
                                    layerBitmap = if (targetHeight == 0 || scaledWidth == 0) {
                                        null
                                    } else {
                                        scaleToHeight(decodeFile, targetHeight)
                                    }
                                }
                            }
                            if (layerBitmap != null) {
                                val x = stickerModel.customFaceDetails?.getPosition()?.getX()?.toFloat() ?: 0.0f
                                val y = stickerModel.customFaceDetails?.getPosition()?.getY()?.toFloat() ?: 0.0f
                                // The model angle is turned into a canvas rotation, so an angle of
                                // 90 gives no rotation.
                                val rotateDegree = 90.0f - (stickerModel.customFaceDetails?.getPosition()?.getAngle() ?: 0)
                                val targetHeight = stickerModel.customFaceDetails?.getPosition()?.getHeight() ?: 1
                                val headWidth = layerBitmap!!.width
                                currentMatrix = Matrix()
                                // Centres the head horizontally on x and then shifts it by the
                                // face offset. With x = 256, head width 100 and faceOffsetX 5, the
                                // left edge is at 211.
                                val i = (x - (headWidth / 2) + faceOffsetX).toInt()
                                val f = targetHeight.toFloat()
                                // Rotation pivots on the head's left edge at the target height,
                                // which is the bottom edge when the head was scaled down to
                                // exactly that height.
                                currentMatrix.postRotate(rotateDegree, 0.0f * headWidth, 1.0f * f)
                                // Moves the pivot to (left edge, y + faceOffsetY), so without
                                // rotation the head's bottom sits faceOffsetY below y.
                                currentMatrix.postTranslate(i.toFloat(), (y - f + faceOffsetY).toInt().toFloat())
                                // Filtering smooths the rotated head, while the other layers use a
                                // plain Paint.
                                canvas.drawBitmap(layerBitmap!!, currentMatrix, Paint(Paint.FILTER_BITMAP_FLAG))
                            }
                        }
                    } else if (layer == "text") {
                        // Given text is drawn by drawTextLayer; blank or null text falls back to a
                        // prebuilt "text" layer file.
                        if (!text.isNullOrBlank()) {
                            if (stickerModel.customTextDetails != null && stickerModel.customTextDetails?.getPosition() != null) {
                                val originalHeight = stickerModel.customTextDetails?.getOriginalHeight()
                                if (originalHeight != null) {
                                    // Both factors divide by the original height. Example: a
                                    // 512x512 canvas with originalHeight 256 gives scaleX = scaleY
                                    // = 2.
                                    val scaleX = width.toFloat() / originalHeight.toFloat()
                                    val scaleY = height.toFloat() / originalHeight.toFloat()
                                    // A fresh transparent canvas-sized bitmap, so the text layer's
                                    // shadow pass blurs only the text and not the layers below.
                                    val proxyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                                    val proxyBitmap1 = Bitmap.createScaledBitmap(proxyBitmap, width, height,  /* filter= */false)
                                    layerBitmap = drawTextLayer(scaleX, stickerModel, text, proxyBitmap1, scaleY, context)
                                } else {
                                    layerBitmap = null
                                }
                            } else {
                                layerBitmap = null
                            }
                        } else {
                            loadLayerBitmap(findLayerFile(context, stickerModel, "text"))
                        }
                        if (layerBitmap != null) {
                            canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                        }
                    } else {
                        loadLayerBitmap(findLayerFile(context, stickerModel, layer))
                        if (layerBitmap != null) {
                            canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                        }
                    }
                }
            }
        } else {
            errorMessage = "Sticker Layers Empty or null"
            return ""
        }
        // The key combines the model, the head's server id and the text, so each distinct
        // combination maps to its own path.
        val stickerPath = StickerFileManager.getStickerFilePath(context, stickerModel, StickerFileManager.buildStickerKey(stickerModel, serverId, text), text)
        try {
            // A failed write removes the file and returns an empty string.
            val written = FileOutputStream(stickerPath).use { bitmap.compress(Bitmap.CompressFormat.PNG,  /* quality= */100, it) }
            if (!written) throw IOException("PNG compression failed")
        } catch (e: Exception) {
            e.printStackTrace()
            errorMessage = "Sticker file write failed"
            // Deletes the partial file so a broken PNG is not left at the sticker path.
            File(stickerPath).delete()
            return ""
        }
        return stickerPath
    }

    /**
     * Searches the sticker's resource folder, including subfolders, for a file called name
     * followed by a dot and any extension, such as "background.png".
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun findLayerFile(context: Context, stickerModel: StickerModel, name: String?): String? {
        val stickerFilePath = StickerFilePaths.getStickerFilePath(context, stickerModel.id, stickerModel.rawResourcesURL ?: "", stickerModel.packId.toString())
        // Name is used as regex text as it stands, and ".+" requires at least one character after
        // the dot.
        val regex = Regex("$name\\..+")
        val listFiles = File(
            stickerFilePath
        ).walkTopDown().filter { regex.matches(it.name) }
        // The first match in top-down walk order wins, so when two files share a layer name, the
        // one found first is drawn.
        return if (listFiles.toList().isEmpty()) null else listFiles.toList().first().absolutePath
    }

    /**
     * Decodes the file into layerBitmap, or clears it when the path is null or the file is
     * missing, so callers only need to check layerBitmap for null.
     */
    private fun loadLayerBitmap(src: String?) {
        if (src == null) {
            layerBitmap = null
            return
        }
        val options = BitmapFactory.Options()
        options.inMutable = false
        if (File(src).exists()) {
            layerBitmap = BitmapFactory.decodeFile(src)
        } else {
            layerBitmap = null
        }
    }

    /**
     * Shrinks the bitmap to the given height while keeping its aspect ratio, and returns it
     * unchanged if it is already that height or shorter. Example: 400x800 to height 200 gives
     * 100x200. On any exception the original bitmap is returned.
     */
    private fun scaleToHeight(bitmap: Bitmap, height: Int): Bitmap {
        try {
            if (bitmap.height <= height) {
                return bitmap
            }
            return Bitmap.createScaledBitmap(bitmap, (height * (bitmap.width.toDouble() / bitmap.height.toDouble())).toInt(), height,  /* filter= */false)
        } catch (e: Exception) {
            return bitmap
        }
    }

    /**
     * Draws the text onto proxyBitmap, translated to the text box, with outline strokes under the
     * fill. It then applies an optional blur shadow and returns the resulting bitmap. Box sizes
     * and x use scale, and y uses yScale. Any exception returns proxyBitmap as it is, possibly
     * partly drawn.
     */
    private fun drawTextLayer(scale: Float, stickerModel: StickerModel, text: String, proxyBitmap: Bitmap?, yScale: Float, context: Context): Bitmap? {
        var tempBitmap: Bitmap? = proxyBitmap
        try {
            // The emoji-processed sequence is what gets laid out and drawn, while fontText below
            // is used only to measure word widths.
            val sequence: CharSequence = if (StickerPrefs.isEmojiCompatEnabled()) {
                EmojiCompat.get().process(text)!!
            } else {
                text
            }
            var fontText = FontsMapper.getInstance().mapText(text, StickerPrefs.currentFontId())
            // Example: with a limit of 20, a 30-character mapped text is cut to its first 20
            // characters before measuring.
            if (fontText.length > StickerPrefs.maxTextLength()) {
                fontText = fontText.substring(0, StickerPrefs.maxTextLength())
            }
            val boxHeight = if (stickerModel.customTextDetails?.getPosition()?.getHeight() != null) {
                ((stickerModel.customTextDetails?.getPosition()?.getHeight() ?: 0) * scale).toInt()
            } else {
                0
            }
            val boxWidth = if (stickerModel.customTextDetails?.getPosition()?.getWidth() != null) {
                ((stickerModel.customTextDetails?.getPosition()?.getWidth() ?: 0) * scale).toInt()
            } else {
                0
            }

            // Room kept free for the outermost stroke and the shadow radius.
            var padding = 0
            try {
                // Only the outermost stroke present counts, checked in the order stroke3, stroke2,
                // stroke1. Example: stroke3 width 6 plus shadow radius 4 gives padding 10.
                padding = if (stickerModel.customTextDetails?.getStroke3()?.getWidth() != null) {
                    stickerModel.customTextDetails?.getStroke3()?.getWidth() ?: 0
                } else if (stickerModel.customTextDetails?.getStroke2()?.getWidth() != null) {
                    stickerModel.customTextDetails?.getStroke2()?.getWidth() ?: 0
                } else if (stickerModel.customTextDetails?.getStroke1()?.getWidth() == null) {
                    0
                } else {
                    stickerModel.customTextDetails?.getStroke1()?.getWidth() ?: 0
                }
                if (stickerModel.customTextDetails?.getShadow()?.getRadius() != null) {
                    padding += stickerModel.customTextDetails?.getShadow()?.getRadius() ?: 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Example: a box width of 200 at scale 2 is 400, minus padding 10, giving a textWidth
            // of 390.
            val textWidth = boxWidth - padding
            val textHeight = boxHeight - padding
            val x = stickerModel.customTextDetails?.getPosition()?.getX() ?: 0
            val y = stickerModel.customTextDetails?.getPosition()?.getY() ?: 0
            val canvas = Canvas(proxyBitmap!!)
            var fontSize = stickerModel.customTextDetails?.getFont()?.getSize() ?: 0
            val paint = TextPaint()
            var typeface: Typeface? = null
            // Without a font URL the paint keeps its defaults: no typeface, colour or
            // anti-aliasing is set, and only the size is set by the loops below.
            if (stickerModel.customTextDetails?.getFont()?.getUrl() != null) {
                paint.isAntiAlias = true
                paint.textSize = fontSize.toFloat()
                paint.strokeJoin = Paint.Join.ROUND
                paint.style = Paint.Style.FILL
                // Bundled asset font chosen by the file name at the end of the font URL.
                val urlParts = (stickerModel.customTextDetails?.getFont()?.getUrl() ?: "").split("/")
                var assetPath = "fonts/bd_cartoon_shout.ttf"
                // The file name after the last slash picks a bundled font: boom_happy,
                // olivier_demo and obelix map to their assets. Flashl and bd_cartoon_shout keep
                // the bd_cartoon_shout asset, and any other name leaves the path empty so a
                // downloaded file is tried.
                if (urlParts.size >= 0) {
                    val fileName = urlParts[urlParts.size - 1]
                    if ("bd_cartoon_shout.ttf" != fileName) {
                        if ("boom_happy.ttf" == fileName) {
                            assetPath = "fonts/boom_happy.ttf"
                        } else if ("olivier_demo.ttf" == fileName) {
                            assetPath = "fonts/olivier_demo.ttf"
                        } else if ("flashl.ttf" != fileName) {
                            assetPath = if ("obelix.ttf" != fileName) "" else "fonts/obelix.ttf"
                        }
                    }
                } else {
                    assetPath = ""
                }
                try {
                    if (assetPath.isNotEmpty()) {
                        typeface = Typeface.createFromAsset(context.assets, assetPath)
                        paint.typeface = typeface
                    } else {
                        val urlParts2 = (stickerModel.customTextDetails?.getFont()?.getUrl() ?: "").split("/")
                        val isDownloaded = if (urlParts2.size < 0) {
                            false
                        } else {
                            // A downloaded font is looked for under the configured base folder, in
                            // resources/font, with the same file name as in the URL.
                            File("${StickerConfig.getBaseUrl()}${File.separator}resources${File.separator}font${File.separator}${urlParts2[urlParts2.size - 1]}").exists()
                        }
                        if (isDownloaded) {
                            val urlParts3 = (stickerModel.customTextDetails?.getFont()?.getUrl() ?: "").split("/")
                            val fontFile = if (urlParts3.size < 0) {
                                null
                            } else {
                                File("${StickerConfig.getBaseUrl()}${File.separator}resources${File.separator}font${File.separator}${urlParts3[urlParts3.size - 1]}")
                            }
                            typeface = Typeface.createFromFile(fontFile)
                            paint.typeface = typeface
                        } else {
                            // Until the font file exists, obelix is drawn instead and a download
                            // is queued for the URL.
                            typeface = Typeface.createFromAsset(context.assets, "fonts/obelix.ttf")
                            paint.typeface = typeface
                            try {
                                FontDownloader.enqueueFontDownload(stickerModel.customTextDetails?.getFont()?.getUrl()!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure while loading a typeface falls back to obelix and queues the
                    // download again.
                    typeface = Typeface.createFromAsset(context.assets, "fonts/obelix.ttf")
                    paint.typeface = typeface
                    try {
                        FontDownloader.enqueueFontDownload(stickerModel.customTextDetails?.getFont()?.getUrl()!!)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }
                try {
                    // A malformed hex colour is caught, and the paint keeps its previous colour.
                    paint.color = Color.parseColor(stickerModel.customTextDetails?.getFont()?.getColor()!!)
                } catch (e: NumberFormatException) {
                    stickerModel.customTextDetails?.getFont()?.getColor()!!
                }
            }

            val strokePaint = TextPaint()
            // Shrink the font until every single word fits into the text width.
            var fits: Boolean
            // Each pass lowers the size by 5 and measures again. The loop ends when every
            // space-separated word is no wider than textWidth, or when the size reaches zero.
            do {
                // Example: if a word measures 420 at size 60 while textWidth is 390, the size
                // drops to 55 and all words are measured again.
                paint.textSize = fontSize.toFloat()
                val words = fontText.split(" ").toTypedArray()
                fits = true
                for (word in words) {
                    if (paint.measureText(word) > textWidth) {
                        fontSize -= 5
                        fits = false
                        break
                    }
                }
            } while (!fits && fontSize > 0)

            // Shrink the font until the wrapped text fits into the text height.
            var layout: StaticLayout
            var layoutHeight: Int
            // This runs after the width pass, so it can only shrink the size further, again in
            // steps of 5, until the wrapped layout is no taller than textHeight or the size
            // reaches zero.
            do {
                paint.textSize = fontSize.toFloat()
                // The layout wraps at textWidth, centres each line, and uses a line spacing of 1.0
                // with no extra spacing.
                layout = StaticLayout(sequence, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true)
                layoutHeight = layout.height
                val tooTall = layoutHeight > textHeight
                if (tooTall) {
                    fontSize -= 5
                }
            } while (tooTall && fontSize > 0)

            // Strokes use the final fitted size, so outlines line up with the fill layout.
            strokePaint.textSize = fontSize.toFloat()
            // Centres the wrapped text vertically in the box. Example: y 50 at yScale 2,
            // textHeight 390 and layoutHeight 300 give 100 + 45 = 145. The halving is integer
            // division, done before adding to the float.
            val offsetY = y * yScale + (textHeight - layoutHeight) / 2
            canvas.translate(x * scale, offsetY)
            if (typeface != null) {
                strokePaint.typeface = typeface
            }
            strokePaint.strokeJoin = Paint.Join.ROUND
            strokePaint.style = Paint.Style.STROKE
            strokePaint.isAntiAlias = true
            strokePaint.typeface = typeface

            // Strokes are drawn from outermost to innermost, and the fill layout goes last, so
            // each narrower outline sits on top of the wider one below it. A stroke without a
            // colour reuses the colour set by the previous stroke.
            if (stickerModel.customTextDetails?.getStroke3() != null) {
                if (stickerModel.customTextDetails?.getStroke3()?.getColor() != null) {
                    try {
                        strokePaint.color = Color.parseColor(stickerModel.customTextDetails?.getStroke3()?.getColor()!!)
                        strokePaint.isAntiAlias = true
                    } catch (e: NumberFormatException) {
                        stickerModel.customTextDetails?.getStroke3()?.getColor()!!
                    }
                }
                if (stickerModel.customTextDetails?.getStroke3()?.getWidth() != null) {
                    val strokeWidth: Int = stickerModel.customTextDetails?.getStroke3()?.getWidth()!!
                    // Stroke width is a percentage of the layout height. Example: a layout height
                    // of 300 and width 6, under the cap, give 300 * 6 * 0.01 = 18 pixels.
                    strokePaint.strokeWidth = (layout.height.toFloat() * min(StickerPrefs.maxStrokeWidth(), strokeWidth) * 0.01).toFloat()
                }
                StaticLayout(sequence, strokePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true).draw(canvas)
            }
            if (stickerModel.customTextDetails?.getStroke2() != null) {
                if (stickerModel.customTextDetails?.getStroke2()?.getColor() != null) {
                    try {
                        strokePaint.color = Color.parseColor(stickerModel.customTextDetails?.getStroke2()?.getColor()!!)
                    } catch (e: NumberFormatException) {
                        stickerModel.customTextDetails?.getStroke2()?.getColor()!!
                    }
                }
                if (stickerModel.customTextDetails?.getStroke2()?.getWidth() != null) {
                    val strokeWidth: Int = stickerModel.customTextDetails?.getStroke2()?.getWidth()!!
                    strokePaint.strokeWidth = (layout.height * min(StickerPrefs.maxStrokeWidth(), strokeWidth) * 0.01).toFloat()
                }
                StaticLayout(sequence, strokePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true).draw(canvas)
            }
            if (stickerModel.customTextDetails?.getStroke1() != null) {
                if (stickerModel.customTextDetails?.getStroke1()?.getColor() != null) {
                    try {
                        strokePaint.color = Color.parseColor(stickerModel.customTextDetails?.getStroke1()?.getColor()!!)
                    } catch (e: NumberFormatException) {
                        stickerModel.customTextDetails?.getStroke1()?.getColor()!!
                    }
                }
                if (stickerModel.customTextDetails?.getStroke1()?.getWidth() != null) {
                    val strokeWidth: Int = stickerModel.customTextDetails?.getStroke1()?.getWidth()!!
                    // The innermost stroke is capped at half the maximum used for the outer two.
                    strokePaint.strokeWidth = (layout.height * min(StickerPrefs.maxStrokeWidth() / 2, strokeWidth) * 0.01).toFloat()
                }
                StaticLayout(sequence, strokePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true).draw(canvas)
            }
            layout.draw(canvas)
            // Undoes the translation so later drawing on this canvas starts from the origin again.
            canvas.translate(-x * scale, -offsetY)

            if (stickerModel.customTextDetails?.getShadow() != null) {
                val shadow = stickerModel.customTextDetails?.getShadow()!!
                val color = shadow.getColor()
                val radius = shadow.getRadius()
                // Blur radius and offsets are scaled with the box, and the offsets are truncated
                // to whole pixels. Example: an x of 3 at scale 2 gives dx 6.
                val blurRadius = (radius ?: 0) * scale
                val shadowX = shadow.getX()
                val dx = (if (shadowX != null) shadowX * scale else 0.0f).toInt()
                val shadowY = shadow.getY()
                val dy = (if (shadowY != null) shadowY * scale else 0.0f).toInt()
                val type = shadow.getType()
                // The type name must match a BlurMaskFilter.Blur constant such as NORMAL or OUTER
                // once uppercased. A missing or unknown type makes valueOf throw, and the outer
                // catch then returns the text without a shadow.
                val blurType = (type ?: "").uppercase(Locale.ROOT)
                // The shadow is built from the whole text bitmap, strokes included.
                tempBitmap = BitmapUtils.addBlurShadow(proxyBitmap, color, blurRadius, dx, dy, BlurMaskFilter.Blur.valueOf(blurType))
            }
            return tempBitmap
        } catch (e: Exception) {
            return proxyBitmap
        }
    }

    /** Gson type of the head's face point map. */
    private class FacePointMapType : TypeToken<Map<Long, Point>>()
}
