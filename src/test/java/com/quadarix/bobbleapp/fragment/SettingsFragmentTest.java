/*
 * Drives the keyboard settings screen while the keyboard service runs, over the server that
 * LocalServerRunner provides. One test checks that the settings entry the system reads from the
 * input method's metadata opens this screen. The other two toggle a switch on the screen and check
 * the result in the drawn keys, in the stored preference, in a broadcast and in the keyboard's
 * state. switchOf opens the screen, waits until its rows are loaded, lays the list out and returns
 * the switch of a row; ThemeFragmentTest.drawn gives the pixels of the keyboard before and after a
 * toggle.
 */
package com.quadarix.bobbleapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.settings.PreferenceItem;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardSettingsActivity;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The keyboard settings screen (KeyboardSettingsActivity hosting SettingsFragment) with the keyboard running. */
@RunWith(LocalServerRunner.class)
// A sandbox of its own: KeyboardSettingPref keeps the preferences of the first app its sandbox ran.
@Config(instrumentedPackages = "com.quadarix.bobbleapp.fragment")
public class SettingsFragmentTest {

    @Test
    public void theSystemsSettingsEntryOfTheKeyboardOpensItsSettingsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The same intent the system uses to find input methods, limited to this app's package.
        Intent bind = new Intent(InputMethod.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // InputMethodInfo reads the service's metadata, which names the settings activity.
        InputMethodInfo info = new InputMethodInfo(app, app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0));
        // The system's settings start the named activity by its component, from their own process.
        Intent entry = new Intent(Intent.ACTION_MAIN).setClassName(info.getPackageName(), info.getSettingsActivity());
        // The activity must be exported, or the system's settings could not start it from another
        // process.
        assertTrue(app.getPackageManager().getActivityInfo(entry.getComponent(), 0).exported);

        // Loads the class by the name in the metadata, so a wrong name fails here.
        Activity activity = Robolectric.buildActivity(Class.forName(info.getSettingsActivity()).asSubclass(Activity.class), entry).setup().get();
        SettingsFragment fragment = (SettingsFragment) ((KeyboardSettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        // The rows are loaded in the background, so this waits until the list is filled.
        assertTrue(LocalServerRunner.await(() -> !fragment.settingItems.isEmpty()));
        // The screen is identified by the title shown in its header.
        assertEquals(app.getString(R.string.bobble_keyboard_settings), ((KeyboardSettingsActivity) activity).header.getText().toString());
    }

    /** The switch of the settings screen's row of the type, the screen opened as the app opens it. */
    public static View switchOf(PreferenceItem.SettingType type) throws InterruptedException {
        // A new settings screen is built on each call; the switch returned belongs to that screen.
        KeyboardSettingsActivity activity = Robolectric.buildActivity(KeyboardSettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        assertTrue(LocalServerRunner.await(() -> !fragment.settingItems.isEmpty()));
        int row = 0;
        while (fragment.settingItems.get(row).getType() != type) row++;
        RecyclerView list = activity.findViewById(R.id.settingsRecyclerView);
        // The list is made 4000 pixels tall so every row is laid out and has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // the layout above is needed.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.switchButton);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyBorderOffDrawsTheRunningKeyboardsKeysWithoutTheirShapesAndOnBringsThemBack() throws Exception {
        // The service, its input view, a started input connection and onStartInputView together
        // put the keyboard in the state it has when open on a text field.
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        // Runs the work posted while the input started, so the keyboard view is ready before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        // The q key gives the pixel coordinates sampled below.
        Key q = view.getKeyboard().getKey('q');
        // Taken before the toggle; it is compared again after the border has been turned back on.
        Bitmap bordered = ThemeFragmentTest.drawn(view);
        View keyBorder = switchOf(PreferenceItem.SettingType.SETTING_KEY_BORDER);

        // Turns key borders off; the switch starts on, as the bordered picture taken above shows.
        keyBorder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap plain = ThemeFragmentTest.drawn(view);
        // Inside the key, left of its label: the key's colour with borders, the keyboard's without.
        assertNotEquals(bordered.getPixel(0, 0), bordered.getPixel(q.getX() + 3, q.getY() + q.getHeight() / 2));
        assertEquals(plain.getPixel(0, 0), plain.getPixel(q.getX() + 3, q.getY() + q.getHeight() / 2));

        keyBorder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second tap the drawing must match the first one pixel for pixel.
        assertTrue(bordered.sameAs(ThemeFragmentTest.drawn(view)));
    }

    @Test
    public void togglingSoundWritesThePreferenceBroadcastsItAndTheKeyboardAppliesIt() throws Exception {
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The input view must exist so the keyboard can apply the changed setting.
        service.setInputView(service.onCreateInputView());
        // Sound starts off, so one tap must turn it on.
        assertFalse(PrefsHelper.getBooleanPref("keySound"));

        switchOf(PreferenceItem.SettingType.SETTING_SOUND).performClick();
        // Delivers the broadcast and runs whatever the tap posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrefsHelper.getBooleanPref("keySound"));
        boolean broadcast = false;
        // Looks through every broadcast sent during the test for the settings-changed action.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast |= "com.settings.changed".equals(intent.getAction());
        }
        assertTrue(broadcast);
        // The running keyboard has taken up the new value, not only the stored pref.
        assertTrue(EmojiBarController.getInstance().getState().keySoundEnabled);
    }
}
