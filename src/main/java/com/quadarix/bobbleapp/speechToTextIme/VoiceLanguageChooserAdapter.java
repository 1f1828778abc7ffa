/*
 * Lets the user tick any number of speech languages and saves the choice. The constructor loads
 * LanguageRegistry if it is empty and copies its short names and descriptions. It then builds one
 * SelectableLanguage per position and restores the saved selection from KeyboardPrefs. Clicks on a
 * row or its checkbox update the position-keyed selectedLanguages map and report it to the
 * listener. saveSelection turns that map, in insertion order, back into the comma-separated
 * preference, optionally stores the last entry as the selected voice language, and logs an
 * analytics event.
 */
package com.quadarix.bobbleapp.speechToTextIme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class VoiceLanguageChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private int lastClickedPosition = 0;
    private OnSelectionChangedListener listener;
    /**
     * Maps each list position to its language; it is filled once in the constructor and not
     * changed afterwards.
     */
    private ConcurrentHashMap<Integer, SelectableLanguage> languageMap = new ConcurrentHashMap<>();
    /**
     * Keyed by position and kept in insertion order, which decides the order of the saved string
     * and which entry counts as last in saveSelection. Re-adding a key that is already present
     * keeps its original place.
     */
    private LinkedHashMap<Integer, SelectableLanguage> selectedLanguages = new LinkedHashMap<>();
    final private ArrayList<String> descriptions = new ArrayList<>();
    final private ArrayList<String> shortNames = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (
            ViewGroup parent,
            int viewType
    ) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ChooserViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Row count follows descriptions, while binding also reads shortNames at the same
        // position, so both copies need the same length.
        return this.descriptions.size();
    }

    public VoiceLanguageChooserAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The registry is loaded only when shortNames is empty, so an already parsed set is reused
        // as is.
        if (LanguageRegistry.shortNames.size() == 0) {
            LanguageRegistry.loadLanguages();
        }
        this.descriptions.clear();
        // The clones give this adapter its own snapshot, so a later reparse of the registry does
        // not change rows already shown.
        this.descriptions.addAll((ArrayList<String>) LanguageRegistry.descriptions.clone());
        this.shortNames.clear();
        this.shortNames.addAll((ArrayList<String>) LanguageRegistry.shortNames.clone());
        this.buildLanguageMap();
        this.restoreSelection();
    }

    private void buildLanguageMap() {
        for (int i = 0; i < this.descriptions.size(); i++) {
            SelectableLanguage selectableLanguage = new SelectableLanguage();
            selectableLanguage.setName(this.shortNames.get(i));
            selectableLanguage.setIndex(i);
            this.languageMap.put(i, selectableLanguage);
        }
    }

    /**
     * The preference is a comma-separated list of short names (the default also has a space after
     * the comma); unknown names are skipped and duplicates collapse to one key.
     */
    private void restoreSelection() {
        try {
            // A null preference makes split throw; the catch then leaves the selection empty.
            String[] selectedLangs = KeyboardPrefs.getInstance().getMultipleSelectionVoiceLanguage()
                    .split(",");
            for (String langName : selectedLangs
            ) {
                int langPosition = this.shortNames.indexOf(langName.trim());
                if (langPosition >= 0) {
                    this.selectedLanguages.put(langPosition, this.languageMap.get(langPosition));
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public ChooserViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_voice_language_chooser, parent, false);
        return new ChooserViewHolder(view);
    }

    public void bindItemView(ChooserViewHolder holder, int position) {
        String language = this.shortNames.get(position);

        holder.title.setText(language);
        holder.description.setText(this.descriptions.get(position));
        if (selectedLanguages.containsKey(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    public class ChooserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView description;
        public AppCompatCheckBox checkBox;

        public ChooserViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.textVoiceLanguageChooser);
            this.description = view.findViewById(R.id.textDescriptionVoiceLanguageChooser);
            this.checkBox = view.findViewById(R.id.checkVoiceLanguageChooser);
            view.setOnClickListener(this);
            this.checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            lastClickedPosition = getAdapterPosition();
            if (view.getId() == R.id.checkVoiceLanguageChooser) {
                // A tap on the checkbox itself has already toggled it before this listener runs,
                // so isChecked gives the new state and the map just follows it.
                if (this.checkBox.isChecked()) {
                    selectedLanguages.put(lastClickedPosition, languageMap.get(lastClickedPosition));
                    this.checkBox.setChecked(true);
                } else {
                    selectedLanguages.remove(lastClickedPosition);
                    this.checkBox.setChecked(false);
                }
            } else {
                // A tap elsewhere on the row leaves the checkbox untouched, so the code flips it
                // by hand and updates the map to match.
                if (this.checkBox.isChecked()) {
                    selectedLanguages.remove(lastClickedPosition);
                    this.checkBox.setChecked(false);
                } else {
                    selectedLanguages.put(lastClickedPosition, languageMap.get(lastClickedPosition));
                    this.checkBox.setChecked(true);
                }
            }
            if (listener != null) {
                // The listener receives the live map, not a copy, so any changes it makes affect
                // this adapter's selection.
                listener.onSelectionChanged(view, languageMap.get(lastClickedPosition), selectedLanguages);
            }
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(View view, SelectableLanguage language, LinkedHashMap<Integer, SelectableLanguage> selectedLanguages);
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public ConcurrentHashMap<Integer, SelectableLanguage> getSelectedLanguages() {
        // The copy shares no state with the adapter but, being a ConcurrentHashMap, does not keep
        // the insertion order.
        return new ConcurrentHashMap<>(this.selectedLanguages);
    }

    public void saveSelection(boolean setSelectedVoiceLanguage) {
        try {
            StringBuilder langs = new StringBuilder();
            // With nothing selected, lastLang stays English and the stored list becomes an empty
            // string.
            String lastLang = "English";
            ArrayList<String> englishNames = new ArrayList<>(this.shortNames);
            ArrayList<String> selected = new ArrayList<>();
            ArrayList<String> unSelected = new ArrayList<>();

            int count = 1;
            for (SelectableLanguage language : selectedLanguages.values()
            ) {
                String delimeter = ",";
                // The last entry gets no delimiter. Selecting b then a gives count 1 with a comma
                // and count 2, equal to size 2, with none, so the string is b,a and lastLang is a.
                if (count == selectedLanguages.size()) {
                    delimeter = "";
                }
                String speechName = language.getName();
                if (Utils2.isPresent(speechName)) {
                    langs.append(speechName).append(delimeter);
                    // selected collects speech identifiers from LanguageRegistry, which can be
                    // null for names the registry does not know.
                    selected.add(LanguageRegistry.getSpeechIdentifier(speechName));
                }
                lastLang = language.getName();
                count++;
                englishNames.remove((language.getName()));
            }

            if (setSelectedVoiceLanguage) {
                KeyboardPrefs.getInstance().setSelectedVoiceLanguage(lastLang);
            }

            // Prefs are written before the analytics step, so a failure while logging does not
            // undo the saved selection.
            KeyboardPrefs.getInstance().setMultipleSelectionVoiceLanguage(langs.toString());
            KeyboardPrefs.getInstance().apply();

            for (int i = 0; i < englishNames.size(); i++) {
                unSelected.add(LanguageRegistry.getSpeechIdentifier(englishNames.get(i)));
            }

            // The event is sent only when at least one identifier was collected, and its time is
            // given in whole seconds.
            if ( selected.size() > 0) {
                JSONObject metaData = new JSONObject();
                metaData.put("selected", selected.toString());
                metaData.put("unselected", unSelected.toString());
                EventLogger2.getInstance().logEventAt("Voice input screen",
                        "Voice language list done",
                        "voice_language_list_done",
                        metaData.toString(), System.currentTimeMillis() / 1000);
            }

        } catch (Exception e) {
        }

    }
}
