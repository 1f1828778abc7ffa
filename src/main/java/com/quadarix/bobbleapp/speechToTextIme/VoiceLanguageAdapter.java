/*
 * Shows a list of language names in a RecyclerView with a single highlighted row. selectedPosition
 * is shared state: bindItemView reads it to choose the highlight, while the view holder's click
 * handler and selectPosition write it. A click on a different row stores the new position and
 * passes that row's name to the registered OnLanguageClickListener.
 */
package com.quadarix.bobbleapp.speechToTextIme;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.List;

public class VoiceLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "f";

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is held as given, not copied, so later changes to it show up in
     * getItemCount and binding.
     */
    private List<String> languages;
    private int selectedPosition = 0;
    private OnLanguageClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (
            ViewGroup parent,
            int viewType
    ) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((LanguageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    public VoiceLanguageAdapter(Context context, List<String> languages, int selectedPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.languages = languages;
        this.selectedPosition = selectedPosition;
    }

    public LanguageViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_voice_language, parent, false);
        return new LanguageViewHolder(view);
    }

    public void bindItemView(LanguageViewHolder holder, int position) {
        String language = this.languages.get(position);

        // The label is set before the try block, so a failed theme lookup still leaves the text in
        // place.
        holder.title.setText(language);
        try {
            Theme theme = ThemeManager.getInstance().getCurrentTheme();

            // The selected row gets the same orange style in every theme; other rows switch
            // drawable and text color on theme.isLightTheme().
            if (this.selectedPosition == position) {
                holder.title.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_orange_solid));
                holder.title.setTextColor(Color.parseColor("#ffffff"));
            } else {
                if (theme.isLightTheme()) {
                    holder.title.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_light_grey));
                    holder.title.setTextColor(Color.parseColor("#8a000000"));
                } else {
                    holder.title.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_transparent_light_grey));
                    holder.title.setTextColor(Color.parseColor("#ccffffff"));
                }
            }
        } catch (Exception e) {
            // On failure the row keeps whatever background and text color its recycled view last
            // had.
            DebugLog.logException(e);
        }
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;

        public LanguageViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.textVoiceLanguage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // A click on the already selected row is ignored, so the listener fires only when
                // the selection actually changes.
                if (selectedPosition == getLayoutPosition())
                    return;

                // No rebind is requested here; the highlight moves the next time rows are bound.
                selectedPosition = getLayoutPosition();
                if (listener != null) {
                    listener.onLanguageClicked(view, languages.get(selectedPosition));
                }
            } catch (Exception e) {
                DebugLog.logException(e);
                BobbleUtils.logException(TAG, e);
            }
        }
    }

    public interface OnLanguageClickListener {
        void onLanguageClicked(View view, String language);
    }

    public void setListener(OnLanguageClickListener listener) {
        this.listener = listener;
    }

    public void selectPosition (int position) {
        // Only the field changes; highlights follow it on the next bind.
        this.selectedPosition = position;
    }
}
