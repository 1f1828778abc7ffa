/*
 * Shows layouts as toggleable buttons in a RecyclerView, followed by one extra add tile. Tapping a
 * layout button flips its entry in a position-keyed SparseBooleanArray and rebinds that item, so
 * its tint changes; tapping the add tile calls OnAddLanguagesListener. getSelectedIds and
 * getUnselectedIds later turn those positions back into layout ids. onCreateViewHolder must store
 * the parent's context before the holder is built, because the holder's constructor loads its
 * drawable from that field.
 */
package com.quadarix.bobbleapp.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

public class LanguageButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LayoutsModel> languages = new ArrayList<>();
    /**
     * Maps adapter position to selected state, and a missing entry means unselected. setLanguages
     * does not clear it, so marks stay with positions rather than with layouts.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    private Context context;

    public OnAddLanguagesListener listener;

    public class LanguageButtonViewHolder extends RecyclerView.ViewHolder {
        private final Button button;
        private final ImageView addIcon;


        private LanguageButtonViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.language_button_view);
            addIcon = itemView.findViewById(R.id.language_button_add);
            // The plus icon uses the light drawable when the light theme is off and the dark
            // drawable when it is on.
            if (!app.helpers.AppUtils.isLightThemeEnabled()) {
                addIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_plus_light));
            } else {
                addIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_plus_dark));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Returns one more than the list size to make room for the add tile. For example, 4
        // layouts give 5 items, with the add tile at position 4. A null or empty list shows
        // nothing, not even the add tile.
        if (languages != null && languages.size() > 0) {
            return languages.size() + 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof LanguageButtonViewHolder)) {
            return;
        }


        final LanguageButtonViewHolder viewHolder = (LanguageButtonViewHolder) holder;
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // The slot just past the last layout is the add tile: it has no label, shows the plus icon
        // and uses its own background.
        if (position == languages.size()) {
            viewHolder.button.setText("");
            viewHolder.addIcon.setVisibility(View.VISIBLE);
            viewHolder.button.setBackgroundResource(R.drawable.background_add_language_item_dark);
        } else {
            if (languages.get(position).isTransliterationMode()) {
                viewHolder.button.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));
            }
            viewHolder.button.setText(languages.get(position).getShortName());
            viewHolder.addIcon.setVisibility(View.GONE);
            viewHolder.button.setBackgroundResource(R.drawable.white_button_background_language);
            // Selected buttons get white text and the content_cta tint. Other buttons take their
            // text and key colors from the current theme, and Color.parseColor throws
            // IllegalArgumentException if it cannot read those strings.
            if (selectedPositions.get(position, false)) {
                viewHolder.button.setTextColor(Color.WHITE);
                viewHolder.button.getBackground().setColorFilter(context.getResources().getColor(R.color.content_cta), PorterDuff.Mode.SRC_IN);
            } else {
                viewHolder.button.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                viewHolder.button.getBackground().setColorFilter(Color.parseColor(theme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
            }
        }

        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, because
                // the holder may have moved since binding. NO_POSITION means the item is
                // mid-update, and the tap is dropped.
                int viewPosition = viewHolder.getAdapterPosition();
                if (viewPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                if (viewPosition == languages.size()) {
                    if (listener != null) {
                        listener.onAddLanguagesTap();
                    }
                } else {
                    boolean selected = selectedPositions.get(viewPosition, false);
                    // Storing false rather than deleting keeps the entry, and getUnselectedIds
                    // treats it the same as a missing one.
                    selectedPositions.put(viewPosition, !selected);
                    notifyItemChanged(viewPosition);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because both LanguageButtonViewHolder's constructor and onBindViewHolder read
        // this field.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_language_button, parent, false);
        return new LanguageButtonViewHolder(view);
    }

    public void setListener(OnAddLanguagesListener listener) {
        this.listener = listener;
    }

    public void setLanguages(List<LayoutsModel> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    public List<Long> getUnselectedIds() {
        List<Long> unselectedIds = new ArrayList<>();

        for(int i=0;i< languages.size();++i){
            if(!selectedPositions.get(i,false)){
                unselectedIds.add(languages.get(i).getId());
            }
        }

        return unselectedIds;
    }

    public List<Long> getSelectedIds() {
        List<Long> selectedIds = new ArrayList<>();

        for(int i=0;i< languages.size();++i){
            if(selectedPositions.get(i,false)){
                selectedIds.add(languages.get(i).getId());
            }
        }

        return selectedIds;
    }

    public interface OnAddLanguagesListener {
        void onAddLanguagesTap();
    }
}
