/*
 * Starts the keyboard so its font is available, then renders one custom-text sticker the way the
 * sticker panel does. The sticker's JSON gives a text position with a height but no width, and
 * both of its image URLs point at a local PNG file, so nothing is fetched over the network. The
 * render runs on one worker thread, and the test only checks that a path ending in .png comes back
 * within 20 seconds.
 */
package com.quadarix.bobbleapp.sticker;

import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.topbar.TopBarTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** A custom-text sticker drawn as the sticker panel draws it. */
@RunWith(RobolectricTestRunner.class)
public class StickerRendererTest {

    @Test
    public void aStickerWhoseTextBlockHasNoWidthIsStillRendered() throws Exception {
        // The panels draw their stickers inside the running keyboard, whose font the text is mapped to.
        TopBarTest.startKeyboard(new EditText(RuntimeEnvironment.getApplication()), InputType.TYPE_CLASS_TEXT);
        // A file: URI, so the background and the without-text image are read from disk.
        String background = new File("stubs/server-data/files/images/swatch.png").toURI().toString();
        // The server's sticker 1201, its text position without a width.
        Sticker sticker = BobbleApp.getInstance().getGson().fromJson("{\"id\": 1201,"
                + " \"fixedWidthMedium\": {\"width\": 200, \"height\": 200, \"png\": {\"url\": \"" + background + "\", \"withoutTextURL\": \"" + background + "\"}},"
                + " \"customTextDetails\": {\"originalWidth\": 4, \"originalHeight\": 4, \"position\": {\"x\": 0, \"y\": 0, \"height\": 4}, \"font\": {\"size\": 40}}}", Sticker.class);

        // renderSticker runs off the test thread so the 20-second get can bound it; shutdownNow in
        // the finally block interrupts a render still running after a timeout.
        ExecutorService renderThread = Executors.newSingleThreadExecutor();
        try {
            Future<String> path = renderThread.submit(() -> new StickerRenderer(RuntimeEnvironment.getApplication(), sticker, "pongal").renderSticker());
            assertTrue(path.get(20, TimeUnit.SECONDS).endsWith(".png"));
        } finally {
            renderThread.shutdownNow();
        }
    }
}
