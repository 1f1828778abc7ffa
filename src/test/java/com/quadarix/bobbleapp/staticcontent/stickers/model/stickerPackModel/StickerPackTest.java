/*
 * Checks how the store's pack models are read from JSON with Gson and how they survive a Parcel
 * round trip. serverData reads a file from stubs/server-data and replaces its {base} placeholder
 * with a fixed address, so every expected URL is a known string. One test parses the sticker and
 * GIF pack files and reads nested ids and image URLs. The other two write a StickerPack and a
 * CustomTextDetails to a Parcel, rewind it and rebuild them through CREATOR, confirming that
 * fields keep their values and that absent nested objects come back null.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {

    /**
     * The path is relative to the test run's working directory; the port-1 address is only text
     * placed into URLs, and nothing here connects to it.
     */
    private static String serverData(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server-data", name)), StandardCharsets.UTF_8)
                .replace("{base}", "http://127.0.0.1:1");
    }

    /** The store models read the stand-in server's sticker and GIF pack shapes. */
    @Test
    public void packsParseFromServerData() throws Exception {
        Gson gson = new Gson();
        // The first pack's asserts pin its id 11, its name, its icon URL and its second sticker's
        // id 1102 as the file lists them.
        StickerPack stickers = gson.fromJson(serverData("stickers.json"), StickerPackModel.class).getStickerPacks().get(0);
        assertEquals(Integer.valueOf(11), stickers.getId());
        assertEquals("Greetings", stickers.getName());
        assertEquals("http://127.0.0.1:1/files/images/swatch.png", stickers.getIcon().getPng().getUrl());
        assertEquals(Integer.valueOf(1102), stickers.getStickers().get(1).getId());
        assertEquals("http://127.0.0.1:1/files/images/swatch.png",
                stickers.getStickers().get(0).getFixedWidthTiny().getPng().getUrl());

        GifPack gifs = gson.fromJson(serverData("gifs.json"), GifPackModel.class).getGifPacks().get(0);
        assertEquals("Reactions", gifs.getName());
        assertEquals("http://127.0.0.1:1/files/images/swatch.png", gifs.getGifs().get(0).getFixedWidthSmall().getGif().getUrl());
    }

    /** The pack handed to the detail screen keeps its fields through a Parcel, a missing banner included. */
    @Test
    public void packSurvivesParcel() throws Exception {
        // The banner object is cut out by exact text match, so any change in that JSON fragment's
        // spacing would leave the banner in and fail the assertNull below.
        String withoutBanners = serverData("stickers.json").replace(", \"banner\": {\"jpg\": {\"url\": \"http://127.0.0.1:1/files/images/swatch.png\"}}", "");
        // Index 1 is the pack with id 12 checked after the round trip.
        StickerPack pack = new Gson().fromJson(withoutBanners, StickerPackModel.class).getStickerPacks().get(1);
        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // Reading must start where writing began; without the rewind, createFromParcel would start
        // at the end of the written data.
        parcel.setDataPosition(0);
        StickerPack copy = StickerPack.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Integer.valueOf(12), copy.getId());
        assertEquals("Pongal and Diwali", copy.getDescription());
        assertEquals(pack.getIcon().getPng().getUrl(), copy.getIcon().getPng().getUrl());
        assertNull(copy.getBanner());
    }

    /** A sticker's text layer keeps its font, position, shadow and strokes through a Parcel. */
    @Test
    public void customTextDetailsSurviveParcel() {
        // Only stroke1 is given, so stroke2 parses as null and must still be null after the
        // Parcel.
        CustomTextDetails text = new Gson().fromJson("{\"originalHeight\": 200, \"font\": {\"url\": \"f.otf\", \"size\": 40},"
                + " \"position\": {\"x\": 10, \"y\": 20}, \"shadow\": {\"radius\": 3}, \"stroke1\": {\"width\": 4}}", CustomTextDetails.class);
        Parcel parcel = Parcel.obtain();
        text.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CustomTextDetails copy = CustomTextDetails.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Integer.valueOf(200), copy.getOriginalHeight());
        assertEquals("f.otf", copy.getFont().getUrl());
        assertEquals(Integer.valueOf(20), copy.getPosition().getY());
        assertEquals(Integer.valueOf(3), copy.getShadow().getRadius());
        assertEquals(Integer.valueOf(4), copy.getStroke1().getWidth());
        assertNull(copy.getStroke2());
    }
}
