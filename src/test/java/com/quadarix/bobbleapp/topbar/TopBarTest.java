package com.quadarix.bobbleapp.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.emoji.EmojiPanelTest;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmojiPanelTest.GlyphPaint.class)
public class TopBarTest {

    static {
        try {
            System.setProperty("local.server.url",
                    StandInServer.start(0, Paths.get("stubs/server-data")).baseUrl());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the keyboard on a field and lays its input view out in a window, as the system does. */
    public static CustomRegionalIME startKeyboard(EditText editText, int inputType) {
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.setupActivity(android.app.Activity.class).setContentView(inputView);
        editText.setInputType(inputType);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The icons the strip shows, left to right within each side. */
    static List<IconType> shownIcons(View view) {
        List<IconType> shown = new ArrayList<>();
        if (view instanceof StripIconView) {
            if (view.isShown()) {
                shown.add(((StripIconView) view).getmIconType());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.addAll(shownIcons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown;
    }

    @Test
    public void plainFieldShowsTheIconsAndTheEmojiIconOpensTheEmojiPanel() {
        // An order saved earlier with the emoji icon on the right strip.
        CustomisationPrefs.getInstance().setRightStripOrder(new ArrayList<>(Arrays.asList(IconType.EMOJIS, IconType.VOICE)));
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()), InputType.TYPE_CLASS_TEXT);
        SuggestionStripView strip = service.getSuggestionStripView();

        assertEquals(Arrays.asList(IconType.STICKERS, IconType.GIFS, IconType.FONT, IconType.THEME), shownIcons(strip.leftStrip));
        assertEquals(Arrays.asList(IconType.EMOJIS, IconType.VOICE), shownIcons(strip.rightStrip));
        assertFalse(strip.findViewById(R.id.text_view).isShown());

        StripIconView emoji = strip.getStripIcon(IconType.EMOJIS);
        assertTrue(((View) emoji.getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KeyboardController.getInstance().isEmojiViewShown());
    }

    @After
    public void dropSavedOrders() {
        // The prefs object outlives each test's app.
        CustomisationPrefs.getInstance().clearStripOrders();
    }

    @Test
    public void passwordFieldShowsTheSafeModeTextInsteadOfTheIcons() {
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        SuggestionStripView strip = service.getSuggestionStripView();

        TextView safeMode = strip.findViewById(R.id.text_view);
        assertTrue(safeMode.isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.safe_mode_on), safeMode.getText().toString());
        assertTrue(shownIcons(strip).isEmpty());
    }

    @Test
    public void typingHelShowsHelloInTheStrip() throws InterruptedException {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = startKeyboard(editText, InputType.TYPE_CLASS_TEXT);
        // The dictionaries of the field's language load on a worker.
        long end = System.currentTimeMillis() + 5000;
        while (!service.isValidWord("hello") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (char c : "hel".toCharArray()) {
            service.onCodeInput(c, -1, -1, false);
        }
        // The keyboard's handler updates the suggestions after its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View words = service.getSuggestionStripView().findViewById(R.id.suggestionsRecyclerView);
        assertTrue(shownTexts(words).contains("hello"));
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
