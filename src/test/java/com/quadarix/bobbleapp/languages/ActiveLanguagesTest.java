/*
 * Tests layout switching across the keyboard service, the ActiveLanguages singleton and
 * LanguagePrefs. startKeyboard waits for the seeded languages, then builds CustomRegionalIME,
 * gives it an input view and starts input on the given EditText. Most tests then enable layouts
 * 601 and 602 through LayoutsRepository and hand the returned list to ActiveLanguages. They switch
 * by the service's switchLanguage, by switchToNextLayout or by tapping the language key, and check
 * the layout that becomes current and, where the service switched, what LanguagePrefs stored.
 */
package com.quadarix.bobbleapp.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleime.sdk.activity.SelectLayoutActivity;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The keyboard's language switch (the strip's language button) moves to the next enabled layout and stores it. */
@RunWith(LocalServerRunner.class)
// A sandbox of their own: these tests change the layouts table the other tests read.
@Config(instrumentedPackages = "com.quadarix.bobbleapp.languages")
public class ActiveLanguagesTest {

    /** Starts the keyboard, once the seeded languages are in, on a text field it types into. */
    private static CustomRegionalIME startKeyboard(EditText editText) throws Exception {
        // Fails the test if seeding does not finish within LocalServerRunner.await's wait.
        assertTrue(LocalServerRunner.await(() -> LanguagePrefs.getInstance().isLanguageSeeded()));
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        // The input view is created before input starts, so KeyboardController has a main keyboard
        // view for the tests that tap keys.
        service.setInputView(service.onCreateInputView());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        // Runs what startup posted to the main looper before the test uses the service.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void languageSwitchOnTheKeyboardPersistsTheNextLayout() throws Exception {
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()));
        // Both Tamil layouts added as the language screen adds them.
        ActiveLanguages languages = ActiveLanguages.getInstance();
        // Enabling 601 and 602 returns the enabled layouts; with the seeded English one that makes
        // the three checked below.
        languages.setLayouts(LayoutsRepository.getInstance().setLayoutsEnabled(List.of(601L, 602L), true).blockingGet(), false);
        assertEquals(3, languages.getLayouts().size());
        // Read before switching, so the test proves the switch lands on the layout ActiveLanguages
        // previews.
        long next = languages.getNextLayout().getId();

        service.switchLanguage();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(next, languages.getCurrentLayout().getId());
        assertEquals(next, LanguagePrefs.getInstance().getCurrentLanguage());
    }

    /** With the last layout macaronic, the preview from the second to last wraps to the first, where the switch goes. */
    @Test
    public void thePreviewPastATrailingMacaronicLayoutIsWhereTheSwitchGoes() throws Exception {
        assertTrue(LocalServerRunner.await(() -> LanguagePrefs.getInstance().isLanguageSeeded()));
        ActiveLanguages languages = ActiveLanguages.getInstance();
        // Copied into an ArrayList so it can be sorted and reordered here.
        List<LayoutsModel> layouts = new ArrayList<>(LayoutsRepository.getInstance().setLayoutsEnabled(List.of(601L, 602L), true).blockingGet());
        // Tamil keys, English, then Tamil transliteration as a macaronic layout.
        layouts.sort(Comparator.comparingLong(LayoutsModel::getId));
        // After sorting by id, swapping the first two gives the order named above, so index 1 is
        // English.
        Collections.swap(layouts, 0, 1);
        layouts.get(2).setType("macaronic");
        languages.setLayouts(layouts, false);
        // English becomes current in LanguagePrefs; apply and updateSelectedIndex then let
        // ActiveLanguages point its selected index at index 1.
        LanguagePrefs.getInstance().setCurrentLanguage(layouts.get(1).getId());
        LanguagePrefs.getInstance().apply();
        languages.updateSelectedIndex();

        // From index 1 the next entry, index 2, is macaronic, and the assertion below expects the
        // preview to wrap to index 0 instead.
        long next = languages.getNextLayout().getId();
        languages.switchToNextLayout();

        assertEquals(layouts.get(0).getId(), next);
        assertEquals(next, languages.getCurrentLayout().getId());
    }

    @Test
    public void withTheSeededEnglishLayoutAloneTheLanguageSwitchOpensTheLayoutScreen() throws Exception {
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()));
        // Only the layouts of language 1 are active, so there is no other layout to switch to.
        ActiveLanguages.getInstance().setLayouts(LayoutsRepository.getInstance().getLayoutsForLanguage(1), false);

        service.switchLanguage();

        // Instead of switching, the service starts SelectLayoutActivity, read back as the next
        // activity started on the application.
        assertEquals(SelectLayoutActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bottom row's language key goes round English, Tamil keys and Tamil transliteration, and back to English. */
    @Test
    public void theLanguageKeyOnTheBottomRowCyclesTheLayouts() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        startKeyboard(editText);
        ActiveLanguages languages = ActiveLanguages.getInstance();
        languages.setLayouts(LayoutsRepository.getInstance().setLayoutsEnabled(List.of(601L, 602L), true).blockingGet(), false);
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();

        // Each tap on the language key (code -7) moves one layout on; the first goes from English
        // to ta_IN_native, whose key at index 3 shows க.
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(-7));
        assertEquals("ta_IN_native", languages.getCurrentLayout().getIdentifier());
        assertEquals("க", view.getKeyboard().getKeys().get(3).getLabel());
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(-7));
        assertEquals("ta_IN_translit", languages.getCurrentLayout().getIdentifier());
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey(-7));
        // The third tap wraps back to English, shown by 'a' typing a plain "a" rather than Tamil
        // script.
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKey('a'));
        assertEquals("a", editText.getText().toString());
    }
}
