/*
 * Tests the keyboard's voice input panel under Robolectric. Some tests open VoiceInputLayout
 * directly in a bare activity; others start the whole keyboard on a device with a speech service
 * registered, then tap the strip's mic icon. Shadow speech recognisers deliver results or errors.
 * The tests then check the editor text, the ripple view's recording state, the saved
 * voice-language preferences and the language extra sent to the recogniser. The language chooser
 * the keyboard starts is rebuilt from its started intent, driven through its buttons and closed.
 * closePanel runs after every test so the singleton panel, the shadow recogniser and the strip
 * order do not leak into the next test.
 */
package com.quadarix.bobbleapp.speechToTextIme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.RecognitionService;
import android.text.InputType;
import android.widget.EditText;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.SelectLanguageActivity;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.TopBarTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;
import com.quadarix.bobbleapp.speechToTextIme.rippleview.ArcRippleRenderer;
import com.quadarix.bobbleapp.speechToTextIme.rippleview.VoiceRippleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(LocalServerRunner.class)
public class VoiceInputLayoutTest {
    /**
     * Texts the panel hands to the listener, in order; only openPanel wires this listener, so only
     * tests that use openPanel can see anything here.
     */
    private final List<String> committed = new ArrayList<>();
    /**
     * Overrides only onTextInput, so every other keyboard callback keeps the Adapter's behaviour.
     */
    private final KeyboardActionListener keyboard = new KeyboardActionListener.Adapter() {
        @Override
        public void onTextInput(String text, int shiftState) {
            committed.add(text);
        }
    };

