/*
 * Lists the languages already added, with a header in row 0 and each later row mapped to
 * displayModels at position minus 1. setLanguages stores one list as both the full and the
 * displayed list, setDisplayedLanguages swaps only the displayed one, and showAllLanguages reverts
 * it without refreshing. Binding a language row sets its name, adds a merged English-layouts
 * suffix for the saved language, lists its downloaded layouts, and decides whether taps on the row
 * or its more button report the language to the listener.
 */
package com.quadarix.bobbleapp.languages.preference;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.List;

public class LanguagePreferenceAdapter extends RecyclerView.Adapter {
    /**
     * Receives the language picked by a row or more-button tap.
     */
    public interface LanguageClickListener {
        void onLanguageSelected(KeyboardLanguageModel keyboardLanguageModel);
    }

    /**
     * The full list from the last setLanguages, used by showAllLanguages.
     */
    private List<KeyboardLanguageModel> allModels = new ArrayList<>();
    /**
     * The list actually shown; may be a filtered subset.
     */
    private List<KeyboardLanguageModel> displayModels = new ArrayList<>();
    private LanguageClickListener listener;

    public LanguagePreferenceAdapter(LanguageClickListener languageClickDownloadListener) {
        this.listener = languageClickDownloadListener;
    }

    /**
     * Both fields get the same list object.
     */
    public void setLanguages(List<KeyboardLanguageModel> keyboardLanguageModels) {
        this.displayModels = keyboardLanguageModels;
        allModels = keyboardLanguageModels;
        notifyDataSetChanged();
    }

