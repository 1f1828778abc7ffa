/*
 * Converts sticker pack data from the app's own model types into the sticker creator's model types
 * through one shared, stateless instance. getSDKStickerFrom builds a StickerModel by calling
 * getCustomTextDetails and getCustomFaceDetails, which in turn use the position, font, shadow and
 * stroke converters. Each of those helpers returns null for null input, so a missing part stays
 * null all the way down. getSDKWatermarkStickerFrom works on its own: it resolves a local
 * watermark file and its placement, fills gaps from StickerPrefs, and does this off the main
 * thread through an RxJava Single.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model;

import android.content.Context;

import com.zenrania.headcreation.stickerCreator.stickerModel.FaceDetails;
import com.zenrania.headcreation.stickerCreator.stickerModel.Font;
import com.zenrania.headcreation.stickerCreator.stickerModel.ItemPosition;
import com.zenrania.headcreation.stickerCreator.stickerModel.Shadow;
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;
import com.zenrania.headcreation.stickerCreator.stickerModel.Stroke;
import com.zenrania.headcreation.stickerCreator.stickerModel.TextDetails;
import com.zenrania.headcreation.stickerCreator.stickerModel.WatermarkDetails;
import com.quadarix.bobbleapp.prefs.StickerPrefs;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.CustomHeadDetails;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.CustomTextDetails;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Position;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Position2;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Stroke1;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Stroke2;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Stroke3;
import com.quadarix.bobbleapp.staticcontent.watermark.StickerWatermarkLoader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public final class StickerSDKModel {
    /**
     * This is the only instance, since the constructor is private, and the class holds no fields,
     * so callers share no mutable state through it.
     */
    public static final StickerSDKModel INSTANCE = new StickerSDKModel();
    private StickerSDKModel() {
    }

    /**
     * Copies the head type, original size and position. A null position gives a FaceDetails whose
     * position is null rather than a null result.
     */
    public final FaceDetails getCustomFaceDetails(CustomHeadDetails customHeadDetails) {
        if (customHeadDetails == null) {
            return null;
        }
        FaceDetails faceDetails = new FaceDetails();
        faceDetails.setHeadType(customHeadDetails.getHeadType());
        faceDetails.setOriginalHeight(customHeadDetails.getOriginalHeight());
        faceDetails.setOriginalWidth(customHeadDetails.getOriginalWidth());
        faceDetails.setPosition(getFacePosition(customHeadDetails.getPosition()));
        return faceDetails;
    }

    /**
     * Builds TextDetails from size, position, font, shadow and three stroke slots, each converted
     * by its own helper, so a missing part stays null on the result while the others are still
     * filled.
     */
    public final TextDetails getCustomTextDetails(CustomTextDetails customTextDetails) {
        TextDetails textDetails;
        if (customTextDetails == null) {
            return null;
        }
        textDetails = new TextDetails();
        textDetails.setOriginalHeight(customTextDetails.getOriginalHeight());
        textDetails.setOriginalWidth(customTextDetails.getOriginalWidth());
        textDetails.setPosition(getTextPosition(customTextDetails.getPosition()));
        textDetails.setFont(getTextFont(customTextDetails.getFont()));
        textDetails.setShadow(getTextShadow(customTextDetails.getShadow()));
        // Stroke1, Stroke2 and Stroke3 are separate types, so the declared type of each local
        // picks the matching getTextStroke overload.
        Stroke1 stroke1 = customTextDetails.getStroke1();
        textDetails.setStroke1(getTextStroke(stroke1));
        Stroke2 stroke2 = customTextDetails.getStroke2();
        textDetails.setStroke2(getTextStroke(stroke2));
        Stroke3 stroke3 = customTextDetails.getStroke3();
        textDetails.setStroke3(getTextStroke(stroke3));
        com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Shadow shadow = customTextDetails.getShadow();
        textDetails.setShadow(getTextShadow(shadow));
        com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Shadow shadow1 = customTextDetails.getShadow();
        textDetails.setShadow(getTextShadow(shadow1));
        return textDetails;
    }

    /**
     * Copies angle, x, y, width and height field for field, and getTextPosition does the same copy
     * for text.
     */
    public final ItemPosition getFacePosition(Position position) {
        if (position == null) {
            return null;
        }
        ItemPosition itemPosition = new ItemPosition();
        itemPosition.setAngle(position.getAngle());
        itemPosition.setX(position.getX());
        itemPosition.setY(position.getY());
        itemPosition.setWidth(position.getWidth());
        itemPosition.setHeight(position.getHeight());
        return itemPosition;
    }

    /**
     * Unboxes the sticker id, so the sticker and its id must be non-null or a NullPointerException
     * is thrown. The third and eighth StickerModel arguments are passed as null, and the caller's
     * stickerPackId is attached last.
     */
    public final StickerModel getSDKStickerFrom(Sticker sticker, int stickerPackId) {
        return new StickerModel(sticker.getId().intValue(), sticker.getRawResourcesURL(), null, sticker.getGender(),
                sticker.getLayers(), getCustomTextDetails(sticker.getCustomTextDetails()),
                getCustomFaceDetails(sticker.getCustomHeadDetails()), null, sticker.isHeadSupported(), stickerPackId);
    }

    /**
     * Returns a lazy Single: the callable runs on the IO scheduler only once subscribed, and its
     * result, or any exception it throws, is delivered on the Android main thread.
     */
    public final Single<WatermarkDetails> getSDKWatermarkStickerFrom(Context context, Sticker sticker) {
        Callable<WatermarkDetails> watermarkCallable = () -> {
            com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.WatermarkDetails stickerWatermark = sticker.getWatermarkDetails();
            String watermarkPath = null;
            String watermarkUrl;
            Float x;
            Float y;
            Float width;
            // The URL is taken only when watermark details exist and have a URL. x, y and width
            // are read only when a position is also present, and each of them may still be null on
            // its own.
            if (stickerWatermark != null) {
                com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.WatermarkDetails watermarkDetails = sticker.getWatermarkDetails();
                if (watermarkDetails.getUrl() != null) {
                    watermarkUrl = sticker.getWatermarkDetails().getUrl();
                    if (watermarkDetails.getPosition() != null) {
                        Position2 position = watermarkDetails.getPosition();
                        x = position.getX() != null ? position.getX() : null;
                        y = position.getY() != null ? position.getY() : null;
                        width = position.getWidth() != null ? position.getWidth() : null;
                    } else {
                        width = null;
                        x = null;
                        y = null;
                    }
                } else {
                    width = null;
                    watermarkUrl = null;
                    x = null;
                    y = null;
                }
            } else {
                width = null;
                watermarkUrl = null;
                x = null;
                y = null;
            }
            // An empty path means the watermark has to be downloaded first
            if (StickerWatermarkLoader.getInstance().getWatermarkPath(context, watermarkUrl).length() != 0) {
                watermarkPath = StickerWatermarkLoader.getInstance().getWatermarkPath(context, watermarkUrl);
            } else {
                // The download starts but watermarkPath stays null for this call, so the prefs
                // watermark is tried next.
                StickerWatermarkLoader.getInstance().downloadWatermark(context, watermarkUrl, "s2_head");
            }
            // Fall back to the watermark stored in the prefs
            if (watermarkPath == null) {
                if (StickerWatermarkLoader.getInstance().getWatermarkPath(context, StickerPrefs.getInstance().getWatermarkPosition()).length() != 0) {
                    watermarkPath = StickerWatermarkLoader.getInstance().getWatermarkPath(context, StickerPrefs.getInstance().getWatermarkPosition());
                } else {
                    // If the prefs watermark has no local file either, a download starts and
                    // watermarkPath stays null.
                    StickerWatermarkLoader.getInstance().downloadWatermark(context, StickerPrefs.getInstance().getWatermarkPosition(), "s2_head");
                }
            }
            // Each missing coordinate falls back to its own pref independently: a position with x
            // 0.1 and no y gives x 0.1 and the prefs y.
            if (x == null) {
                x = StickerPrefs.getInstance().getWatermarkXPosition();
            }
            if (y == null) {
                y = StickerPrefs.getInstance().getWatermarkYPosition();
            }
            if (width == null) {
                width = StickerPrefs.getInstance().getWatermarkWidthPosition();
            }
            // When neither source yields a local file, an empty WatermarkDetails is returned and
            // the resolved placement is dropped. Otherwise the sticker's enable flag is sent along
            // with the path and placement.
            if (watermarkPath == null) {
                return new WatermarkDetails();
            }
            return new WatermarkDetails(watermarkPath, x, y, width, sticker.isEnableWatermark());
        };
        Single<WatermarkDetails> single = Single.fromCallable(watermarkCallable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * Copies URL, colour and size into the creator's Font type, and returns null for null input.
     */
    public final Font getTextFont(com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Font font) {
        if (font == null) {
            return null;
        }
        Font font2 = new Font();
        font2.setUrl(font.getUrl());
        font2.setColor(font.getColor());
        font2.setSize(font.getSize());
        return font2;
    }

    public final ItemPosition getTextPosition(Position position) {
        if (position == null) {
            return null;
        }
        ItemPosition itemPosition = new ItemPosition();
        itemPosition.setAngle(position.getAngle());
        itemPosition.setX(position.getX());
        itemPosition.setY(position.getY());
        itemPosition.setWidth(position.getWidth());
        itemPosition.setHeight(position.getHeight());
        return itemPosition;
    }

    /**
     * Copies the shadow's offset, colour, radius and type into the creator's Shadow type.
     */
    public final Shadow getTextShadow(com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Shadow shadow) {
        if (shadow == null) {
            return null;
        }
        Shadow shadow2 = new Shadow();
        shadow2.setX(shadow.getX());
        shadow2.setY(shadow.getY());
        shadow2.setColor(shadow.getColor());
        shadow2.setRadius(shadow.getRadius());
        shadow2.setType(shadow.getType());
        return shadow2;
    }

    /**
     * The three getTextStroke overloads differ only in parameter type, and each copies width and
     * colour into a new Stroke.
     */
    public final Stroke getTextStroke(Stroke1 stroke1) {
        if (stroke1 == null) {
            return null;
        }
        Stroke stroke = new Stroke();
        stroke.setWidth(stroke1.getWidth());
        stroke.setColor(stroke1.getColor());
        return stroke;
    }

    public final Stroke getTextStroke(Stroke2 stroke2) {
        if (stroke2 == null) {
            return null;
        }
        Stroke stroke = new Stroke();
        stroke.setWidth(stroke2.getWidth());
        stroke.setColor(stroke2.getColor());
        return stroke;
    }

    public final Stroke getTextStroke(Stroke3 stroke3) {
        if (stroke3 == null) {
            return null;
        }
        Stroke stroke = new Stroke();
        stroke.setWidth(stroke3.getWidth());
        stroke.setColor(stroke3.getColor());
        return stroke;
    }

}