    /**
     * Opens the shared VoiceInputLayout.INSTANCE in a freshly set-up activity and makes the panel
     * that activity's content, so the panel is attached to a window while the test drives it.
     */
    private View openPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = VoiceInputLayout.INSTANCE.open(activity, keyboard);
        activity.setContentView(panel);
        return panel;
    }

    @After
    public void closePanel() {
        // The panel is a singleton, so a session left listening would carry into the next test;
        // ShadowSpeechRecognizer.reset clears the static latest recogniser, so
        // getLatestSpeechRecognizer in a later test refers to that test's own recogniser.
        VoiceInputLayout.INSTANCE.stopListening();
        ShadowSpeechRecognizer.reset();
        CustomisationPrefs.getInstance().clearStripOrders();
    }

    /**
     * The keyboard on a device with a speech recognition service and its activity, as BobbleUtils
     * checks, with the mic icon in the strip and the given voice-language choice saved.
     */
    private static CustomRegionalIME startKeyboard(EditText editText, boolean chooserUsed, String chosen, String selected) {
        // Registers a service answering RecognitionService.SERVICE_INTERFACE and an activity
        // answering ACTION_RECOGNIZE_SPEECH; the IfNotPresent calls keep a second test from adding
        // the same component twice.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        packages.addServiceIfNotPresent(recognizer);
        packages.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ComponentName speechActivity = new ComponentName("com.example.speech", "com.example.speech.Listen");
        packages.addActivityIfNotPresent(speechActivity);
        packages.addIntentFilterForActivity(speechActivity, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        // Puts VOICE after EMOJIS in the right strip, so getStripIcon(IconType.VOICE) finds an
        // icon once the keyboard is up.
        CustomisationPrefs.getInstance().setRightStripOrder(new ArrayList<>(Arrays.asList(IconType.EMOJIS, IconType.VOICE)));
        // KeyboardPrefs outlives a test in this sandbox, so each test saves the choice it starts from.
        KeyboardPrefs.getInstance().setMicLanguageChooserUsed(chooserUsed);
        KeyboardPrefs.getInstance().setMultipleSelectionVoiceLanguage(chosen);
        KeyboardPrefs.getInstance().setSelectedVoiceLanguage(selected);
        // apply comes after all three setters and before the keyboard starts, so the keyboard
        // starts with this test's choice.
        KeyboardPrefs.getInstance().apply();
        // The service start itself is shared with TopBarTest, here on a plain text field.
        return TopBarTest.startKeyboard(editText, InputType.TYPE_CLASS_TEXT);
    }

    private static void tapMicIcon(CustomRegionalIME service) {
        // The click goes to the icon's parent, which must take it (performClick returns true);
        // idling then runs what the click posted, such as showing the panel or starting the
        // chooser.
        assertTrue(((View) service.getSuggestionStripView().getStripIcon(IconType.VOICE).getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chooser the keyboard started, as the system would start it. */
    private static ActivityController<SelectLanguageActivity> startedChooser(boolean fromKeyboardSwitch) {
        // getNextStartedActivity consumes the intent. The extra's default is true, so a missing
        // extra passes only when true is expected; startedChooser(false) needs the extra set to
        // false explicitly.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fromKeyboardSwitch, started.getBooleanExtra("isFromKeyboardSwitch", true));
        // Built from the started intent, so the activity sees the same extras the keyboard sent.
        return Robolectric.buildActivity(SelectLanguageActivity.class, started).setup();
    }

    /** The chooser closes (its broadcast on the way out) and the keyboard answers it. */
    private static void close(ActivityController<SelectLanguageActivity> chooser) {
        // The chooser must already have finished itself through Done or Cancel. The lifecycle walk
        // then reaches destroy, idle delivers what it sent, and the 50 ms advance of the looper
        // clock runs work the keyboard posted with a delay within that span.
        assertTrue(chooser.get().isFinishing());
        chooser.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View row(View root, int list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // throws unless the row is on screen.
        return ((androidx.recyclerview.widget.RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads only the rows currently attached to the list, in child order, and expects each row to
     * be a TextView.
     */
    private static List<String> shownLanguages(View root) {
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(R.id.voiceLanguageList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void theMicIconOpensTheVoicePanelRecognisedTextsAreCommittedAsWordsAndTheIconClosesIt() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = startKeyboard(editText, true, "English", "English");

        assertTrue(((View) service.getSuggestionStripView().getStripIcon(IconType.VOICE).getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        VoiceRippleView mic = service.getSuggestionStripView().getRootView().findViewById(R.id.voiceRippleView);
        assertTrue(mic.isRecording());
        Bundle results = new Bundle();
        // Two candidates are given; only the first, "hello", is committed. trim is used because
        // the spacing after that commit is not checked here.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", editText.getText().toString().trim());
        assertFalse(mic.isRecording());
        // Delivered with no idle, so the commit happens inside the callback. The result is "hello
        // " then "see you ", giving "hello see you " with one trailing space after each commit.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("see you")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("hello see you ", editText.getText().toString());

        // A second tap on the mic icon leaves voice mode and brings the main keyboard view back.
        assertTrue(((View) service.getSuggestionStripView().getStripIcon(IconType.VOICE).getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KeyboardController.getInstance().getMainKeyboardView().isShown());
        assertFalse(KeyboardController.getInstance().isVoiceInputMode());
    }

    @Test
    public void theFirstMicUseLeadsToTheChooserWhoseChoiceThePanelListsAndATappedLanguageIsAskedOfTheRecogniser() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // No saved choice: the defaults apply.
        CustomRegionalIME service = startKeyboard(editText, false, null, null);
        View root = service.getSuggestionStripView().getRootView();

        tapMicIcon(service);
        assertTrue(KeyboardController.getInstance().getMainKeyboardView().isShown());
        ActivityController<SelectLanguageActivity> chooser = startedChooser(true);
        // The default choice ticks both of its names, and Done takes both.
        assertTrue(chooser.get().findViewById(R.id.textDoneVoiceLanguagesChooser).performClick());
        close(chooser);

        // Done marks the chooser as used and returns to a recording panel that lists both chosen
        // names.
        assertTrue(KeyboardPrefs.getInstance().isMicLanguageChooserUsed());
        assertTrue(((VoiceRippleView) root.findViewById(R.id.voiceRippleView)).isRecording());
        assertEquals(Arrays.asList("English", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"), shownLanguages(root));
        // The last language of the choice is the one marked and listened in.
        assertEquals(android.graphics.Color.WHITE, ((TextView) row(root, R.id.voiceLanguageList, 0)).getCurrentTextColor());
        // The recogniser was started with the language code "EN".
        assertEquals("EN", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Tapping the second row saves its name as the selected voice language and starts
        // listening again, so the latest recogniser's last intent now carries "TA".
        assertTrue(row(root, R.id.voiceLanguageList, 1).performClick());
        assertEquals("\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", KeyboardPrefs.getInstance().getSelectedVoiceLanguage());
        assertEquals("TA", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // One result after the switch commits "hello " into the editor, which is still empty.
        assertEquals("hello ", editText.getText().toString());
    }

    @Test
    public void thePanelsGlobeOpensTheChooserThatRefusesDoneWithNothingTickedAndCancelReturnsToThePanel() {
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()), true, "English", "English");
        View root = service.getSuggestionStripView().getRootView();
        tapMicIcon(service);

        // The panel's globe starts the chooser with isFromKeyboardSwitch false.
        assertTrue(root.findViewById(R.id.voiceLanguageChooser).performClick());
        assertTrue(KeyboardController.getInstance().getMainKeyboardView().isShown());
        ActivityController<SelectLanguageActivity> chooser = startedChooser(false);
        // Tapping row 0 unticks the only ticked language, English, which leaves nothing ticked and
        // disables Done.
        assertTrue(row(chooser.get().getWindow().getDecorView(), R.id.recyclerViewVoiceLanguagesChooser, 0).performClick());
        assertFalse(chooser.get().findViewById(R.id.textDoneVoiceLanguagesChooser).isEnabled());
        // Cancel keeps the saved choice, so the panel lists only "English" again and goes back to
        // recording.
        assertTrue(chooser.get().findViewById(R.id.textCancelVoiceLanguagesChooser).performClick());
        close(chooser);

        assertTrue(((VoiceRippleView) root.findViewById(R.id.voiceRippleView)).isRecording());
        assertEquals(Arrays.asList("English"), shownLanguages(root));
        assertEquals("English", KeyboardPrefs.getInstance().getMultipleSelectionVoiceLanguage());
    }

    @Test
    public void anArcRendererEndsTheRecordingOnceItsProgressReachesTheMaximum() {
        VoiceRippleView mic = new VoiceRippleView(RuntimeEnvironment.getApplication());
        // The renderer is built with 8 and 10, and setProgress(10) matches the second argument.
        // The recording ends during draw, so the test draws once onto a 100×100 bitmap before
        // asserting.
        ArcRippleRenderer arc = new ArcRippleRenderer(8, 10);
        mic.setRenderer(arc);
        mic.startRecording();
        arc.setProgress(10);
        mic.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertFalse(mic.isRecording());
    }

    @Test
    public void recognitionErrorCommitsNothingAndAsksToTryAgain() {
        View panel = openPanel();
        // The error is delivered without idling the looper, so the panel handles it inside the
        // callback.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);

        assertTrue(committed.isEmpty());
        assertFalse(((VoiceRippleView) panel.findViewById(R.id.voiceRippleView)).isRecording());
        assertEquals(panel.getContext().getString(R.string.try_again),
                ((TextView) panel.findViewById(R.id.textVoiceStatus)).getText().toString());
    }
}
