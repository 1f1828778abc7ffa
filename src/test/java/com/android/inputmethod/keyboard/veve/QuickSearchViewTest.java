/*
 * Drives the regional keyboard service end to end against the local server. Consent is accepted in
 * a browser address bar, and the test waits for the sync to switch quick search on and bring the
 * suggested apps and the category dictionary. It then types "we" on the keys and checks the
 * strip's rows, that they survive a detach and reattach, what a tap on a row inserts, and that the
 * strip is gone once input finishes. strip finds the view by walking the hierarchy, and rows lays
 * the view out at a fixed size so its RecyclerView has bound children to read.
 */
package com.android.inputmethod.keyboard.veve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.emoji.EmojiPanelTest;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(LocalServerRunner.class)
// A sandbox of its own: the language sync it waits for runs only while the API call prefs, a process
// singleton, have not recorded a recent call.
@Config(shadows = EmojiPanelTest.GlyphPaint.class, instrumentedPackages = "com.android.inputmethod.keyboard.veve")
public class QuickSearchViewTest {

    /**
     * Depth-first search that returns the first QuickSearchView in the tree, or null when there is
     * none; the last assertion relies on that null.
     */
    private static QuickSearchView strip(View view) {
        if (view instanceof QuickSearchView) return (QuickSearchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QuickSearchView found = strip(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> rows(QuickSearchView view) {
        // Exactly 1080 wide and at most 1200 high, then laid out, so the RecyclerView has laid-out
        // rows; only the rows it creates are counted.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        RecyclerView list = view.findViewById(R.id.rv_smart_search);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's label is read from iconTextView, in child order.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.iconTextView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void afterTheTermsAreAcceptedTypingInABrowsersAddressBarShowsTheServersSuggestions() throws Exception {
        // Waits for the language prefs to report the seed before any keyboard setup starts.
        assertTrue(LocalServerRunner.await(() -> LanguagePrefs.getInstance().isLanguageSeeded()));
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        LocalServerRunner.validatedNetwork();

        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        // Runs what the service posted on the main looper during create, before the input view is
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        View inputView = service.onCreateInputView();
        // setInputView puts the view in the service's own window; it is then taken out so that an
        // activity can host it.
        service.setInputView(inputView);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        // As an activity's content the input view gets a window, which the later isShown wait
        // needs.
        Robolectric.setupActivity(android.app.Activity.class).setContentView(inputView);
        // A browser's address bar.
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.android.chrome";
        // Binds the field's input connection as the current input, so key taps write into
        // editText.
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The consent overlay on the keys, answered with Accept.
        ViewGroup keyboardView = (ViewGroup) KeyboardController.getInstance().getKeyboardView();
        // The overlay is taken to be the keyboard view's last child; performClick returns true
        // only if the button has a click listener.
        assertTrue(keyboardView.getChildAt(keyboardView.getChildCount() - 1).findViewById(R.id.agree_button).performClick());
        // Leaving the field, the keyboard syncs with the server: the config switches quick search
        // (its browser ad campaigns) on and brings the suggested apps, the languages the category
        // dictionary of the current one.
        service.onFinishInputView(true);
        assertTrue(LocalServerRunner.await(() -> BobbleApp.getInstance().getBobblePrefs().isBrowserAdCampaignsEnabled().get()));
        // Six suggested apps are expected from the server's answer.
        assertTrue(LocalServerRunner.await(() -> PackageLists.getInstance().getKeyboardItems().size() == 6));
        assertTrue(LocalServerRunner.await(() -> ActiveLanguages.getInstance().getCurrentLayout().getAppnextBrowserCategoryDictionaryURI() != null));
        // Starting input again in the same field, now with consent given and the synced config in
        // place, is what brings up the strip.
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        QuickSearchView view = strip(inputView);
        assertNotNull(view);
        // Polls because the strip may be shown only after posted work has run.
        assertTrue(LocalServerRunner.await(view::isShown));

        MainKeyboardView keys = KeyboardController.getInstance().getMainKeyboardView();
        BobbleKeyboardServiceTest.tap(keys, keys.getKeyboard().getKey('w'));
        BobbleKeyboardServiceTest.tap(keys, keys.getKeyboard().getKey('e'));
        // Both taps reached the browser field.
        assertEquals("we", editText.getText().toString());

        // The suggested app starting with "we", then the server's phrases holding it, three at most.
        assertTrue(LocalServerRunner.await(() -> rows(view).size() == 3));
        assertEquals(List.of("Weather Now", "weather today", "weather chennai"), rows(view));
        // The keyboard's window goes and comes back, which detaches the strip and attaches it again.
        ViewGroup window = (ViewGroup) inputView.getParent();
        window.removeView(inputView);
        window.addView(inputView);
        // The same three rows after reattaching, so detaching does not clear the strip's results.
        assertEquals(List.of("Weather Now", "weather today", "weather chennai"), rows(view));
        // Picking a phrase puts it in place of the typed word.
        ((RecyclerView) view.findViewById(R.id.rv_smart_search)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field holds only the phrase: the typed "we" was replaced, not appended to.
        assertEquals("weather today", editText.getText().toString());

        service.onFinishInputView(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing input takes the strip out of the hierarchy, so the search returns null.
        assertEquals(null, strip(inputView));
    }
}
