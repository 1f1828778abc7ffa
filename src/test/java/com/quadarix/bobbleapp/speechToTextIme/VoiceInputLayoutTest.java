package com.quadarix.bobbleapp.speechToTextIme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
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
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.TopBarTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;
import com.quadarix.bobbleapp.speechToTextIme.rippleview.VoiceRippleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(LocalServerRunner.class)
public class VoiceInputLayoutTest {
    private final List<String> committed = new ArrayList<>();
    private final KeyboardActionListener keyboard = new KeyboardActionListener.Adapter() {
        @Override
        public void onTextInput(String text, int shiftState) {
            committed.add(text);
        }
    };

    private View openPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = VoiceInputLayout.INSTANCE.open(activity, keyboard);
        activity.setContentView(panel);
        return panel;
    }

    @After
    public void closePanel() {
        VoiceInputLayout.INSTANCE.stopListening();
        ShadowSpeechRecognizer.reset();
    }

    @Test
    public void theMicIconOpensTheVoicePanelRecognisedTextsAreCommittedAsWordsAndTheIconClosesIt() {
        // A device with a speech recognition service and its activity, as BobbleUtils checks.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        packages.addServiceIfNotPresent(recognizer);
        packages.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ComponentName speechActivity = new ComponentName("com.example.speech", "com.example.speech.Listen");
        packages.addActivityIfNotPresent(speechActivity);
        packages.addIntentFilterForActivity(speechActivity, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        CustomisationPrefs.getInstance().setRightStripOrder(new ArrayList<>(Arrays.asList(IconType.EMOJIS, IconType.VOICE)));
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = TopBarTest.startKeyboard(editText, InputType.TYPE_CLASS_TEXT);

        assertTrue(((View) service.getSuggestionStripView().getStripIcon(IconType.VOICE).getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        VoiceRippleView mic = service.getSuggestionStripView().getRootView().findViewById(R.id.voiceRippleView);
        assertTrue(mic.isRecording());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", editText.getText().toString().trim());
        assertFalse(mic.isRecording());
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("see you")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("hello see you ", editText.getText().toString());

        assertTrue(((View) service.getSuggestionStripView().getStripIcon(IconType.VOICE).getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KeyboardController.getInstance().getMainKeyboardView().isShown());
        assertFalse(KeyboardController.getInstance().isVoiceInputMode());
        CustomisationPrefs.getInstance().clearStripOrders();
    }

    @Test
    public void recognitionErrorCommitsNothingAndAsksToTryAgain() {
        View panel = openPanel();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);

        assertTrue(committed.isEmpty());
        assertFalse(((VoiceRippleView) panel.findViewById(R.id.voiceRippleView)).isRecording());
        assertEquals(panel.getContext().getString(R.string.try_again),
                ((TextView) panel.findViewById(R.id.textVoiceStatus)).getText().toString());
    }
}