    public void setDisplayedLanguages(List<KeyboardLanguageModel> keyboardLanguageModels) {
        this.displayModels = keyboardLanguageModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the category header
        if (displayModels == null || displayModels.size() <= 0) {
            return 0;
        } else {
            // One header plus one row per language, e.g. 3 languages give 4 rows; an empty list
            // gives 0, hiding the header.
            return displayModels.size() + 1;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindCategoryHolder((CategoryViewHolder) holder, position);
                break;
            case 1:
                // Shifts past the header so the bind method gets a displayModels index.
                bindLanguageHolder((LanguageViewHolder) holder, position - 1);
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
                holder = new CategoryViewHolder(layoutInflater.inflate(R.layout.item_language_category_preference, viewGroup, false));
                break;
            case 1:
                holder = new LanguageViewHolder(layoutInflater.inflate(R.layout.item_language_preference, viewGroup, false));
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * No notifyDataSetChanged here; the caller must refresh for the full list to show.
     */
    public void showAllLanguages() {
        displayModels = allModels;
    }

    /**
     * isChecked is the isDefaultSelected flag from binding; selection is reported only when it is
     * false.
     */
    private void onLanguageClick(boolean isChecked, KeyboardLanguageModel languageModel, View v) {
        if (!isChecked) {
            notifyLanguageSelected(languageModel);
        }
    }

    public List<KeyboardLanguageModel> getDisplayedLanguages() {
        return this.displayModels;
    }

    /**
     * The header's position 0 passes isValidPosition whenever displayModels is non-empty, which
     * getItemCount already requires for the row to exist.
     */
    private void bindCategoryHolder(CategoryViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        CategoryViewHolder.getTitleText(holder).setText(R.string.added_languages);
    }

    /**
     * Upper-cases only the first character, e.g. "hindi" becomes "Hindi"; input rejected by
     * Utils2.isPresent returns "".
     */
    private String capitalize(String toCapitalize) {
        if (Utils2.isPresent(toCapitalize)) {
            StringBuilder str = new StringBuilder(toCapitalize);
            str.setCharAt(0, Character.toUpperCase(str.charAt(0)));
            return str.toString();
        }
        return "";
    }

    /**
     * position is a displayModels index, already shifted by 1.
     */
    private void bindLanguageHolder(LanguageViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        KeyboardLanguageModel languageModel = null;
        boolean isDefaultSelected = false;
        languageModel = displayModels.get(position);
        if (languageModel != null) {
            languageModel = displayModels.get(position);
            // Only the saved language gets the merged English-layouts suffix.
            if (languageModel.getId() == LanguageUtils.getSavedLanguageId()) {
                List<String> englishLayoutCodes = LanguageUtils.getMergedLanguageCodes();
                DebugLog.logError("MergedDownload", "Received reloadEnglishLayout:" + englishLayoutCodes.toString());
                String layoutDesc = "";
                if (Utils2.not(englishLayoutCodes.isEmpty())) {
                    StringBuilder stringBuilderLayoutDesc = new StringBuilder("En");
                    for (String layoutCode : englishLayoutCodes) {
                        // Each code is cut at its first underscore and capitalized, so codes
                        // "hi_in" and "ta" build "En/Hi/Ta".
                        stringBuilderLayoutDesc.append("/" + capitalize(layoutCode.split("_")[0]));
                    }
                    layoutDesc = stringBuilderLayoutDesc.toString();
                }
                if (!layoutDesc.isEmpty()) {
                    // The trailing space separates the name from the parenthesised suffix in the
                    // next view.
                    LanguageViewHolder.getNameText(holder).setText(String.format("%s ", languageModel.getName()));
                    LanguageViewHolder.getEnglishDesText(holder).setText(String.format("(%s)", layoutDesc));
                    LanguageViewHolder.getEnglishDesText(holder).setVisibility(View.VISIBLE);
                } else {
                    // Merged codes produced no suffix, so it is cleared and hidden; otherwise a
                    // recycled view could keep another row's text.
                    LanguageViewHolder.getNameText(holder).setText(languageModel.getName());
                    LanguageViewHolder.getEnglishDesText(holder).setText("");
                    LanguageViewHolder.getEnglishDesText(holder).setVisibility(View.GONE);
                }
            } else {
                LanguageViewHolder.getNameText(holder).setText(languageModel.getName());
                LanguageViewHolder.getEnglishDesText(holder).setText("");
                LanguageViewHolder.getEnglishDesText(holder).setVisibility(View.GONE);
            }
            List<LayoutsModel> downloadedLayouts = languageModel.getLayoutsModelList();
            // Unlike the available-language lists, only layouts already downloaded are described
            // here, each description once.
            if (downloadedLayouts != null && downloadedLayouts.size() > 1) {
                ArrayList<String> layoutDescriptions = new ArrayList<>();
                for (LayoutsModel model : downloadedLayouts) {
                    if (model.isDownloaded() && !layoutDescriptions.contains(model.getDescription())) {
                        layoutDescriptions.add(model.getDescription());
                    }
                }
                StringBuilder languageInfo = new StringBuilder();
                // One layout shows its bare description; several become numbered lines like "1.
                // A\n2. B".
                if (layoutDescriptions.size() == 1) {
                    languageInfo.append(layoutDescriptions.get(0));
                } else {
                    for (int i = 1; i <= layoutDescriptions.size(); i++) {
                        languageInfo.append(i)
                                .append(". ")
                                .append(layoutDescriptions.get(i - 1));
                        if (i != layoutDescriptions.size()) {
                            languageInfo.append("\n");
                        }
                    }
                }
                LanguageViewHolder.getDescriptionText(holder).setText(languageInfo.toString());
                LanguageViewHolder.getDescriptionText(holder).setVisibility(View.VISIBLE);
            } else {
                LanguageViewHolder.getDescriptionText(holder).setVisibility(View.GONE);
            }
            // getItemCount is size plus 1, so count minus 2 is the last list index; INVISIBLE
            // keeps the divider's space while hiding it.
            if (position == getItemCount() - 2) {
                LanguageViewHolder.getDivider(holder).setVisibility(View.INVISIBLE);
            } else {
                LanguageViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
            }
        }
        // The saved language with no extra layouts cannot be opened
        if (languageModel != null && languageModel.getName() != null) {
            if (languageModel.getId() == LanguageUtils.getSavedLanguageId()) {
                // isDefaultSelected becomes true only when the saved language's model reports a
                // size() of 0.
                if (languageModel.size() == 0) {
                    isDefaultSelected = true;
                }
            }
        }

        // The more button is hidden for the default-selected row, matching the taps being ignored
        // below.
        if (isDefaultSelected) {
            LanguageViewHolder.getMoreButton(holder).setVisibility(View.GONE);
        } else {
            LanguageViewHolder.getMoreButton(holder).setVisibility(View.VISIBLE);
        }
        if (languageModel != null) {
            // Copies into final locals so the lambdas can capture the values computed above.
            boolean finalIsDefaultSelected = isDefaultSelected;
            KeyboardLanguageModel finalLanguageModel = languageModel;
            LanguageViewHolder.getMoreButton(holder).setOnClickListener(v -> onLanguageClick(finalIsDefaultSelected, finalLanguageModel, v));
            // Row and more button both go through the same isDefaultSelected check before
            // notifying.
            holder.itemView.setOnClickListener(v -> onRowClicked(finalIsDefaultSelected, finalLanguageModel, v));
        }
    }

    private void onRowClicked(boolean isDefaultSelected, KeyboardLanguageModel finalLanguageModel, View v) {
        if (!isDefaultSelected) {
            notifyLanguageSelected(finalLanguageModel);
        }
    }

    /**
     * The listener may be null; the call is skipped then.
     */
    private void notifyLanguageSelected(KeyboardLanguageModel languageModel) {
        if (this.listener != null) {
            this.listener.onLanguageSelected(languageModel);
        }
    }

    private boolean isValidPosition(int position) {
        // Checks a displayModels index, not an adapter position.
        return this.displayModels != null && position >= 0 && position < this.displayModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position other than 0 is a language row, even past the list; the bind method's
        // range check covers that.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holds the title view of the header row.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.textView);
        }

        public static TextView getTitleText(CategoryViewHolder holder) {
            return holder.titleText;
        }
    }

    /**
     * Holds the views of one added-language row, including the English suffix and more button.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView englishDesText;
        private TextView descriptionText;
        private AppCompatImageView moreButton;
        private View divider;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.textView);
            this.englishDesText = (TextView) itemView.findViewById(R.id.englishDes);
            this.descriptionText = (TextView) itemView.findViewById(R.id.descriptionTextView);
            this.moreButton = (AppCompatImageView) itemView.findViewById(R.id.buttonMore);
            this.divider = itemView.findViewById(R.id.divider);
        }

        public static TextView getNameText(LanguageViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getEnglishDesText(LanguageViewHolder holder) {
            return holder.englishDesText;
        }

        public static TextView getDescriptionText(LanguageViewHolder holder) {
            return holder.descriptionText;
        }


        public static View getDivider(LanguageViewHolder holder) {
            return holder.divider;
        }

        public static AppCompatImageView getMoreButton(LanguageViewHolder holder) {
            return holder.moreButton;
        }
    }
}
