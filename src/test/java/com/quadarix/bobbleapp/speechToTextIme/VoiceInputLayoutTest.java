package com.quadarix.bobbleapp.speechToTextIme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.speechToTextIme.rippleview.VoiceRippleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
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
    public void recognisedTextIsCommittedThroughTheKeyboardAndThePanelGoesIdle() {
        View panel = openPanel();
        VoiceRippleView mic = panel.findViewById(R.id.voiceRippleView);
        TextView status = panel.findViewById(R.id.textVoiceStatus);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(recognizer).getLastRecognizerIntent().getAction());
        assertTrue(mic.isRecording());
        assertEquals(panel.getContext().getString(R.string.voice_listening), status.getText().toString());

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
        shadowOf(recognizer).triggerOnResults(results);

        assertEquals(Arrays.asList("hello"), committed);
        assertFalse(mic.isRecording());
        assertEquals(panel.getContext().getString(R.string.voice_tap_to_speak), status.getText().toString());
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
