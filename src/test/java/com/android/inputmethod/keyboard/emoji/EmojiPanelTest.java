/*
 * Drives the emoji features of CustomRegionalIME under Robolectric: opening the panel, using the
 * emoji row above the keys, learning emojis typed after a word, and sharing emoji images into a
 * chat field. Each test starts the service with an EditText's input connection in startKeyboard,
 * so anything committed shows up in that field's text or, for chat fields, in the list that
 * startChat returns. The panel or row is moved into an activity's window because the pagers fill
 * their pages only there. Work on other threads is awaited by sleeping briefly and idling the main
 * looper in bounded loops. The GlyphPaint shadows make every emoji count as drawable.
 */
package com.android.inputmethod.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.android.inputmethod.latin.emoji.RecentEmojiManager;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(LocalServerRunner.class)
// A sandbox of its own: the image cache and the file provider's roots keep the first test's data folder.
@Config(shadows = EmojiPanelTest.GlyphPaint.class, instrumentedPackages = "com.android.inputmethod.keyboard.emoji")
public class EmojiPanelTest {

    /** The test device's font draws every emoji, as a phone's does; Robolectric's has none. */
    @Implements(Paint.class)
    public static class GlyphPaint extends ShadowPaint {
        /**
         * Listed in the class-level Config, so this applies to every Paint in each test except the
         * native-graphics one, which uses NativeGlyphPaint instead.
         */
        @Implementation
        protected boolean hasGlyph(String text) {
            return true;
        }
    }

