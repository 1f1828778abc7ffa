/*
 * Opens the clipboard, quick-reply and font panels on a running keyboard service and checks what
 * each one commits to an EditText. startKeyboard creates the service and starts input for every
 * test. Each panel is opened through one of the service's toggle methods, taken as the last child
 * of the keyboard view's parent, and moved by openedPanel into an activity window so its lists
 * bind rows. LocalServerRunner.await polls for work done in the background, such as Room database
 * rows and synced preferences, before the asserts run. Taps reach views through performClick or
 * through a down and up pair dispatched to a row.
 */
package com.android.inputmethod.keyboard.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.Predicate;

/** The clipboard, quick-reply and font panels, opened on the running keyboard as its toggles do. */
@RunWith(LocalServerRunner.class)
public class ClipboardPanelsTest {

    /**
     * Both fields are set again in startKeyboard before every test.
     */
    private CustomRegionalIME service;
    private EditText editText;

    @Before
    public void startKeyboard() {
        service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        // Fonts apply only in messaging apps.
        editorInfo.packageName = "com.whatsapp";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open panel, moved into an activity's window so its lists lay out their rows. */
    private static View openedPanel() {
        ViewGroup frame = (ViewGroup) KeyboardController.getInstance().getMainKeyboardView().getParent();
        View panel = frame.getChildAt(frame.getChildCount() - 1);
        // Detaching the panel from the keyboard frame is needed before it can take an activity's
        // content view. After this the frame no longer contains it.
        frame.removeView(panel);
        Robolectric.setupActivity(Activity.class).setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private static View find(View view, int id) {
        // The search is depth-first in child order. A view is found only if it and every group on
        // the path from the start view is VISIBLE, so a hidden group hides its whole subtree.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with this id and text. */
    private static TextView findText(View view, int id, String text) {
        // find returns only the first visible view with the id. If its text does not match, the
        // children are searched one by one. For example, with rows "hi" then "ok", the search for
        // "ok" first gets "hi", rejects it, and finds "ok" inside the second child.
        View found = find(view, id);
        if (found instanceof TextView && text.equals(((TextView) found).getText().toString())) {
            return (TextView) found;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inChild = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (inChild != null) {
                    return inChild;
                }
            }
        }
        return null;
    }

    private static void typeWithKeys(String text) {
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : text.toCharArray()) {
            // getKey looks a key up by character code, so only characters on the current layout
            // can be typed this way.
            BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(c));
        }
    }

