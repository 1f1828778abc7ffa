/*
 * Shows the languages a user can still add as a list with a divider in row 0, an "add more
 * languages" header in row 1, and one row per entry of allLanguages after that, at index position
 * minus 2. getItemViewType picks each row's kind from the model's layout count, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands the row to a bind method that fills
 * text and wires clicks to the listener. updateLanguages sorts a list and stores it as both the
 * displayed and the unfiltered list, setDisplayedLanguages swaps only the displayed one, and
 * restoreAllLanguages points it back without refreshing, so the caller must notify afterwards.
 */
package com.quadarix.bobbleapp.languages.preference;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AvailableLanguageAdapter extends RecyclerView.Adapter {
    /**
     * Callbacks for row taps: onDownloadRequested comes from single-layout rows after a 200 ms
     * delay, onIntentRequested comes at once from rows whose language has several layouts.
     */
    public interface AvailableLanguageListener {
        void onDownloadRequested(KeyboardLanguageModel model);

        void onIntentRequested(KeyboardLanguageModel model);
    }


    /**
     * The list being shown, possibly a filtered subset; null is tolerated by getItemCount and
     * isValidPosition.
     */
    private List<KeyboardLanguageModel> allLanguages = new ArrayList<>();
    /**
     * After updateLanguages this holds the very same list object as allLanguages, so
     * restoreAllLanguages can return to it after filtering.
     */
    private List<KeyboardLanguageModel> unfilteredLanguages = new ArrayList<>();
    private AvailableLanguageListener listener;

    /**
     * The listener may be null; each callback call checks for that first.
     */
    public AvailableLanguageAdapter(AvailableLanguageListener availableLanguageListener) {
        this.listener = availableLanguageListener;
    }

    @Override
    public int getItemCount() {
        // Two extra rows: divider and header
        if (allLanguages == null || allLanguages.size() <= 0) {
            return 0;
        } else {
            // With 5 languages this gives 7 rows; an empty list yields 0, so divider and header
            // vanish too.
            return allLanguages.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 3: divider, 0: header, 2: language with several layouts, 1: downloadable language
        if (position == 0) {
            return 3;
        }
        else if (position == 1) {
            return 0;
        } else {
            // The offset skips the divider and header, e.g. position 4 reads allLanguages index 2.
            int newPosition = position - 2;
            if (isValidPosition(newPosition)) {
                if (allLanguages.get(newPosition).getLayoutCount() > 1) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                // Positions past the list fall back to the base class's default type.
                return super.getItemViewType(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 3 (divider) reaches the default branch, since the divider row has nothing to bind.
        switch (getItemViewType(position)) {
            case 0:
                bindAddMoreHeader((AddMoreHeaderViewHolder) holder, position);
                break;
            case 1:
                bindDownloadHolder((DownloadViewHolder) holder, position - 2);
                break;
            case 2:
                bindIntentHolder((IntentViewHolder) holder, position - 2);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case 0:
                holder = new AddMoreHeaderViewHolder(layoutInflater.inflate(R.layout.item_language_category_preference, viewGroup, false));
                break;
            case 1:
                holder = new DownloadViewHolder(layoutInflater.inflate(R.layout.item_download_preference, viewGroup, false));
                break;
            case 2:
                holder = new IntentViewHolder(layoutInflater.inflate(R.layout.item_language_intent_preference, viewGroup, false));
                break;
            case 3:
                holder = new DividerViewHolder(layoutInflater.inflate(R.layout.item_divider_preference, viewGroup, false));
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * The passed list is sorted in place and kept by reference, so the caller's list changes order
     * too. Every model needs at least one layout, because both the log loop and the comparator
     * read get(0).
     */
    public void updateLanguages(List<KeyboardLanguageModel> keyboardLanguageModels) {
        DebugLog.logError("LanguageDebugging", "updateList");
        for (KeyboardLanguageModel model : keyboardLanguageModels) {
            LayoutsModel layoutsModel = model.getLayoutsModelList().get(0);
            DebugLog.logError("LanguageDebugging", "id:" + model.id + ":name:" + model.getName() + ":timestamp:" + layoutsModel.getLocalTimestamp());
        }
        // Sort by the first layout's local timestamp, oldest first
        Collections.sort(keyboardLanguageModels, new Comparator<KeyboardLanguageModel>() {
            @Override
            public int compare(KeyboardLanguageModel currentModel, KeyboardLanguageModel nextModel) {
                LayoutsModel currentLayout = currentModel.getLayoutsModelList().get(0);
                LayoutsModel nextLayout = nextModel.getLayoutsModelList().get(0);
                // The result is only -1, 0 or 1, so the difference is never narrowed into the
                // return value; with timestamps 300 and 100 it returns 1, putting the 100 model
                // first.
                return currentLayout.getLocalTimestamp() == nextLayout.getLocalTimestamp() ? 0 :
                        currentLayout.getLocalTimestamp() - nextLayout.getLocalTimestamp() > 0 ? 1 : -1;
            }
        });
        this.allLanguages = keyboardLanguageModels;
        this.unfilteredLanguages = keyboardLanguageModels;
        notifyDataSetChanged();
    }

    /**
     * Leaves unfilteredLanguages untouched so restoreAllLanguages can undo a filter.
     */
    public void setDisplayedLanguages(List<KeyboardLanguageModel> allLanguages) {
        this.allLanguages = allLanguages;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy made here.
     */
    public List<KeyboardLanguageModel> getDisplayedLanguages() {
        return this.allLanguages;
    }

    /**
     * No notifyDataSetChanged here; the rows only change once the caller refreshes the adapter.
     */
    public void restoreAllLanguages() {
        this.allLanguages = unfilteredLanguages;
    }

    /**
     * Receives the adapter position (1), not a list index.
     */
    private void bindAddMoreHeader(AddMoreHeaderViewHolder holder, int position) {
        if (position >= getItemCount()) {
            return;
        }
        AddMoreHeaderViewHolder.getTitleText(holder).setText(R.string.add_more_languages);
    }

    /**
     * position is an index into allLanguages, already shifted by 2 in onBindViewHolder.
     */
    private void bindDownloadHolder(DownloadViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        KeyboardLanguageModel model = allLanguages.get(position);
        DownloadViewHolder.getNameText(holder).setText(model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is made unclickable and the button swapped for a progress bar, so a
                // second tap during the 200 ms wait is ignored; the runnable restores both before
                // calling the listener.
                holder.itemView.setClickable(false);
                DownloadViewHolder.getDownloadButton(holder).setVisibility(View.GONE);
                DownloadViewHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
                // Handler() binds to the current thread's looper, here the UI thread that ran the
                // click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setClickable(true);
                        DownloadViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                        DownloadViewHolder.getDownloadButton(holder).setVisibility(View.VISIBLE);
                        if (listener != null) {
                            // model was captured at bind time, so this reports the row's language
                            // even if the list has changed during the delay.
                            listener.onDownloadRequested(model);
                        }
                    }
                }, 200);
            }
        });
        // The last language row hides its divider so no line trails the list.
        if (position == allLanguages.size() - 1) {
            DownloadViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            DownloadViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }


    /**
     * position is an allLanguages index. The description lists the layouts of this language not
     * yet downloaded.
     */
    private void bindIntentHolder(IntentViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        // A null model skips the text, but still gets the click listener and divider below.
        if (allLanguages.get(position) != null) {
            KeyboardLanguageModel model = allLanguages.get(position);
            IntentViewHolder.getNameText(holder).setText(model.getName());
            List<LayoutsModel> layoutsModels = model.getLayoutsModelList();
            if (layoutsModels != null && layoutsModels.size() > 1) {
                ArrayList<String> layouts = new ArrayList<>();
                for (LayoutsModel layoutModel : layoutsModels) {
                    // Keeps only layouts not downloaded, dropping repeated descriptions.
                    if (!layoutModel.isDownloaded() && !layouts.contains(layoutModel.getDescription())) {
                        layouts.add(layoutModel.getDescription());
                    }
                }
                StringBuilder languageInfo = new StringBuilder();
                // One layout shows its bare description; several become numbered lines like "1.
                // A\n2. B". If all are downloaded the list is empty and an empty, visible
                // description results.
                if (layouts.size() == 1) {
                    languageInfo.append(layouts.get(0));
                } else {
                    for (int i = 1; i <= layouts.size(); i++) {
                        languageInfo.append(i)
                                .append(". ")
                                .append(layouts.get(i - 1));
                        if (i != layouts.size()) {
                            languageInfo.append("\n");
                        }
                    }
                }
                IntentViewHolder.getDescriptionText(holder).setText(languageInfo.toString());
                IntentViewHolder.getDescriptionText(holder).setVisibility(View.VISIBLE);
            } else {
                IntentViewHolder.getDescriptionText(holder).setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The model is read from allLanguages at click time by position, so a list
                    // replaced since binding yields whatever now sits at that index.
                    listener.onIntentRequested(allLanguages.get(position));
                }
            }
        });
        if (position == allLanguages.size() - 1) {
            IntentViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            IntentViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks a list index, not an adapter position.
     */
    private boolean isValidPosition(int position) {
        return this.allLanguages != null && position >= 0 && position < this.allLanguages.size();
    }

    /**
     * Holds the views of a row for a language with several layouts.
     */
    public static class IntentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView descriptionText;
        private View divider;

        public IntentViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.textView);
            this.descriptionText = (TextView) itemView.findViewById(R.id.descriptionTextView);
            ((ImageView) itemView.findViewById(R.id.arrowButton)).setVisibility(View.VISIBLE);
            this.divider = itemView.findViewById(R.id.divider);
        }

        public static TextView getNameText(IntentViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getDescriptionText(IntentViewHolder holder) {
            return holder.descriptionText;
        }

        public static View getDivider(IntentViewHolder holder) {
            return holder.divider;
        }

    }

    /**
     * The divider row carries no data and needs no view lookups.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of a single-layout row whose button and progress bar swap during a tap.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;
        private ProgressBar progressBar;
        private AppCompatImageView downloadButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.textView);
            this.divider = itemView.findViewById(R.id.divider);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            this.downloadButton = (AppCompatImageView) itemView.findViewById(R.id.downloadButton);
        }

        public static TextView getNameText(DownloadViewHolder holder) {
            return holder.nameText;
        }

        public static AppCompatImageView getDownloadButton(DownloadViewHolder holder) {
            return holder.downloadButton;
        }

        public static ProgressBar getProgressBar(DownloadViewHolder holder) {
            return holder.progressBar;
        }

        public static View getDivider(DownloadViewHolder holder) {
            return holder.divider;
        }

    }

    /**
     * Holds the title view of the header row.
     */
    public static class AddMoreHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public AddMoreHeaderViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.textView);
        }

        public static TextView getTitleText(AddMoreHeaderViewHolder holder) {
            return holder.titleText;
        }
    }
}
