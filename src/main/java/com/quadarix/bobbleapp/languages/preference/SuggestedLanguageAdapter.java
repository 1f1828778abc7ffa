/*
 * Shows suggested languages with a divider in row 0, a "suggested languages" header in row 1, and
 * one row per allLanguages entry at position minus 2. getItemViewType picks a download row for
 * single-layout languages and an intent row for several layouts, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder passes it to a bind method that fills text and routes taps
 * to the listener. setLanguages stores one list as both displayed and backup,
 * setDisplayedLanguages swaps only the displayed one, and showAllLanguages reverts without
 * refreshing.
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

import java.util.ArrayList;
import java.util.List;

public class SuggestedLanguageAdapter extends RecyclerView.Adapter {
    /**
     * onLanguageDownload fires from single-layout rows after a 200 ms delay; onLanguageIntent
     * fires at once from rows with several layouts.
     */
    public interface SuggestedLanguageListener{
        void onLanguageDownload(KeyboardLanguageModel model);
        void onLanguageIntent(KeyboardLanguageModel model);
    }
    /**
     * The list being shown, possibly filtered; null is tolerated by getItemCount and
     * isValidPosition.
     */
    private List<KeyboardLanguageModel> allLanguages = new ArrayList<>();
    /**
     * The list from the last setLanguages, used by showAllLanguages; it is the same object passed
     * there.
     */
    private List<KeyboardLanguageModel> backupLanguages = new ArrayList<>();
    private SuggestedLanguageListener listener;
    public SuggestedLanguageAdapter(SuggestedLanguageListener listener){
        this.listener = listener;
    }

    /**
     * Leaves backupLanguages untouched so showAllLanguages can undo a filter.
     */
    public void setDisplayedLanguages(List<KeyboardLanguageModel> allLanguages) {
        this.allLanguages = allLanguages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two extra rows: divider and header
        if (allLanguages == null || allLanguages.size() <= 0) {
            return 0;
        } else {
            // With 4 suggestions this gives 6 rows; an empty list gives 0, hiding divider and
            // header.
            return allLanguages.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 3: divider, 0: header, 2: language with several layouts, 1: downloadable language
        if(position == 0){
            return 3;
        }
        else if (position == 1) {
            return 0;
        } else {
            // Skips divider and header, e.g. position 3 reads index 1.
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
        // Type 3 (divider) reaches the default branch since it has nothing to bind.
        switch (getItemViewType(position)) {
            case 0:
                bindSuggestedHeader((SuggestedHeaderViewHolder) holder, position);
                break;
            case 1:
                bindDownloadHolder((SuggestedDownloadViewHolder) holder, position - 2);
                break;
            case 2:
                bindIntentHolder((SuggestedIntentViewHolder) holder, position - 2);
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
                holder = new SuggestedHeaderViewHolder(layoutInflater.inflate(R.layout.item_language_category_preference, viewGroup, false));
                break;
            case 1:
                holder = new SuggestedDownloadViewHolder(layoutInflater.inflate(R.layout.item_download_preference, viewGroup, false));
                break;
            case 2:
                holder = new SuggestedIntentViewHolder(layoutInflater.inflate(R.layout.item_language_intent_preference, viewGroup, false));
                break;
            case 3:
                holder = new SuggestedDividerViewHolder(layoutInflater.inflate(R.layout.item_divider_preference, viewGroup, false));
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Unlike the available-language list, the order is kept as given, with no sort.
     */
    public void setLanguages(List<KeyboardLanguageModel> allLanguages) {
        this.allLanguages = allLanguages;
        this.backupLanguages = allLanguages;
        notifyDataSetChanged();
    }

    public List<KeyboardLanguageModel> getDisplayedLanguages() {
        return this.allLanguages;
    }

    /**
     * No notifyDataSetChanged here; the caller must refresh for the change to show.
     */
    public void showAllLanguages() {
        allLanguages = backupLanguages;
    }

    /**
     * The header always gets the same title, so position is not checked.
     */
    private void bindSuggestedHeader(SuggestedHeaderViewHolder holder, int position) {
        SuggestedHeaderViewHolder.getTitleText(holder).setText(R.string.suggested_languages);
    }

    /**
     * position is an allLanguages index, already shifted by 2.
     */
    private void bindDownloadHolder(SuggestedDownloadViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        KeyboardLanguageModel model = allLanguages.get(position);
        SuggestedDownloadViewHolder.getNameText(holder).setText(model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the row and showing the progress bar ignores repeat taps during the
                // 200 ms wait; the runnable restores both before calling the listener.
                holder.itemView.setClickable(false);
                SuggestedDownloadViewHolder.getDownloadButton(holder).setVisibility(View.GONE);
                SuggestedDownloadViewHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
                // Handler() binds to the current thread's looper, here the UI thread that ran the
                // click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setClickable(true);
                        SuggestedDownloadViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                        SuggestedDownloadViewHolder.getDownloadButton(holder).setVisibility(View.VISIBLE);
                        if (listener != null) {
                            // model was captured at bind time, so the tapped row's language is
                            // reported even if the list changed meanwhile.
                            listener.onLanguageDownload(model);
                        }
                    }
                }, 200);
            }
        });
        // The last suggestion hides its divider.
        if (position == allLanguages.size() - 1) {
            SuggestedDownloadViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            SuggestedDownloadViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The description lists the layouts of this language not yet downloaded.
     */
    private void bindIntentHolder(SuggestedIntentViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        if (allLanguages.get(position) != null) {
            KeyboardLanguageModel model = allLanguages.get(position);
            SuggestedIntentViewHolder.getNameText(holder).setText(model.getName());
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
                // A\n2. B"; if all are downloaded an empty, visible description results.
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
                SuggestedIntentViewHolder.getDescriptionText(holder).setText(languageInfo.toString());
                SuggestedIntentViewHolder.getDescriptionText(holder).setVisibility(View.VISIBLE);
            } else {
                SuggestedIntentViewHolder.getDescriptionText(holder).setVisibility(View.GONE);
            }
            // Set only for a non-null model, which it captures, so a recycled holder for a null
            // entry keeps its previous listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLanguageIntent(model);
                    }
                }
            });
        }
        // Divider handling runs even for a null model.
        if (position == allLanguages.size() - 1) {
            SuggestedIntentViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            SuggestedIntentViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }

    private boolean isValidPosition(int position) {
        // Checks a list index, not an adapter position.
        return this.allLanguages != null && position >= 0 && position < this.allLanguages.size();
    }

    /**
     * Holds the views of a row for a language with several layouts.
     */
    public static class SuggestedIntentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView descriptionText;
        private View divider;

        public SuggestedIntentViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.textView);
            this.descriptionText = (TextView) itemView.findViewById(R.id.descriptionTextView);
            ((ImageView) itemView.findViewById(R.id.arrowButton)).setVisibility(View.VISIBLE);
            this.divider = itemView.findViewById(R.id.divider);
        }

        public static TextView getNameText(SuggestedIntentViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getDescriptionText(SuggestedIntentViewHolder holder) {
            return holder.descriptionText;
        }

        public static View getDivider(SuggestedIntentViewHolder holder) {
            return holder.divider;
        }
    }

    /**
     * Holds the title view of the header row.
     */
    public static class SuggestedHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public SuggestedHeaderViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.textView);
        }

        public static TextView getTitleText(SuggestedHeaderViewHolder holder) {
            return holder.titleText;
        }
    }

    /**
     * Holds the views of a single-layout row whose button and progress bar swap during a tap.
     */
    public static class SuggestedDownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;
        private ProgressBar progressBar;
        private AppCompatImageView downloadButton;

        public SuggestedDownloadViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.textView);
            this.divider = itemView.findViewById(R.id.divider);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            this.downloadButton = (AppCompatImageView) itemView.findViewById(R.id.downloadButton);
        }

        public static TextView getNameText(SuggestedDownloadViewHolder holder) {
            return holder.nameText;
        }

        public static AppCompatImageView getDownloadButton(SuggestedDownloadViewHolder holder) {
            return holder.downloadButton;
        }

        public static ProgressBar getProgressBar(SuggestedDownloadViewHolder holder) {
            return holder.progressBar;
        }

        public static View getDivider(SuggestedDownloadViewHolder holder) {
            return holder.divider;
        }

    }

    /**
     * The divider row carries no data and needs no view lookups.
     */
    public static class SuggestedDividerViewHolder extends RecyclerView.ViewHolder {

        public SuggestedDividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