    @Test
    public void textCopiedInAnotherAppIsListedInTheClipboardPanelAndATapPastesIt() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "meet at six"));
        // The copy reaches the panel only after it has been stored in the Room database, which
        // happens in the background, so the test waits for that row.
        assertTrue(LocalServerRunner.await(() -> BobbleRoomDB.getDatabase().getClipboardDao().findByClipboard("meet at six") != null));

        service.toggleClipboardClick();
        View panel = openedPanel();
        assertTrue(panel instanceof ShortcutView);
        assertTrue(LocalServerRunner.await(() -> find(panel, R.id.clip_textView) != null));
        TextView clip = (TextView) find(panel, R.id.clip_textView);
        assertEquals("meet at six", clip.getText().toString());
        assertTrue(clip.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("meet at six", editText.getText().toString());
    }

    @Test
    public void aPhraseTypedWithTheKeyboardInTheDialogIsSavedAndSentOnTap() throws Exception {
        // The dialog opens inside the keyboard's root view, and its class is the parent of the
        // add_phrase_dialog_parent view.
        service.onAddShortcut();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) KeyboardController.getInstance().getKeyboardRootView();
        AddOrEditPhraseDialog dialog = (AddOrEditPhraseDialog) find(root, R.id.add_phrase_dialog_parent).getParent();
        typeWithKeys("ok");
        assertEquals("ok", ((TextView) dialog.findViewById(R.id.add_new_phrase_editText)).getText().toString());
        // While the dialog is open, typed keys go into its field and not into the editor, which
        // stays empty.
        assertEquals("", editText.getText().toString());
        assertTrue(dialog.findViewById(R.id.add_dialog_ok).performClick());
        assertTrue(LocalServerRunner.await(() -> BobbleRoomDB.getDatabase().getPhraseDao().findByPhrase("ok") != null));

        service.openQuickReplyToggles(IconType.SHORTCUTS);
        View panel = openedPanel();
        assertTrue(LocalServerRunner.await(() -> findText(panel, R.id.phrases_textView, "ok") != null));
        TextView phrase = findText(panel, R.id.phrases_textView, "ok");
        View row = phrase;
        // The climb goes up to the rl_foreground row, because the tap is handled there. The touch
        // is sent at (1, 1) in the row's own coordinates.
        while (row.getId() != R.id.rl_foreground) {
            row = (View) row.getParent();
        }
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ok", editText.getText().toString());
    }

    /** The shown text view (any id) with this text. */
    private static TextView shownText(View view, String text) {
        // Unlike find, shown uses isShown, which checks every ancestor up to the window, and it
        // does not stop at hidden groups. A match is still returned only if it is actually shown.
        return (TextView) shown(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The shown strip icon of this type under the view. */
    private static StripIconView shownIcon(View view, IconType type) {
        return (StripIconView) shown(view, v -> v instanceof StripIconView && ((StripIconView) v).getmIconType() == type);
    }

    /** The first shown view under the view (itself included) that matches. */
    private static View shown(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * From the program's start: after the consent overlay's Accept, the keyboard's sync stores the
     * server's quick-reply categories, so the customise panel offers quotes, shayaris and jokes. Each
     * opens its panel with the server's categories of that type as tabs; a tab shows its replies and
     * a tap on one sends it.
     */
    @Test
    public void afterTheSyncTheQuotesShayarisAndJokesIconsShowTheirCategoriesAsTabsAndATapOnAReplySendsIt() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        BobbleKeyboardServiceTest.acceptAndLeave(service);
        // The sync is done once the quick-reply order holds all three icon types.
        assertTrue(LocalServerRunner.await(() -> CustomisationPrefs.getInstance().getQuickReplyOrder().keySet()
                .containsAll(Arrays.asList(IconType.QUOTES, IconType.SHAYARIS, IconType.JOKES))));
        // Back in the field, the keyboard shown in a window, as the system does.
        View inputView = KeyboardController.getInstance().getKeyboardRootView();
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.setupActivity(Activity.class).setContentView(inputView);
        // The keyboard is started again on the same editor after being moved into a window, so the
        // strip is laid out before its icons are clicked.
        service.onStartInputView(service.getCurrentInputEditorInfo(), false);
        shadowOf(Looper.getMainLooper()).idle();

        View panel = null;
        // Each entry is an IconType name followed by two tab titles its panel must show. QUOTES
        // comes last, so after the loop panel is the quotes panel used below.
        for (String[] tabs : new String[][]{{"SHAYARIS", "Love", "Rain"}, {"JOKES", "School", "Animals"}, {"QUOTES", "Life", "Friendship"}}) {
            // The click listener sits on the parent of the strip icon, so the parent is clicked.
            assertTrue(((View) service.getSuggestionStripView().getStripIcon(IconType.CUSTOMISE).getParent()).performClick());
            StripIconView icon = shownIcon(openedPanel(), IconType.valueOf(tabs[0]));
            assertNotNull(tabs[0], icon);
            assertTrue(((View) icon.getParent()).performClick());
            // opened is a copy the lambda can capture, while panel keeps the last panel that was
            // opened.
            View opened = panel = openedPanel();
            assertTrue(tabs[0], LocalServerRunner.await(() -> shownText(opened, tabs[1]) != null && shownText(opened, tabs[2]) != null));
        }
        View quotes = panel;
        assertTrue(LocalServerRunner.await(() -> shownText(quotes, "Learning is a treasure no thief can take.") != null));
        assertTrue(shownText(quotes, "Friendship").performClick());
        assertTrue(LocalServerRunner.await(() -> shownText(quotes, "A friend in need is a friend indeed.") != null));
        // Tapping the Friendship tab replaces the first tab's replies instead of adding to them.
        assertNull(shownText(quotes, "Learning is a treasure no thief can take."));

        View card = shownText(quotes, "A friend in need is a friend indeed.");
        // The climb goes up to the rl_container card, which handles the tap.
        while (card.getId() != R.id.rl_container) {
            card = (View) card.getParent();
        }
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Sending a reply commits its text, a blank line, then its source and share link.
        assertEquals("A friend in need is a friend indeed.\n\nProverb via https://share.example/q/21", editText.getText().toString());
    }

    @Test
    public void choosingAFontMakesTheNextTypedLettersComeOutInIt() {
        service.toggleFonts();
        View panel = openedPanel();
        View gothic = null;
        ViewGroup list = (ViewGroup) find(panel, R.id.fontRecyclerView);
        for (int i = 0; i < list.getChildCount() && gothic == null; i++) {
            TextView name = (TextView) find(list.getChildAt(i), R.id.fontName);
            // Font rows are matched by their shown name, which is the preview string for "Gothic".
            // The loop stops at the first match.
            if (name != null && FontPreviewHelper.getInstance().getFontPreview("Gothic", "Gothic").toString().equals(name.getText().toString())) {
                gothic = list.getChildAt(i);
            }
        }
        assertNotNull("no Gothic row in the font panel", gothic);
        assertTrue(gothic.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        typeWithKeys("hi");
        // After a font is chosen, keys typed on the keyboard commit text converted into that font,
        // the same text convertText produces.
        assertEquals(FontPreviewHelper.getInstance().convertText("hi", "Gothic"), editText.getText().toString());
    }
}
