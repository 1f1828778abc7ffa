/*
 * Feeds the suggestion strip's RecyclerView from a SuggestionInfo in one of two modes: one word
 * per item through WordViewHolder, or the whole list packed into a single item of up to five
 * TextViews through SuggestionsViewHolder. Packed mode is chosen when both maxSuggestions and
 * extraCount are positive, and getItemCount, getItemViewType and onCreateViewHolder all test that
 * same condition. In packed mode each word gets an equal share of the row width, and
 * findFontSizeLevelFor and ellipsizeFor shrink or shorten it to fit. When more than one word still
 * overflows, bindSuggestions calls itself again with one more word dropped, using
 * suggestionCounter as the drop count. Text colours come from the current theme through
 * loadThemeColors and are chosen per word by computeColor. Taps go through pickSuggestion to the
 * StripListener, and onBindViewHolder records which suggestion algorithm each newly reached
 * position showed.
 */
package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.SuggestionInfo;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.Utils2;

public class SuggestionStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highest position already reported to TypingStats; -1 means none yet, and updateSuggestions
     * resets it so a new list is reported again from position 0.
     */
    public int lastBoundPosition = -1;
    /**
     * When positive, and extraCount is nonzero as well, this turns on packed single-row mode; it
     * also caps how many words the packed row tries to show, and that count is capped again at
     * five.
     */
    public int maxSuggestions = 0;
    private final Context context;
    private final SuggestionStripView.StripListener listener;
    private final AppPrefs2 prefs;

    // Theme colors
    private int validTypedWordColor;
    /**
     * These four colours are parsed from the current theme by loadThemeColors; before any theme
     * has been read they hold 0, which as an ARGB colour is fully transparent.
     */
    private int typedWordColor;
    private int autoCorrectColor;
    private int suggestedColor;
    /**
     * Set through setExtraCount; when nonzero it helps switch on packed mode, and bindSuggestions
     * uses it as the container width in pixels while the row view has not been laid out yet.
     */
    private int extraCount = 0;
    /**
     * How many trailing words bindSuggestions drops on its retry path; incrementCounter raises it
     * before each recursive call and every bindSuggestions call resets it to 0 when it finishes.
     */
    private int suggestionCounter = 0;
    private SuggestionInfo suggestions;

    /**
     * Stores the list, listener and limit, then loads the theme colours once; suggestions must not
     * be null because getItemCount reads its size straight away.
     */
    public SuggestionStripAdapter(Context context, SuggestionInfo suggestions, SuggestionStripView.StripListener listener, int maxSuggestions) {
        this.context = context;
        this.suggestions = suggestions;
        this.listener = listener;
        this.maxSuggestions = maxSuggestions;

        prefs = BobbleApp.getInstance().getBobblePrefs();
        loadThemeColors();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // In single-row mode the whole list is one item (none for an empty list); otherwise every
        // suggestion gets its own row, not capped by maxSuggestions.
        if (maxSuggestions > 0 && extraCount > 0) {
            // Math.min keeps an empty list at zero items, so the packed holder is only ever bound
            // when there is at least one word.
            return Math.min(1, suggestions.size());
        }
        return suggestions.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Type 2 makes onCreateViewHolder inflate the packed layout and type 1 the single-word
        // layout; the test must match getItemCount so the item count and the holder kind agree.
        if (maxSuggestions > 0 && extraCount > 0) {
            return 2;
        }
        return 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DebugLog.logError("Suggestion Time", "onCreateViewHolder: updated onAttachedToRecyclerView");
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The packed holder ignores i and always lays out the list from word 0 with no words
        // dropped, because that one item renders the whole list.
        if (holder instanceof WordViewHolder) {
            ((WordViewHolder) holder).bind(i);
        } else {
            ((SuggestionsViewHolder) holder).bindSuggestions(0);
        }
        // Only positions beyond the highest one already seen are recorded, so rebinding or
        // scrolling back does not count a word twice; for example, binding 0, 1, 2 and then 1
        // again records three times. In packed mode only position 0 exists, so only word 0's
        // algorithm is recorded.
        if (i > this.lastBoundPosition) {
            String algorithmName = this.suggestions.getAlgorithmName(i);
            if (Utils2.isPresent(algorithmName)) {
                // A list without the isSuggestion flag is counted as a prediction and a list with
                // it as a suggestion; a missing algorithm name skips recording but still advances
                // lastBoundPosition.
                if (Utils2.not(this.suggestions.isSuggestion)) {
                    TypingStats.recordPredictAlgoShown(algorithmName);
                } else {
                    TypingStats.recordSuggestAlgoShown(algorithmName);
                }
            }
            this.lastBoundPosition = i;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The finally block writes the timing log after inflation whether or not inflating throws.
        try {
            if (viewType == 2) {
                return new SuggestionsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_language_suggestion_strip, viewGroup, false));
            }
            return new WordViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_suggestion_strip, viewGroup, false));
        } finally {
            DebugLog.logError("Suggestion Time", "onCreateViewHolder: onCreateViewHolder");
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        DebugLog.logError("Suggestion Time", "onCreateViewHolder: updated onViewAttachedToWindow");
    }

    /**
     * Holder for one-word-per-item mode; each bind fully resets colour, typeface, text, listener
     * and visibility, since RecyclerView reuses holders.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;

        public WordViewHolder(View view) {
            super(view);
            wordView = view.findViewById(R.id.wordSuggestion);
        }

        public void bind(int position) {
            bindWord(position);
        }

        private void bindWord(int index) {
            String word = suggestions.getWord(index);

            // Apply color and typeface
            int color = computeColor(suggestions, index);
            wordView.setTextColor(color);
            // Bold follows the same rule computeColor uses for the auto-correct colour: word 0
            // always, and word 1 only when willAutoCorrect is set.
            if ((index == 0
                    || (index == 1 && suggestions.willAutoCorrect))) {
                wordView.setTypeface(null, Typeface.BOLD);
            } else {
                wordView.setTypeface(null, Typeface.NORMAL);
            }

            // Set text and click listener
            wordView.setText(word);
            // The lambda captures the index at bind time, and every bind installs a new listener,
            // so a reused holder never picks its previous word.
            wordView.setOnClickListener(v -> onWordClick(index, v));
            // A word that is blank after trimming is hidden with GONE so it takes no room; VISIBLE
            // is set again in the other branch because this holder may have hidden an earlier
            // word. word must not be null here because trim is called on it.
            if (word.trim().isEmpty()) {
                wordView.setVisibility(View.GONE);
            } else {
                wordView.setVisibility(View.VISIBLE);
            }
        }

        private void onWordClick(int i, View view) {
            pickSuggestion(i);
        }
    }

    /**
     * Holder for packed mode: five word views and four separators, where separator k sits before
     * word k+1 and is shown together with it.
     */
    public class SuggestionsViewHolder extends RecyclerView.ViewHolder {

        private final TextView suggestion1View;
        private final TextView suggestion2View;
        private final TextView suggestion3View;
        private final TextView suggestion4View;
        private final TextView suggestion5View;
        private final View separator1View;
        private final View separator2View;
        private final View separator3View;
        private final View separator4View;

        public SuggestionsViewHolder(View view) {
            super(view);
            this.suggestion1View = view.findViewById(R.id.tv_suggestion1);
            this.suggestion2View = view.findViewById(R.id.tv_suggestion2);
            this.suggestion3View = view.findViewById(R.id.tv_suggestion3);
            this.suggestion4View = view.findViewById(R.id.tv_suggestion4);
            this.suggestion5View = view.findViewById(R.id.tv_suggestion5);
            this.separator1View = view.findViewById(R.id.seperator1);
            this.separator2View = view.findViewById(R.id.seperator2);
            this.separator3View = view.findViewById(R.id.seperator3);
            this.separator4View = view.findViewById(R.id.seperator4);
        }

        /**
         * Bind suggestions to the views
         *
         * @param adjustSuggestionCount: use to limit the suggestions shown
         *                               when total width of suggestions is
         *                               above recyclerview width
         */
        public void bindSuggestions(int adjustSuggestionCount) {

            // adjustSuggestionCount is used when the width of suggestions is
            // more than the length of recyclerview. when this case
            // happens then we remove the last suggestion and check if the suggestions
            // are out of bounds again until we find a solution

            int itemTotalCount = Math.min(maxSuggestions, suggestions.size());
            // For example, maxSuggestions 3 with 7 words gives 3, and maxSuggestions 8 with 7
            // words gives 5 because of this second cap.
            itemTotalCount = Math.min(itemTotalCount, 5);

            // Drops adjustSuggestionCount words from the end only when at least one word would
            // remain: 5 words with an adjustment of 2 leaves 3, while 2 words with an adjustment
            // of 2 stays at 2.
            if (adjustSuggestionCount > 0 && itemTotalCount > 1 && itemTotalCount > adjustSuggestionCount) {
                itemTotalCount -= adjustSuggestionCount;
            }

            // A view that has not been laid out reports width 0, so extraCount stands in as the
            // width in pixels.
            int containerWidth = itemView.getWidth() != 0 ? itemView.getWidth() : extraCount;
            // Each word gets an equal share of the width minus 8dp. For example, a 1000px row with
            // 4 words at density 3 gives 250 - 24 = 226px. Packed mode only binds when
            // maxSuggestions is positive and the list is not empty, which keeps itemTotalCount at
            // 1 or more for this division. A very narrow row can make the result 0 or negative,
            // and then the fitting steps below are skipped.
            int itemWidthInPx = (containerWidth / itemTotalCount) - DisplayUtils.dpToPx(8.0f, context);

            // Counts the words that fit at none of findFontSizeLevelFor's trials; in the branches
            // for words 1 to 4, reaching a second such word starts a rebind with fewer words.
            int outOfBoundsCount = 0;
            for (int i = 0; i < itemTotalCount; i++) {
                String word = suggestions.getWord(i);
                // Word 0 is always bold, so it is measured with the bold typeface; an overflow
                // here only raises outOfBoundsCount and never starts a retry by itself.
                if (i == 0) {
                    suggestion1View.setTypeface(null, Typeface.BOLD);

                    // Set scale to 0.7 if word width is greater than the available width
                    // and set it to 1 to reset it back to default for remaining suggestions
                    float scale = 1;
                    // Level 1 (18sp, full width) is kept when no positive width is available to
                    // measure against.
                    int fontSizeLevel = 1;
                    if (itemWidthInPx > 0) {
                        fontSizeLevel = findFontSizeLevelFor(word, itemWidthInPx, true);
                    }
                    suggestion1View.setTextColor(computeColor(suggestions, i));
                    int index = i;
                    // Each word view gets a new listener on every bind, with its index captured,
                    // so a reused row never picks a stale word.
                    suggestion1View.setOnClickListener(v -> onSuggestion1Click(index, v));

                    // When word 0 is the only word, all later views and separators are hidden so a
                    // reused row shows no leftover words; each later branch hides only the views
                    // after itself.
                    if (i == itemTotalCount - 1) {
                        suggestion2View.setVisibility(View.GONE);
                        suggestion3View.setVisibility(View.GONE);
                        suggestion4View.setVisibility(View.GONE);
                        suggestion5View.setVisibility(View.GONE);

                        separator1View.setVisibility(View.GONE);
                        separator2View.setVisibility(View.GONE);
                        separator3View.setVisibility(View.GONE);
                        separator4View.setVisibility(View.GONE);
                    }

                    // Levels follow findFontSizeLevelFor's trials: 1 is 18sp at full width, 2 is
                    // 17sp, and 3 and above are 17sp squeezed to 0.7 horizontal scale. Level 4
                    // also shortens the word, and any higher level (6 when no trial fits) shortens
                    // it and counts it as out of bounds.
                    if (fontSizeLevel == 1) {
                        suggestion1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        suggestion1View.setTextScaleX(scale);
                        suggestion1View.setText(word);
                    } else if (fontSizeLevel == 2) {
                        suggestion1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion1View.setTextScaleX(scale);
                        suggestion1View.setText(word);
                    } else if (fontSizeLevel == 3) {
                        scale = 0.7f;
                        suggestion1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion1View.setTextScaleX(scale);
                        suggestion1View.setText(word);
                    } else if (fontSizeLevel == 4) {
                        scale = 0.7f;
                        suggestion1View.setTextScaleX(scale);
                        suggestion1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        // Size and scale are set before ellipsizeFor runs because it measures with
                        // this view's paint, so it has to see the reduced size it will be drawn
                        // at.
                        word = ellipsizeFor(itemWidthInPx, word, suggestion1View.getPaint());
                        suggestion1View.setText(word);
                    } else {
                        scale = 0.7f;
                        suggestion1View.setTextScaleX(scale);
                        suggestion1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion1View.getPaint());
                        suggestion1View.setText(word);
                        outOfBoundsCount++;
                    }

                }
                // Words 1 to 4 repeat word 0's steps, except that only word 1 can be bold (when
                // autocorrect will apply), each shows its own view and the separator before it,
                // and each may retry with fewer words.
                if (i == 1) {

                    int style = Typeface.NORMAL;
                    if (i == 0 || (i == 1 && suggestions.willAutoCorrect)) {
                        style = Typeface.BOLD;
                    }

                    suggestion2View.setTypeface(null, style);

                    // Set scale to 0.7 if word width is greater than the available width
                    // and set it to 1 to reset it back to default for remaining suggestions
                    float scale = 1;
                    int fontSizeLevel = 1;
                    if (itemWidthInPx > 0) {
                        // The measuring typeface follows the chosen style, so a bold word 1 is
                        // measured at its wider bold width.
                        fontSizeLevel = findFontSizeLevelFor(word, itemWidthInPx, style == Typeface.BOLD);
                    }
                    suggestion2View.setTextColor(computeColor(suggestions, i));
                    // Set to VISIBLE on every bind because an earlier bind of this reused row may
                    // have hidden the view as lying past the last word.
                    suggestion2View.setVisibility(View.VISIBLE);
                    separator1View.setVisibility(View.VISIBLE);

                    if (fontSizeLevel == 1) {
                        suggestion2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        suggestion2View.setTextScaleX(scale);
                        suggestion2View.setText(word);
                    } else if (fontSizeLevel == 2) {
                        suggestion2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion2View.setTextScaleX(scale);
                        suggestion2View.setText(word);
                    } else if (fontSizeLevel == 3) {
                        scale = 0.7f;
                        suggestion2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion2View.setTextScaleX(scale);
                        suggestion2View.setText(word);
                    } else if (fontSizeLevel == 4) {
                        scale = 0.7f;
                        suggestion2View.setTextScaleX(scale);
                        suggestion2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion2View.getPaint());
                        suggestion2View.setText(word);
                    } else {
                        scale = 0.7f;
                        suggestion2View.setTextScaleX(scale);
                        suggestion2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion2View.getPaint());
                        suggestion2View.setText(word);
                        outOfBoundsCount++;
                        // A second overflowing word rebinds the whole row with one more word
                        // dropped: incrementCounter returns 1 on the first retry, so 5 words
                        // become 4. The guard stops retrying once the drop count reaches the
                        // current word count. The nested call resets suggestionCounter to 0 when
                        // it returns, and this call then carries on with its own loop.
                        if (outOfBoundsCount > 1) {
                            if (itemTotalCount > adjustSuggestionCount) {
                                bindSuggestions(incrementCounter());
                            }
                        }
                    }

                    int index = i;
                    suggestion2View.setOnClickListener((v -> {
                        onSuggestion2Click(index, v);
                    }));


                    if (i == itemTotalCount - 1) {
                        suggestion3View.setVisibility(View.GONE);
                        suggestion4View.setVisibility(View.GONE);
                        suggestion5View.setVisibility(View.GONE);
                        separator2View.setVisibility(View.GONE);
                        separator3View.setVisibility(View.GONE);
                        separator4View.setVisibility(View.GONE);
                    }
                }
                // Word 3 follows the same pattern as word 2, revealing separator 2 before it and
                // hiding views 4 and 5 when it is the last word.
                if (i == 2) {
                    int style = Typeface.NORMAL;
                    if (i == 0 || (i == 1 && suggestions.willAutoCorrect)) {
                        style = Typeface.BOLD;
                    }
                    float scale = 1;
                    int fontSizeLevel = 1;
                    if (itemWidthInPx > 0) {
                        fontSizeLevel = findFontSizeLevelFor(word, itemWidthInPx, style == Typeface.BOLD);
                    }

                    suggestion3View.setTextColor(computeColor(suggestions, i));
                    suggestion3View.setVisibility(View.VISIBLE);

                    separator2View.setVisibility(View.VISIBLE);

                    suggestion3View.setTypeface(null, style);
                    if (fontSizeLevel == 1) {
                        suggestion3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        suggestion3View.setTextScaleX(scale);
                        suggestion3View.setText(word);
                    } else if (fontSizeLevel == 2) {
                        suggestion3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion3View.setTextScaleX(scale);
                        suggestion3View.setText(word);
                    } else if (fontSizeLevel == 3) {
                        scale = 0.7f;
                        suggestion3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion3View.setTextScaleX(scale);
                        suggestion3View.setText(word);
                    } else if (fontSizeLevel == 4) {
                        scale = 0.7f;
                        suggestion3View.setTextScaleX(scale);
                        suggestion3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion3View.getPaint());
                        suggestion3View.setText(word);
                    } else {
                        scale = 0.7f;
                        suggestion3View.setTextScaleX(scale);
                        suggestion3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion3View.getPaint());
                        suggestion3View.setText(word);
                        outOfBoundsCount++;
                        if (outOfBoundsCount > 1) {
                            if (itemTotalCount > adjustSuggestionCount) {
                                bindSuggestions(incrementCounter());
                            }
                        }
                    }

                    int index = i;
                    suggestion3View.setOnClickListener(v -> onSuggestion3Click(index, v));

                    // Hides everything after word 3 when it is the last word, so words left over
                    // from a longer earlier list disappear.
                    if (i == itemTotalCount - 1) {
                        suggestion4View.setVisibility(View.GONE);
                        suggestion5View.setVisibility(View.GONE);
                        separator3View.setVisibility(View.GONE);
                        separator4View.setVisibility(View.GONE);
                    }
                }
                // Word 4 is bound the same way, but its retry needs at least two more words than
                // are being dropped.
                if (i == 3) {

                    int style = Typeface.NORMAL;
                    if (i == 0 || (i == 1 && suggestions.willAutoCorrect)) {
                        style = Typeface.BOLD;
                    }
                    suggestion4View.setTypeface(null, style);
                    float scale = 1;
                    int fontSizeLevel = 1;
                    if (itemWidthInPx > 0) {
                        fontSizeLevel = findFontSizeLevelFor(word, itemWidthInPx, style == Typeface.BOLD);
                    }
                    suggestion4View.setVisibility(View.VISIBLE);
                    separator3View.setVisibility(View.VISIBLE);
                    int color = computeColor(suggestions, i);
                    suggestion4View.setTextColor(color);

                    if (fontSizeLevel == 1) {
                        scale = 1;
                        suggestion4View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        suggestion4View.setTextScaleX(scale);
                        suggestion4View.setText(word);
                    } else if (fontSizeLevel == 2) {
                        scale = 1;
                        suggestion4View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion4View.setTextScaleX(scale);
                        suggestion4View.setText(word);
                    } else if (fontSizeLevel == 3) {
                        scale = 0.7f;
                        suggestion4View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion4View.setTextScaleX(scale);
                        suggestion4View.setText(word);
                    } else if (fontSizeLevel == 4) {
                        scale = 0.7f;
                        suggestion4View.setTextScaleX(scale);
                        suggestion4View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion4View.getPaint());
                        suggestion4View.setText(word);
                    } else {
                        scale = 0.7f;
                        suggestion4View.setTextScaleX(scale);
                        suggestion4View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion4View.getPaint());
                        suggestion4View.setText(word);
                        outOfBoundsCount++;
                        if (outOfBoundsCount > 1) {
                            // This guard is one stricter than the ones for words 2 and 3, so from
                            // this position the row keeps at least two words when retrying: 5
                            // words with an adjustment of 3 do not retry.
                            if (itemTotalCount > adjustSuggestionCount + 1) {
                                bindSuggestions(incrementCounter());
                            }
                        }
                    }

                    int index = i;
                    suggestion4View.setOnClickListener(v -> onSuggestion4Click(index, v));

                    // When word 4 is the last word, only word 5 and its separator are hidden,
                    // because the earlier views were already made visible in this pass.
                    if (i == itemTotalCount - 1) {
                        suggestion5View.setVisibility(View.GONE);
                        separator4View.setVisibility(View.GONE);
                    }
                }
                if (i == 4) {

                    int style = Typeface.NORMAL;
                    if (i == 0 || (i == 1 && suggestions.willAutoCorrect)) {
                        style = Typeface.BOLD;
                    }
                    suggestion5View.setTypeface(null, style);
                    float scale = 1;
                    int fontSizeLevel = 1;
                    if (itemWidthInPx > 0) {
                        fontSizeLevel = findFontSizeLevelFor(word, itemWidthInPx, style == Typeface.BOLD);
                    }

                    int color = computeColor(suggestions, i);
                    suggestion5View.setTextColor(color);
                    suggestion5View.setVisibility(View.VISIBLE);
                    separator4View.setVisibility(View.VISIBLE);

                    if (fontSizeLevel == 1) {
                        scale = 1;
                        suggestion5View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        suggestion5View.setTextScaleX(scale);
                        suggestion5View.setText(word);
                    } else if (fontSizeLevel == 2) {
                        scale = 1;
                        suggestion5View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion5View.setTextScaleX(scale);
                        suggestion5View.setText(word);
                    } else if (fontSizeLevel == 3) {
                        scale = 0.7f;
                        suggestion5View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        suggestion5View.setTextScaleX(scale);
                        suggestion5View.setText(word);
                    } else if (fontSizeLevel == 4) {
                        scale = 0.7f;
                        suggestion5View.setTextScaleX(scale);
                        suggestion5View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        word = ellipsizeFor(itemWidthInPx, word, suggestion5View.getPaint());
                        suggestion5View.setText(word);
                    } else {
                        scale = 0.7f;
                        suggestion5View.setTextScaleX(scale);
                        suggestion5View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        // Word 5 is shortened once with TextUtils.ellipsize at its share minus
                        // another 8dp, instead of going through ellipsizeFor's stepwise loop.
                        word = TextUtils.ellipsize(word, suggestion5View.getPaint(), itemWidthInPx - DisplayUtils.dpToPx(8.0f, context), TextUtils.TruncateAt.MIDDLE).toString();
                        suggestion5View.setText(word);
                        outOfBoundsCount++;
                        if (outOfBoundsCount > 1) {
                            if (itemTotalCount > adjustSuggestionCount + 1) {
                                bindSuggestions(incrementCounter());
                            }
                        }
                    }

                    int index = i;
                    suggestion5View.setOnClickListener(v -> onSuggestion5Click(index, v));
                }
            }
            // Resetting here means the next top-level bind, and every nested retry after it
            // returns, starts counting dropped words again from 0.
            setSuggestionCounter(0);
        }

        /**
         * Each per-view handler forwards the index captured at bind time to pickSuggestion.
         */
        private void onSuggestion5Click(int i, View view) {
            pickSuggestion(i);
        }

        private void onSuggestion4Click(int i, View view) {
            pickSuggestion(i);
        }

        private void onSuggestion3Click(int i, View view) {
            pickSuggestion(i);
        }

        private void onSuggestion2Click(int i, View view) {
            pickSuggestion(i);
        }

        private void onSuggestion1Click(int i, View view) {
            pickSuggestion(i);
        }
    }

    /**
     * Passes the candidate at index i and the index itself to the StripListener; any exception
     * from the lookup or from the listener is printed and swallowed, so it does not propagate out
     * of the click handler.
     */
    private void pickSuggestion(int i) {
        try {
            listener.pickSuggestionManually(suggestions.getInfo(i), i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Precedence is: auto-correct colour for word 1 when willAutoCorrect is set, then the valid
     * typed-word colour, then the typed-word colour, then the suggested colour. If getInfo throws,
     * the word is treated as not typed and falls through to the suggested colour unless the
     * auto-correct rule applies.
     */
    private int computeColor(SuggestionInfo suggestions, int index) {
        boolean isTypedWord = false;
        try {
            isTypedWord = suggestions.getInfo(index).isKindOf(SuggestionInfo.Candidate.KIND_TYPED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int color;
        if (index == 1 && suggestions.willAutoCorrect) {
            color = autoCorrectColor;
        } else if (isTypedWord && suggestions.typedWordValid) {
            color = validTypedWordColor;
        } else if (isTypedWord) {
            color = typedWordColor;
        } else {
            color = suggestedColor;
        }
        if (suggestions.isObsolete && !isTypedWord) {
            color = applyAlpha(color, 1);
        }

        return color;
    }

    /**
     * Notifies only on a real change, because this value decides the view type and the item count,
     * and a full rebind is costly.
     */
    public void setExtraCount(int count) {
        if (extraCount != count) {
            extraCount = count;
            notifyDataSetChanged(); // update RecyclerView only if there's a change
        }
    }

    /**
     * A null or empty list is ignored, so the strip keeps showing its previous words. Otherwise
     * the theme colours are read again, lastBoundPosition is reset so the new words are recorded
     * as shown, and every item is rebound.
     */
    public void updateSuggestions(SuggestionInfo newSuggestions, int maxSuggestions) {
        if (newSuggestions != null && newSuggestions.size() > 0) {
            loadThemeColors();
            lastBoundPosition = -1;
            suggestions = newSuggestions;
            this.maxSuggestions = maxSuggestions;
            notifyDataSetChanged();
        }
    }

    /**
     * With no current theme the colours keep their earlier values; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, and that exception reaches the
     * constructor or updateSuggestions.
     */
    private void loadThemeColors() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null) {
            validTypedWordColor = Color.parseColor(theme.getSuggestionsColorValidTypedWord());
            typedWordColor = Color.parseColor(theme.getSuggestionsColorTypedWord());
            autoCorrectColor = Color.parseColor(theme.getSuggestionsColorAutoCorrect());
            suggestedColor = Color.parseColor(theme.getSuggestionsColorSuggested());
        }
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue as they are; for example, alpha
     * 200 with a factor of 0.5 becomes 100.
     */
    private int applyAlpha(int color, float alphaValue) {
        int alpha = (int) (Color.alpha(color) * alphaValue);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Tries up to five paints in order: trial 1 is 18sp at full width, trial 2 is 17sp, and trials
     * 3 to 5 are 17sp at 0.7 horizontal scale. It returns the number of the first trial whose
     * measured width is within maxWidth, or 6 after five misses. Sizes are converted from sp to
     * pixels with the display metrics so the measurements match setTextSize in sp units, and bold
     * words are measured with the bold typeface because it is wider.
     */
    private int findFontSizeLevelFor(String text, int maxWidth, boolean highlighted) {
        int count = 0;
        Paint paint;
        do {
            count++;
            if (count > 5) {
                return count;
            }
            int pixels = 18;
            if (count > 1) {
                pixels = 17;
            }
            paint = new Paint();
            paint.setTypeface(highlighted ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            paint.setTextScaleX(count > 2 ? 0.7f : 1.0f);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pixels, context.getResources().getDisplayMetrics()));
        } while (maxWidth < BobbleUtils.measureTextWidth(text, paint));
        return count;
    }

    /**
     * Returns the word unchanged if it already fits. Otherwise each pass lowers a target width by
     * 8px from maxWidth, shortens the word in the middle to that target, and measures it again
     * against the original maxWidth. For example, with maxWidth 100 the targets are 92, then 84,
     * and so on. The loop stops once the target would drop below 10px and returns the last
     * shortened word even if it still overflows.
     */
    private String ellipsizeFor(int maxWidth, String word, TextPaint paint) {
        int maxWidth2 = maxWidth;
        while (true) {
            if (BobbleUtils.measureTextWidth(word, paint) <= maxWidth) {
                return word;
            }
            maxWidth2 = (int) (maxWidth2 - 8.0f);
            if (maxWidth2 < 10) {
                return word;
            }
            word = TextUtils.ellipsize(word, paint, maxWidth2, TextUtils.TruncateAt.MIDDLE).toString();
        }
    }

    /**
     * Pre-increment, so the first retry drops one word, the next drops two, and so on.
     */
    public int incrementCounter() {
        return ++suggestionCounter;
    }

    public void setSuggestionCounter(int suggestionCounter) {
        this.suggestionCounter = suggestionCounter;
    }
}
