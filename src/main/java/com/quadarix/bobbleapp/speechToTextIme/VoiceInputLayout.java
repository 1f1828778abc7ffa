package com.quadarix.bobbleapp.speechToTextIme;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.speechToTextIme.rippleview.VoiceRippleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The keyboard's voice typing panel: a mic button over Android's speech recognizer. Opening the
 * panel starts listening; tapping the mic stops or restarts it. The best recognised text goes to
 * the editor through the keyboard's action listener, and the panel then shows its idle state
 * again. Under the mic, the chosen voice languages: a tap on one selects it and listening restarts
 * in it; the globe opens the chooser. One panel at a time, reached through INSTANCE; its methods do
 * nothing while no panel is open.
 */
public final class VoiceInputLayout implements RecognitionListener {
    public static final VoiceInputLayout INSTANCE = new VoiceInputLayout();

    private View panel;
    private TextView statusView;
    private VoiceRippleView rippleView;
    private RecyclerView languageList;
    private SpeechRecognizer recognizer;
    private KeyboardActionListener listener;
    private final TreeMap<Integer, SelectableLanguage> languages = new TreeMap<>();

    private VoiceInputLayout() {
    }

    /**
     * Builds the panel for the keyboard and starts listening. The panel releases the recognizer
     * when it leaves the window.
     */
    public View open(Context context, KeyboardActionListener listener) {
        release();
        this.listener = listener;
        final View view = LayoutInflater.from(context).inflate(R.layout.voice_input_layout, null);
        this.panel = view;
        this.statusView = view.findViewById(R.id.textVoiceStatus);
        this.rippleView = view.findViewById(R.id.voiceRippleView);
        this.languageList = view.findViewById(R.id.voiceLanguageList);
        this.languageList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        view.findViewById(R.id.voiceLanguageChooser).setOnClickListener(v -> KeyboardController.getInstance().openVoiceLanguageChooser(false));
        this.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rippleView.isRecording()) {
                    stopListening();
                } else {
                    startListening();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (panel == view) {
                    release();
                }
            }
        });
        // The choice saved last; reading it also loads the language registry.
        updateLanguages(new VoiceLanguageChooserAdapter(context).getSelectedLanguages());
        startListening();
        return view;
    }

    public void startListening() {
        if (panel == null) {
            return;
        }
        Context context = panel.getContext();
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageRegistry.getSpeechIdentifier(KeyboardPrefs.getInstance().getSelectedVoiceLanguage()));
        recognizer.startListening(intent);
        rippleView.startRecording();
        statusView.setText(R.string.voice_listening);
    }

    /** Drops the current recognition without committing anything. */
    public void stopListening() {
        if (recognizer != null) {
            recognizer.cancel();
        }
        showIdleUi();
    }

    public void showIdleUi() {
        if (panel == null) {
            return;
        }
        rippleView.stopRecording(false);
        statusView.setText(R.string.voice_tap_to_speak);
    }

    /** Takes the accent and text colours of the given context's theme. */
    public void applyTheme(Context context) {
        if (panel == null) {
            return;
        }
        // Ascending attribute ids, as obtainStyledAttributes expects.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, android.R.attr.colorAccent});
        if (colors.hasValue(0)) {
            statusView.setTextColor(colors.getColorStateList(0));
        }
        if (colors.hasValue(1)) {
            rippleView.setRecordingColor(colors.getColor(1, 0));
        }
        colors.recycle();
    }

    /** The chosen voice languages, keyed by their position in the registry; shown under the mic. */
    public void updateLanguages(Map<Integer, SelectableLanguage> selected) {
        languages.clear();
        languages.putAll(selected);
        showLanguages();
    }

    private void showLanguages() {
        if (languageList == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (SelectableLanguage language : languages.values()) {
            names.add(language.getName());
        }
        final VoiceLanguageAdapter adapter = new VoiceLanguageAdapter(languageList.getContext(), names,
                names.indexOf(KeyboardPrefs.getInstance().getSelectedVoiceLanguage()));
        adapter.setListener((v, language) -> {
            KeyboardPrefs.getInstance().setSelectedVoiceLanguage(language);
            KeyboardPrefs.getInstance().apply();
            adapter.notifyDataSetChanged();
            stopListening();
            startListening();
        });
        languageList.setAdapter(adapter);
    }

    private void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        panel = null;
        statusView = null;
        rippleView = null;
        languageList = null;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (rippleView != null) {
            rippleView.setAmplitude(rmsdB);
        }
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        if (panel == null) {
            return;
        }
        rippleView.stopRecording(true);
        statusView.setText(R.string.try_again);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty() && listener != null) {
            // Followed by a space, as a picked suggestion is, so the next result starts a new word.
            listener.onTextInput(texts.get(0) + " ", 0);
        }
        showIdleUi();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