    /**
     * A depth-first search that returns the view itself when it has the id, even if hidden. It
     * descends only into visible groups, so cells on hidden pages are skipped, and it returns null
     * when nothing matches.
     */
    private static View findById(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The service is built anew for each test in startKeyboard.
     */
    private CustomRegionalIME service;
    private View inputView;
    /**
     * The field whose text shows what the keyboard commits.
     */
    private EditText editText;

    @Before
    public void startKeyboard() {
        service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        // Runs the work the service posted during create before its input view is built.
        shadowOf(Looper.getMainLooper()).idle();
        inputView = service.onCreateInputView();
        service.setInputView(inputView);
        editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.editor";
        // The connection is bound with startInput before onStartInputView, so commits from the
        // shown keyboard land in editText.
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAnEmojiInTheOpenedPanelCommitsItAndPutsItFirstInRecents() {

        // The top bar's emoji icon: toggleEmojis sends key code -11.
        service.toggleEmojis();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KeyboardController.getInstance().isEmojiViewShown());
        // The panel's pager fills its pages only once it is in a window.
        ViewGroup frame = (ViewGroup) KeyboardController.getInstance().getMainKeyboardView().getParent();
        // The panel is taken as the frame's last child, the one added beside the main keyboard
        // view when the panel was shown.
        View panel = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(panel instanceof EmojiView);
        // The panel must leave the frame first, because Android refuses to add a view that already
        // has a parent.
        frame.removeView(panel);
        Robolectric.setupActivity(android.app.Activity.class).setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();

        // findById picks the first visible cell, and its text is read before the tap, so the test
        // holds whichever emoji the first page shows.
        View cell = findById(panel, R.id.emojiTextContiner);
        assertNotNull("no emoji cell in the opened panel", cell);
        String shown = ((TextView) cell.findViewById(R.id.emojiText)).getText().toString();
        assertTrue(cell.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(shown, editText.getText().toString());
        // The test expects the recent map's first key to be the emoji just tapped, so that map
        // must iterate with the newest entry first.
        Emoji first = RecentEmojiManager.getInstance().getRecentEmojiMap(0).keySet().iterator().next();
        assertEquals(shown, first.getDisplayEmoji(0));
    }

    @Test
    public void theEmojiKeyOnTheBottomRowOpensThePanel() {
        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        // Unlike the first test, this goes through a real key tap on code -11 instead of calling
        // toggleEmojis.
        BobbleKeyboardServiceTest.tap(keyboardView, keyboardView.getKeyboard().getKey(-11));
        assertTrue(KeyboardController.getInstance().isEmojiViewShown());
    }

    @Test
    public void typingAWordTheEmojiMapKnowsShowsItsEmojiInTheRowAndTappingItCommitsIt() throws InterruptedException {
        // The row's pager fills its pages only once it is in a window.
        View row = inputView.findViewById(R.id.emoji_number_row);
        ((ViewGroup) row.getParent()).removeView(row);
        Robolectric.setupActivity(android.app.Activity.class).setContentView(row);
        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : "love".toCharArray()) {
            Key key = keyboardView.getKeyboard().getKey(c);
            long now = SystemClock.uptimeMillis();
            // Each press lands one pixel inside the key's top-left corner, which stays within the
            // key's bounds, and the release comes 50 ms later.
            keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.getX() + 1, key.getY() + 1, 0));
            keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, key.getX() + 1, key.getY() + 1, 0));
            // Idling after each letter lets that key be processed before the next one is pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // res/raw/emoji_mapping.json maps "love" to ❤️ 😍 😘; the lookup runs on its own thread (over
        // ten seconds when the mapping is first loaded in a JVM busy with earlier test apps).
        // The row starts with its default emojis (😘 first); the word's emojis take the first cells.
        TextView cell = null;
        // At most 200 rounds, each giving the lookup thread 100 ms of real time and the looper 500
        // ms of virtual time, which is about 20 s of real waiting in the worst case. The loop
        // stops once the first cell shows the expected emoji.
        for (int i = 0; i < 200 && (cell == null || !"\uD83D\uDE0D".equals(cell.getText().toString())); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ViewGroup cells = row.findViewById(R.id.emojiLayout);
            // While the row is still filling, the layout may be missing or empty; cell then stays
            // null and the loop goes on.
            cell = cells == null || cells.getChildCount() == 0 ? null : (TextView) cells.getChildAt(0);
        }
        assertEquals("\uD83D\uDE0D", cell.getText().toString());
        assertTrue(cell.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The emoji is committed right after the typed word, with no space added.
        assertEquals("love\uD83D\uDE0D", editText.getText().toString());
    }

    @Test
    public void emojisTappedTwiceAfterAWordAreLearntForThatWordWhenTheFieldIsLeft() throws Exception {
        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        // The trailing space ends the word before the emoji is tapped.
        for (char c : "pizza ".toCharArray()) {
            BobbleKeyboardServiceTest.tap(keyboardView, keyboardView.getKeyboard().getKey(c));
        }
        // findText finds the emoji's TextView, and its parent is the clickable cell.
        View cell = (View) findText(openPanelInAWindow(), "\uD83D\uDE02").getParent();
        assertTrue(cell.performClick());
        // A second of looper time after each tap lets that commit finish before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(cell.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("pizza \uD83D\uDE02\uD83D\uDE02", editText.getText().toString());

        // Input restarts in the next field: what was typed is learnt.
        service.onStartInputView(service.getCurrentInputEditorInfo(), true);
        // Learning completes off the main thread, so the check waits for the condition instead of
        // asserting it once.
        assertTrue(LocalServerRunner.await(() -> EmojiDictionary.getEmojisForWord("pizza").contains("\uD83D\uDE02")));
    }

    /** Restarts input in a WhatsApp chat field that takes images; the list gets what is committed to it. */
    private List<InputContentInfo> startChat() {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.whatsapp";
        List<InputContentInfo> committed = new ArrayList<>();
        // Only commitContent is intercepted: it records the content and reports success. Every
        // other call goes on to editText's connection.
        InputConnection connection = new InputConnectionWrapper(editText.onCreateInputConnection(editorInfo), false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info);
                return true;
            }
        };
        // The MIME types go on the EditorInfo before startInput, so the service sees a field that
        // accepts images when input starts.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png", "image/gif", "image/webp.wasticker"});
        service.onCreateInputMethodInterface().startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        // Past the long-press debounce, which counts from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return committed;
    }

    /**
     * A depth-first search for the first TextView whose text equals the given string exactly.
     * Unlike findById, it also searches hidden groups, and it returns null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof check in the loop condition makes the loop end at once for views that are
        // not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The committed content opens, through the app's file provider, as a PNG image. */
    private static void assertPng(InputContentInfo info) throws IOException {
        // The description's MIME type is checked first, then the content itself is read through
        // the content resolver.
        assertTrue(info.getDescription().hasMimeType("image/png"));
        byte[] header = new byte[4];
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(info.getContentUri())) {
            // All four header bytes must be read in one call.
            assertEquals(4, in.read(header));
        }
        // A PNG file's signature puts the ASCII letters P, N and G at bytes 1 to 3, after one
        // non-ASCII byte.
        assertEquals("PNG", new String(header, 1, 3, StandardCharsets.US_ASCII));
    }

    /** Opens the emoji panel and puts it in a window, where its pager fills its pages. */
    private View openPanelInAWindow() {
        // These are the same steps as the first test, without the check that the panel is an
        // EmojiView.
        service.toggleEmojis();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) KeyboardController.getInstance().getMainKeyboardView().getParent();
        View panel = frame.getChildAt(frame.getChildCount() - 1);
        frame.removeView(panel);
        Robolectric.setupActivity(android.app.Activity.class).setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void longPressInTheChatPanelAndATapOnItsBigEmojiRowCommitTheEmojiImage() throws Exception {
        // The chat field is started before the panel opens, and startChat has already moved the
        // clock past the long-press debounce.
        List<InputContentInfo> committed = startChat();
        View panel = openPanelInAWindow();

        // The popup grows over the phases, then the image is given to the field.
        assertTrue(((View) findText(panel, "\uD83D\uDE02").getParent()).performLongClick());
        // Two seconds of looper time let the popup run through its phases before the image is
        // committed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, committed.size());
        assertPng(committed.get(0));

        RecyclerView bigmojis = panel.findViewById(R.id.bigmojiSuggestionRV);
        // The big emoji row fills on its own schedule: up to 50 rounds, each with a 100 ms sleep
        // and 500 ms of looper time, until it has a child.
        for (int i = 0; i < 50 && bigmojis.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // A tap on the first item's image commits a second image, after the one from the long
        // press.
        assertTrue(bigmojis.getChildAt(0).findViewById(R.id.imageView).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, committed.size());
        assertPng(committed.get(1));
    }

    /** GlyphPaint for the native graphics (whose Paint calls its native methods). */
    @Implements(value = Paint.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class NativeGlyphPaint extends ShadowNativePaint {
        /**
         * A static shadow for the native glyph check. With callNativeMethodsByDefault, every other
         * native Paint method still runs for real. The method-level Config applies it to one test
         * only.
         */
        @Implementation
        protected static boolean nHasGlyph(long paint, int bidiFlags, String text) {
            return true;
        }
    }

    /**
     * Native graphics: Robolectric's default ones draw nothing on a Canvas, so the art and the
     * drawn emoji would both give the same blank 512 px PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = NativeGlyphPaint.class)
    public void afterTheUpdateCheckALongPressSharesTheServersArtForTheEmoji() throws Exception {
        // Privacy is accepted and the clock advanced a day before checkForUpdates runs.
        LocalServerRunner.acceptPrivacy(RuntimeEnvironment.getApplication());
        // Past the sticker data's interval since a call never made.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        service.checkForUpdates();
        // The test waits until the cache holds an image URL for the emoji, so the long press later
        // finds the downloaded art.
        assertTrue(LocalServerRunner.await(() -> EmojiCache.getInstance().getImageUrls().containsKey("\uD83D\uDE02")));
        List<InputContentInfo> committed = startChat();
        View panel = openPanelInAWindow();

        assertTrue(((View) findText(panel, "\uD83D\uDE02").getParent()).performLongClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, committed.size());
        // The stand-in's art is a solid yellow square; the image centres it.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(committed.get(0).getContentUri())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // The centre pixel is compared as an opaque ARGB value.
            assertEquals(0xFFFFCC00, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        }
    }

    @Test
    public void longPressOnTheEmojiRowOfAChatFieldCommitsTheEmojiImage() throws Exception {
        // The emoji row is moved into a window, just as in the row test above.
        View row = inputView.findViewById(R.id.emoji_number_row);
        ((ViewGroup) row.getParent()).removeView(row);
        Robolectric.setupActivity(android.app.Activity.class).setContentView(row);
        // Sticker sharing is on for the chat app. The row was built before its field started.
        PackageLists.getInstance().setShareTargetPackages(List.of("com.whatsapp"));
        List<InputContentInfo> committed = startChat();

        // Here the TextView itself takes the long press, whereas in the panel it is the TextView's
        // parent cell.
        assertTrue(findText(row, "\uD83D\uDE02").performLongClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, committed.size());
        assertPng(committed.get(0));
    }
}
