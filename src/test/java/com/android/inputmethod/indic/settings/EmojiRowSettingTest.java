/*
 * Tests the emoji and number row from three sides: EmojiBarController's setter writing to the
 * store given to PrefsInitializer, InputState's reading of an editor's input type, and the full
 * input method service, whose row view follows the settings switches. The service tests create the
 * service and its input view, start input on an EditText connection, then call onStartInputView.
 * They idle the main looper after each step so that posted work has run before the view is
 * checked. PrefsInitializer holds its store statically, so tearDown clears it after each test.
 */
package com.android.inputmethod.indic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.prefs.PrefsInitializer;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.settings.PreferenceItem;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.fragment.SettingsFragmentTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Locale;

@RunWith(LocalServerRunner.class)
// A sandbox of its own: KeyboardSettingPref keeps the preferences of the first app its sandbox ran.
@Config(instrumentedPackages = "com.android.inputmethod.indic.settings")
public class EmojiRowSettingTest {

    @After
    public void tearDown() {
        // The store handed to PrefsInitializer is static state, so leaving it set would send later
        // tests' writes into this test's preferences.
        PrefsInitializer.init(null);
    }

    @Test
    public void emojiRowSettingIsStoredInTheAppStoreAndBlocksTheEmojiTapRow() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences appStore = context.getSharedPreferences("app_store_given", Context.MODE_PRIVATE);
        PrefsInitializer.init(appStore);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        EmojiBarController holder = EmojiBarController.getInstance();
        holder.init(context, Locale.US, new InputState(editorInfo, false, "pkg"));
        assertTrue(holder.isEmojiRowEnabled());
        assertFalse(holder.getCurrent().emojiOptions.blockEmojiClickForMode);

        // Turning the row off clears showEmojiRow and also sets blockEmojiClickForMode.
        holder.setEmojiRowEnabled(false);

        assertFalse(appStore.getBoolean("emoji_number", true));
        assertFalse(holder.getCurrent().emojiConfig.showEmojiRow);
        assertTrue(holder.getCurrent().emojiOptions.blockEmojiClickForMode);
    }

    @Test
    public void addressFieldsAreNotGeneralTextAndNameTheirVariation() {
        EditorInfo url = new EditorInfo();
        // A URI field is not counted as general text, but a web edit field is. In both cases
        // inputTypeVariation holds the name of the variation constant as a string.
        url.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        InputState urlState = new InputState(url, false, "pkg");
        assertFalse(urlState.isGeneralTextInput);
        assertEquals("TYPE_TEXT_VARIATION_URI", urlState.inputTypeVariation);

        EditorInfo web = new EditorInfo();
        web.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
        InputState webState = new InputState(web, false, "pkg");
        assertTrue(webState.isGeneralTextInput);
        assertEquals("TYPE_TEXT_VARIATION_WEB_EDIT_TEXT", webState.inputTypeVariation);
    }

    @Test
    public void switchingTheRowOffInTheSettingsHidesItOnTheKeyboardAlsoAfterItReopens() throws Exception {
        // The looper is idled after create so the service's posted start-up work runs before the
        // input view is made.
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.chat";
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // startInput gives the service its connection before onStartInputView shows the keyboard
        // for that editor.
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        View row = KeyboardController.getInstance().getKeyboardRootView().findViewById(R.id.emoji_number_row);
        assertEquals(View.VISIBLE, row.getVisibility());

        // switchOf returns the switch the settings screen shows, and performClick toggles it as a
        // user tap would.
        SettingsFragmentTest.switchOf(PreferenceItem.SettingType.SETTING_EMOJI_NUMBER_ROW).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(EmojiBarController.getInstance().getCurrent().emojiConfig.showEmojiRow);
        assertEquals(View.GONE, row.getVisibility());
        // Finishing and restarting the input view imitates hiding and reshowing the keyboard. The
        // row stays GONE only if the start reads the stored setting again.
        service.onFinishInputView(true);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void numberRowOffLeavesTheRowOnItsEmojisAndOnOffersTheDigits() throws Exception {
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        // The row's pager fills its pages only once it is in a window.
        View row = KeyboardController.getInstance().getKeyboardRootView().findViewById(R.id.emoji_number_row);
        ((ViewGroup) row.getParent()).removeView(row);
        Robolectric.setupActivity(Activity.class).setContentView(row);
        View pager = row.findViewById(R.id.viewPager);
        // SETTING_TOP_KEYS is clicked twice. The first click turns the number row off, so the row
        // shows only its emoji page. The second click turns it back on, so the row has the digits
        // page as well.
        View numberRowSwitch = SettingsFragmentTest.switchOf(PreferenceItem.SettingType.SETTING_TOP_KEYS);

        numberRowSwitch.performClick();
        service.onStartInputView(editorInfo, false);
        // idleFor also runs work posted with a delay of up to one second, not only work that is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.pagerMenu).getVisibility());
        swipeLeft(pager);
        assertEquals(0, ((ViewPager) pager).getCurrentItem());

        numberRowSwitch.performClick();
        service.onFinishInputView(true);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pagerMenu).getVisibility());
        swipeLeft(pager);
        assertEquals(1, ((ViewPager) pager).getCurrentItem());
        ((ViewGroup) row.findViewById(R.id.numberLayout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", editText.getText().toString());
    }

    /** A finger drawn from right to left across the pager. */
    private static void swipeLeft(View pager) {
        // The swipe starts at 90% of the width and makes eight moves, each 10% further left and 10
        // ms later, ending at 10% after 90 ms. On a 1000 px pager that is 900, 800 … 100, far and
        // fast enough to page the ViewPager. The final idle lets the page scroll settle.
        long now = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.onTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        pager.onTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
