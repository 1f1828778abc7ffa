/*
 * Renders head stickers end to end. A MockWebServer serves the sticker's zipped layers, a head row
 * and its image are stored in the real database, and createSticker runs on io while the test waits
 * for it. setUp clears the cached database object and starts a fresh server for each test, and
 * tearDown shuts the server down. Pixel checks are possible because the class draws with
 * Robolectric's native graphics. The first test traces the face placement and the cache reuse; the
 * second renders a text box sized only by its height.
 */
package com.zenrania.headcreation.stickerCreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.core.util.Pair;

import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.stickerCreator.stickerModel.FaceDetails;
import com.zenrania.headcreation.stickerCreator.stickerModel.ItemPosition;
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;
import com.zenrania.headcreation.stickerCreator.stickerModel.TextDetails;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * A head sticker is the sticker's downloaded layers with the chosen head drawn at the face position
 * of the sticker's data; the rendered file is cached and found again by the next request.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateHeadStickerTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        HeadCreationSDK.applicationContext = context;
        // Clears HeadDB's static instance by reflection, so the head inserted here goes into a
        // database object built for this test.
        Field db = HeadDB.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a solid-color PNG of the given size in memory. PNG is lossless, so each pixel decodes
     * back as exactly that color.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void drawsTheHeadAtTheFacePositionAndReusesTheCachedFile() throws Exception {
        // The sticker's resources: a 200 px blue background in a zip.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The entry is named after the sticker's "background" layer.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("background.png"));
            out.write(png(200, 200, Color.BLUE));
            out.closeEntry();
        }
        // Only one response is queued; the request count at the end shows the cached calls never
        // fetched again.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));

        // A 100 px red head whose face point 11 is its bottom centre.
        File headFile = new File(context.getFilesDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(headFile)) {
            out.write(png(100, 100, Color.RED));
        }
        HeadModel head = new HeadModel("h1", "{\"11\":{\"x\":50,\"y\":100}}", headFile.getAbsolutePath(),
                headFile.getAbsolutePath(), 100, 100);
        head.setGender("male");
        head.setHeadSource(0);
        Single.fromCallable(() -> HeadDB.getInstance().headDao().insertHead(head)).subscribeOn(Schedulers.io()).blockingGet();
        // The sticker is for "male", and the returned head is checked to be h1, the stored male
        // default.
        HeadPreferences.setMaleHeadDefault("h1");

        // Face box: bottom centre at (100, 150), 100 px tall, upright.
        ItemPosition position = new ItemPosition();
        // Worked through: the head is 100 px tall and the box is 100 px, so the scale is 1. Point
        // 11 at (50, 100) lands on (100, 150), which puts the head's top-left at (50, 50) and its
        // bottom-right at (150, 150).
        position.setX(100);
        position.setY(150);
        position.setHeight(100);
        position.setAngle(90);
        FaceDetails face = new FaceDetails();
        face.setPosition(position);
        // The layer list names "background" and "face"; the second test's list uses "text"
        // instead.
        StickerModel sticker = new StickerModel(7L, server.url("/stickers/7/resources.zip").toString(), null,
                "male", Arrays.asList("background", "face"), null, face, null, true, 3);

        // The empty string asks for no text on the sticker.
        Pair<String, HeadModel> first = CreateHeadStickerTask.INSTANCE.createSticker(context, sticker, "")
                .subscribeOn(Schedulers.io()).blockingGet();

        assertEquals("h1", first.second.getServerId());
        Bitmap rendered = BitmapFactory.decodeFile(first.first);
        assertEquals(200, rendered.getWidth());
        // The head covers x 50..150 and y 50..150; the background shows around it.
        assertEquals(Color.RED, rendered.getPixel(100, 100));
        assertEquals(Color.RED, rendered.getPixel(55, 145));
        assertEquals(Color.BLUE, rendered.getPixel(20, 20));
        assertEquals(Color.BLUE, rendered.getPixel(100, 170));

        Pair<String, HeadModel> second = CreateHeadStickerTask.INSTANCE.createSticker(context, sticker, "")
                .subscribeOn(Schedulers.io()).blockingGet();

        // The second call returns the same path, found in the cache.
        assertEquals(first.first, second.first);
        // No text at all finds the same cached file.
        assertEquals(first.first, CreateHeadStickerTask.INSTANCE.createSticker(context, sticker, null)
                .subscribeOn(Schedulers.io()).blockingGet().first);
        // Three calls and one download: both later calls were served from the cached file.
        assertEquals(1, server.getRequestCount());
        assertTrue(new File(first.first).exists());
    }

    @Test
    public void aTextBoxWithNoWidthBesideItsStrokeStillRenders() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("background.png"));
            out.write(png(200, 200, Color.BLUE));
            out.closeEntry();
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        // The text's position has no width, and its outer stroke is 4 wide.
        TextDetails text = new Gson().fromJson("{\"originalHeight\": 200, \"position\": {\"x\": 0, \"y\": 0, \"height\": 50},"
                + " \"font\": {\"size\": 40}, \"stroke3\": {\"width\": 4}}", TextDetails.class);
        // The text box sits at the top-left corner, 50 px tall, with font size 40.
        StickerModel sticker = new StickerModel(8L, server.url("/stickers/8/resources.zip").toString(), null,
                "male", Arrays.asList("background", "text"), text, new FaceDetails(), null, true, 3);

        // The timeout makes a render that never ends fail with a TimeoutException after 20 seconds
        // instead of blocking the test run.
        Pair<String, HeadModel> made = CreateHeadStickerTask.INSTANCE.createSticker(context, sticker, "hi")
                .subscribeOn(Schedulers.io()).timeout(20, TimeUnit.SECONDS).blockingGet();

        // Passing means rendering finished and wrote a decodable file with the background at (20,
        // 20).
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(made.first).getPixel(20, 20));
    }
}
