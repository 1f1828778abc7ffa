/*
 * Backs a settings list of user shortcuts and phrases: row 0 is the add form, followed by one row
 * per word, or by a single empty-message row when there are none. loadWords and
 * deleteSelectedWords work on DictionaryDatabase from a pooled thread, then change the in-memory
 * list on the main thread. Adding a word updates the list at once while the database insert runs
 * in the background. toggleEditMode swaps the add form for per-row checkboxes; checked flags live
 * on the ShortcutToWord objects, and deleteSelectedWords collects them from there. The Listener
 * hears about loads, additions and deletions.
 */
package com.quadarix.bobbleapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.data.ShortcutToWord;
import com.quadarix.bobbleapp.data.local.DictionaryDatabase;
import com.quadarix.bobbleapp.executor.AppExecutors;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Utils2;

import app.helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDictionarySettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "UserDictionarySettingsAdapter";
    private AppPrefs2 prefs;
    /**
     * When true, the add form is hidden and each word row shows a delete checkbox; toggleEditMode
     * flips it.
     */
    private boolean editMode = false;
    private final int limit = 250;

    private Context context;
    private Listener listener;

    /**
     * In-memory word list; because row 0 is the add form, adapter position p shows words.get(p -
     * 1).
     */
    private List<ShortcutToWord> words;

    public UserDictionarySettingsAdapter(Context context, Listener listener) {
        this.context = context;
        prefs = BobbleApp.getInstance().getBobblePrefs();
        this.listener = listener;
        this.words = new ArrayList<>();
    }

    /**
     * Appends each loaded word to the existing list instead of replacing it; a null result from
     * the database leaves the list, adapter and listener untouched.
     */
    public void loadWords() {
        AppUtils.getFixedThreadPool()
                .submit(new Callable<Void>() {
                    @Override
                    public Void call() {
                        final List<ShortcutToWord> allWords = DictionaryDatabase.getInstance().getAllWords();
                        if (allWords != null) {
                            // The words are read on the worker thread; the list changes on the main
                            // thread, where the adapter is notified.
                            AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (ShortcutToWord word : allWords) {
                                        words.add(word);
                                    }
                                    // A full refresh is needed because the row count and view
                                    // types change, for example from the empty-message row to word
                                    // rows.
                                    notifyDataSetChanged();
                                    if (listener != null)
                                        listener.onWordsChanged();
                                }
                            });
                        }
                        return null;
                    }
                });
    }

    /**
     * Both the add row and every word row change appearance, so all rows are rebound.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    /**
     * Resets only the flags on the objects and notifies nothing, so visible checkboxes keep
     * showing their old state until the next rebind.
     */
    public void clearSelection() {
        if (words!=null && !words.isEmpty()) {
            for (ShortcutToWord word: words) {
                word.setChecked(false);
            }
        }
    }

    /**
     * Collects the checked words on the calling thread; when none are checked, nothing is
     * submitted and the listener is not called.
     */
    public void deleteSelectedWords() {
        final List<ShortcutToWord> wordsToDelete = new ArrayList<>();
        for (ShortcutToWord word: this.words) {
            if (word.isChecked())
                wordsToDelete.add(word);
        }
        if (Utils2.not(wordsToDelete.isEmpty())) {
            AppUtils.getFixedThreadPool().submit(new Callable<Void>() {
                @Override
                public Void call() {
                    // The database delete runs off the main thread, before the in-memory removal,
                    // which happens on the main thread.
                    DictionaryDatabase.getInstance().deleteWords(wordsToDelete);
                    AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the same objects that were handed to the database; this path
                            // calls no notify method, and only listener.onWordsDeleted follows.
                            words.removeAll(wordsToDelete);
                            listener.onWordsDeleted();
                        }
                    });
                    return null;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_settings_add_word, parent, false);
                viewHolder = new AddWordViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.empty_view_dictionary_settings, parent, false);
                viewHolder = new AddWordViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_user_dictionary_keyboard_settings, parent, false);
                viewHolder = new WordViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Word rows are shifted down by one for the add row, so position 3 binds words.get(2);
        // type 1 needs no binding.
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 0:
                bindAddWordHolder((AddWordViewHolder) holder, position);
                break;
            case 2:
                bindWordHolder((WordViewHolder) holder, position-1);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //0 - Add word view holder item
        //1 - Empty message view holder item
        //2 - word item
        if(position == 0){
            return 0;
        } else {
            if (words.isEmpty()) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    private void bindAddWordHolder(final AddWordViewHolder holder, int position) {
        // In edit mode the whole add form is hidden, leaving only the list header and the
        // checkboxes usable.
        if (editMode) {
            holder.saveLayout.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
            holder.phraseEdit.setVisibility(View.GONE);
            holder.shortcutEdit.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.saveLayout.setVisibility(View.VISIBLE);
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.phraseEdit.setVisibility(View.VISIBLE);
            holder.shortcutEdit.setVisibility(View.VISIBLE);
            holder.separator.setVisibility(View.VISIBLE);
        }
        // The myShortcuts label appears only when at least one word exists.
        holder.myShortcutsView.setVisibility(words.size()>0 ? View.VISIBLE : View.GONE);
        // Holders are recycled, so the previous watcher is removed first; otherwise each rebind
        // would stack another watcher on the same EditText.
        if (holder.phraseWatcher != null)
            holder.phraseEdit.removeTextChangedListener(holder.phraseWatcher);
        holder.phraseWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phrase = s.toString().trim();
                if(phrase.length() > 0){
                    // A trimmed phrase of 48 or more characters shows a toast and returns, leaving
                    // the button as it was: 47 characters still enable it, 48 do not change it.
                    if(phrase.length() >= 48) {
                        Toast.makeText(context, "Maximum character limit reached", Toast.LENGTH_LONG).show();
                        return;
                    }
                    holder.saveButton.setEnabled(true);
                    holder.saveButton.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
                }else if(phrase.length() == 0){
                    holder.saveButton.setEnabled(false);
                    holder.saveButton.setBackgroundColor(context.getResources().getColor(R.color.bobble_grey ));
                }
            }
        };
        holder.phraseEdit.addTextChangedListener(holder.phraseWatcher);
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phrase = holder.phraseEdit.getText().toString().trim();
                String shortcut = holder.shortcutEdit.getText().toString().trim();
                // An empty trimmed phrase makes the click do nothing.
                if (!phrase.isEmpty()) {
                    ShortcutToWord word;
                    // Without a shortcut, the phrase is the first constructor argument, null the
                    // second, and saveWord a null shortcut (the database stores the phrase under itself).
                    if (!shortcut.isEmpty()) {
                        word = new ShortcutToWord(shortcut, phrase, false);
                        saveWord(shortcut, phrase);
                    } else {
                        word = new ShortcutToWord(phrase, null, false);
                        saveWord(null, phrase);
                    }
                    // The form is reset and the button disabled, matching the state the watcher
                    // gives an empty phrase.
                    holder.phraseEdit.setText("");
                    holder.shortcutEdit.setText("");
                    holder.saveButton.setEnabled(false);
                    holder.saveButton.setBackgroundColor(context.getResources().getColor(R.color.bobble_grey));
                    // The list changes at once, without waiting for the background insert; if an
                    // entry with an equal shortcut already exists, the row is not added although
                    // saveWord has already been submitted.
                    addWordIfAbsent(word);
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onWordsChanged();
                    // The keyboard is hidden using the save button's window token.
                    InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.hideSoftInputFromWindow(holder.saveButton.getWindowToken(), 0);
                    // The event's time is passed in whole seconds.
                    EventLogger2.getInstance().logEvent("Keyboard settings screen", "Typing", "shortcuts",AppUtils.concat3(shortcut,"_",phrase), System.currentTimeMillis()/1000, AppConstants2.ItemCount.THREE);
                }
            }
        });
    }

    /**
     * Scans every entry, without stopping at a match, and adds the word only when no entry has an
     * equal getShortcut value; the database insert is unaffected by this check.
     */
    private void addWordIfAbsent(ShortcutToWord word) {
        boolean exists = false;
        for (ShortcutToWord w : words) {
            if (w.getShortcut().equals(word.getShortcut()))
                exists = true;
        }
        if (Utils2.not(exists)) {
            words.add(word);
        }
    }

    /**
     * position is already an index into words, shifted by onBindViewHolder.
     */
    private void bindWordHolder(WordViewHolder holder, final int position) {
        // Reset to GONE first, because a recycled holder may still show the shortcut of the word
        // it displayed before.
        holder.shortcutView.setVisibility(View.GONE);
        holder.wordView.setText(words.get(position).getWord());
        if (words.get(position).getShortcut() != null) {
            holder.shortcutView.setVisibility(View.VISIBLE);
            holder.shortcutView.setText(words.get(position).getShortcut());
        }
        // The old listener captured the previous row's index, so it is cleared before setChecked;
        // otherwise restoring this row's state would write into that other word.
        holder.deleteCheckBox.setOnCheckedChangeListener(null);
        if (editMode) {
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            // The checkbox shows the word's checked flag.
            holder.deleteCheckBox.setChecked(words.get(position).isChecked());
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
        // The new listener writes the flag into words at the index captured at bind time.
        holder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                words.get(position).setChecked(isChecked);
            }
        });
    }

    /**
     * The returned Future is dropped, so the caller neither waits for nor sees the outcome of
     * insertWord.
     */
    private void saveWord(final String shortcut, final String word) {
        AppUtils.getFixedThreadPool()
                .submit(new Callable<Void>() {
                    @Override
                    public Void call() {
                        DictionaryDatabase.getInstance().insertWord(shortcut, word);
                        return null;
                    }
                });

    }

    @Override
    public int getItemCount() {
        // An empty list still yields two rows, the add form and the empty message; three words
        // yield 4.
        if(words.isEmpty()) {
            return 2;
        }else{
            return words.size()+1;
        }
    }

    /**
     * Counts only words, leaving out the add row and the empty-message row.
     */
    public int getWordCount() {
        if (words != null) {
            return words.size();
        }
        return 0;
    }

    /**
     * phraseWatcher is kept on the holder so the next bind can detach it before attaching a new
     * one.
     */
    public static class AddWordViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout saveLayout;
        private Button saveButton;
        private EditText phraseEdit;
        private EditText shortcutEdit;
        private View separator;
        private TextView myShortcutsView;
        private TextWatcher phraseWatcher;

        public AddWordViewHolder(View itemView) {
            super(itemView);
            saveLayout = (LinearLayout) itemView.findViewById(R.id.saveWordLayout);
            saveButton = (Button) itemView.findViewById(R.id.saveButton);
            phraseEdit = (EditText) itemView.findViewById(R.id.phrase);
            shortcutEdit = (EditText) itemView.findViewById(R.id.shortcutEdit);
            myShortcutsView = (TextView) itemView.findViewById(R.id.myShortcuts);
            separator = itemView.findViewById(R.id.separator);
        }
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView wordView;
        private TextView shortcutView;
        private CheckBox deleteCheckBox;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.dictionaryWord);
            shortcutView = (TextView) itemView.findViewById(R.id.dictionaryShortcut);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.deleteWord);
        }
    }

    /**
     * In the paths shown, both callbacks run on the main thread: onWordsChanged after a load or an
     * addition, onWordsDeleted after the in-memory removal.
     */
    public interface Listener {
        void onWordsChanged();

        void onWordsDeleted();
    }
}
