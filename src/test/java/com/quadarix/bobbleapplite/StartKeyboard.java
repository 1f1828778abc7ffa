package com.quadarix.bobbleapplite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.quadarix.bobbleapp.topbar.TopBarTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the keyboard as the system does and types on it under Robolectric:
 * `mvn -B test -Dtest=StartKeyboard -Dlayout=ta_IN_translit -Dtext='vaNakkam '` (not part of the
 * plain `mvn test` run). The seeded layout of that identifier (default en_IN_qwerty) is the active
 * one; CustomRegionalIME is created and its input view shown on a text field; the key of each
 * character of the text is tapped (shift first for a capital); the editor's text and the
 * suggestion strip's texts are printed.
 */
@RunWith(LocalServerRunner.class)
public class StartKeyboard {

    @Test
    public void type() throws Exception {
        LocalServerRunner.await(() -> LanguagePrefs.getInstance().isLanguageSeeded());
        String identifier = System.getProperty("layout", "en_IN_qwerty");
        for (LayoutsModel layout : BobbleRoomDB.getDatabase().getLayoutsDao().getAll()) {
            if (identifier.equals(layout.getIdentifier())) {
                ActiveLanguages.getInstance().setLayouts(Collections.singletonList(layout), false);
            }
        }
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = TopBarTest.startKeyboard(editText, InputType.TYPE_CLASS_TEXT);
        // The dictionaries of the field's language load on a worker meanwhile.
        Thread.sleep(1000);

        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : System.getProperty("text", "").toCharArray()) {
            if (Character.isUpperCase(c)) {
                BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(Key.CODE_SHIFT));
            }
            BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(c));
        }
        // The keyboard's handler updates the suggestions after its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + ActiveLanguages.getInstance().getCurrentLayout().getIdentifier());
        System.out.println("editor: " + editText.getText());
        System.out.println("suggestion strip:");
        StartApp.print(service.getSuggestionStripView(), "  ");
    }
}
