/*
 * Tests how the Indic rules drive a running keyboard. startOn builds one LayoutsModel from the
 * given id, type, identifier and language code, creates CustomRegionalIME and makes that layout
 * the only active one. It then creates the input view and starts input on a new EditText. Each
 * test taps keys on the main keyboard view through BobbleKeyboardServiceTest.tap and checks key
 * labels or the text typed. Native layouts are checked for vowel keys that relabel after a
 * consonant, and transliteration layouts for Latin input turned into Tamil script, including after
 * backspace. The @After method restores the single default layout so the next test starts from it.
 */
package com.quadarix.bobbleapp.languages.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(LocalServerRunner.class)
public class IndicRulesKeyboardTest {

    @After
    public void backToEnglish() {
        ActiveLanguages languages = ActiveLanguages.getInstance();
        // Replaces whatever layout the test made active with ActiveLanguages' default one.
        languages.setLayouts(Collections.singletonList(languages.createDefaultLayout()), false);
    }

    /** Starts the keyboard on a text field of an editor with the one layout active. */
    private static EditText startOn(long id, String type, String identifier, String languageCode) {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(id);
        layout.setType(type);
        layout.setIdentifier(identifier);
        layout.setLanguageCode(languageCode);
        // The locale is the language code with _IN appended, e.g. "ta" gives "ta_IN".
        layout.setLanguageLocale(languageCode + "_IN");
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        // Runs what service creation posted before the layout list is replaced.
        shadowOf(Looper.getMainLooper()).idle();
        // Set before the input view is created, so the view is built for this layout.
        ActiveLanguages.getInstance().setLayouts(Collections.singletonList(layout), false);
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        // Started as the framework would show the keyboard; the looper is then idled so the layout
        // is in place when the test reads keys.
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        return editText;
    }

    @Test
    public void composingKaOnTheHindiLayoutRelabelsTheVowelKeysAsTheRuleFileSays() throws Exception {
        EditText editText = startOn(701, "native", "hi_IN_native", "hi");

        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        // The key object is kept, so later waits see its label change in place.
        Key aa = view.getKeyboard().getKeys().get(1);
        assertEquals("आ", aa.getLabel());
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKeys().get(10));
        // hi_varnmala_rules: after a consonant the AA key shows the joined syllable and types the sign.
        assertTrue(LocalServerRunner.await(() -> "का".equals(aa.getLabel())));
        // The code is cast to a char and compared as a one-character string.
        assertEquals("ि", String.valueOf((char) view.getKeyboard().getKeys().get(2).getCode()));
        BobbleKeyboardServiceTest.tap(view, aa);
        assertEquals("का", editText.getText().toString());
    }

    @Test
    public void theTamilLayoutShowsTamilKeysAndKaThenTheRelabelledVowelKeyTypesKaa() throws Exception {
        EditText editText = startOn(601, "native", "ta_IN_native", "ta");

        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        Key aa = view.getKeyboard().getKeys().get(1);
        assertEquals("ஆ", aa.getLabel());
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKeys().get(3));
        assertTrue(LocalServerRunner.await(() -> "கா".equals(aa.getLabel())));
        BobbleKeyboardServiceTest.tap(view, aa);
        assertEquals("கா", editText.getText().toString());
    }

    /** The Telugu rules keep their own instance; loading their file in between must not leave it driving the Tamil keys. */
    @Test
    public void theTamilVowelKeyStillTypesKaaAfterTheTeluguRulesLoaded() throws Exception {
        // Ids 604 and 605 give the two keyboards separate layouts with the same Tamil identifier.
        startOn(604, "native", "ta_IN_native", "ta");
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        Key first = view.getKeyboard().getKeys().get(1);
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKeys().get(3));
        // The Tamil rules are confirmed working before the Telugu ones load.
        assertTrue(LocalServerRunner.await(() -> "கா".equals(first.getLabel())));
        // What the Telugu layout's route does first.
        TeluguInputRules.getInstance(RuntimeEnvironment.getApplication());

        // A fresh keyboard after the Telugu load; its vowel key must still relabel and type the
        // Tamil syllable.
        EditText editText = startOn(605, "native", "ta_IN_native", "ta");
        view = KeyboardController.getInstance().getMainKeyboardView();
        Key aa = view.getKeyboard().getKeys().get(1);
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKeys().get(3));
        assertTrue(LocalServerRunner.await(() -> "கா".equals(aa.getLabel())));
        BobbleKeyboardServiceTest.tap(view, aa);
        assertEquals("கா", editText.getText().toString());
    }

    /** ta-transliteration (jquery.ime's rules): N is the retroflex ண, n the alveolar ன. */
    @Test
    public void onTheTamilTransliterationLayoutTypedLatinBecomesTamilScript() {
        EditText editText = startOn(602, "transliteration", "ta_IN_translit", "ta");

        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : "vaNakkam ".toCharArray()) {
            // Capital letters get a shift tap first so the shifted keyboard carries the key getKey
            // looks up; in "vaNakkam " only N gets one.
            if (Character.isUpperCase(c)) {
                BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(Key.CODE_SHIFT));
            }
            BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(c));
        }
        // The trailing space is typed too, so the asserted text ends with it.
        assertEquals("வணக்கம் ", editText.getText().toString());
    }

    /** Backspace in a transliterated word shows the transliteration of the shortened Latin input. */
    @Test
    public void backspaceInATransliteratedWordTransliteratesTheShortenedInput() {
        EditText editText = startOn(603, "transliteration", "ta_IN_translit", "ta");

        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : "ammaa".toCharArray()) BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(c));
        assertEquals("அம்மா", editText.getText().toString());
        // Delete removes the last Latin letter, so "ammaa" becomes "amma" and the shown Tamil is
        // recomputed from that.
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(Key.CODE_DELETE));
        assertEquals("அம்ம", editText.getText().toString());
        // Space commits the shortened word, and the next word starts fresh.
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(' '));
        assertEquals("அம்ம ", editText.getText().toString());

        for (char c : "kal".toCharArray()) BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(c));
        // "kal" loses its l, and the field shows the transliteration of "ka".
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(Key.CODE_DELETE));
        assertEquals("அம்ம க", editText.getText().toString());
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(Key.CODE_DELETE));
        // Two more deletes take "ka" to "k" and then to nothing, leaving only the committed word
        // and space.
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(Key.CODE_DELETE));
        assertEquals("அம்ம ", editText.getText().toString());
    }
}
