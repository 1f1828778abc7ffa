/*
 * Fills a vertical list of font rows. Each row shows either the typed text converted to that font
 * or a preview of the font's own name, a radio button checked for the font stored in prefs, and a
 * "new" badge for fonts the stored selection counts mark as unused. The picker view supplies names
 * through setFontNames and receives choices through OnFontSelectedListener. A tap anywhere on a
 * row saves that font to prefs, makes it FontPreviewHelper's current font, moves the check mark
 * and hands the prepared text back. After release the list is null, so getItemCount reports no
 * rows.
 */
package com.android.inputmethod.keyboard.fonts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.ToastManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row data, held by reference; while null, getItemCount reports 0 rows.
     */
    private List<String> fontNames;
    private OnFontSelectedListener listener;
    private AppPrefs2 prefs;
    /**
     * Index of the row last known to be checked. It starts at 0 whether or not row 0 holds the
     * stored font, and bindFontItem corrects it when the checked row is bound.
     */
    private int selectedPosition = 0;
    /**
     * Text captured at construction; every row builds its preview and its hand-back text from it.
     */
    private CharSequence inputText;
    /**
     * Computed once in the constructor, so counts stored later change no badges until a new
     * adapter is made.
     */
    private List<String> newFontNames;

    /**
     * Called after the chosen font has been saved; inputText is the text that the tapped row
     * prepared, either converted or unchanged.
     */
    public interface OnFontSelectedListener {
        void onFontSelected(CharSequence inputText, String fontName);
    }

    public FontAdapter(Context context, OnFontSelectedListener callback, CharSequence inputText) {
        this.context = context;
        listener = callback;
        prefs = BobbleApp.getInstance().getBobblePrefs();
        this.inputText = inputText;
        loadNewFontNames();
    }

    // Fonts missing from the stored map, or stored with 0, are shown with the "new" badge.
    private void loadNewFontNames() {
        newFontNames = new ArrayList<>();

        // The TypeToken makes Gson produce Integer values, which the == 0 checks below unbox.
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        HashMap<String, Integer> fontSelectedCounts = BobbleApp.getInstance().getGson().fromJson(prefs.getFontSelectedCount().get(), type);
        // With no stored counts, the whole candidate set for the running OS is badged: four fonts
        // on Oreo or later, three before.
        if (fontSelectedCounts == null || fontSelectedCounts.isEmpty()) {
            if (BobbleUtils.isOreoOrLater()) {
                newFontNames.add("Handwriting (Bold)");
                newFontNames.add("Handwriting (Light)");
                newFontNames.add("Gothic");
                newFontNames.add("Cuddle");
            } else {
                newFontNames.add("Baby Love");
                newFontNames.add("Love Square");
                newFontNames.add("Flip Me");
            }
        } else {
            // Each OS branch checks its own candidate names. For example, a stored map {"Gothic":
            // 2} on Oreo badges both Handwriting fonts and Cuddle, but not Gothic.
            if (BobbleUtils.isOreoOrLater()) {
                if (!fontSelectedCounts.containsKey("Handwriting (Bold)") || fontSelectedCounts.get("Handwriting (Bold)") == 0) {
                    newFontNames.add("Handwriting (Bold)");
                }
                if (!fontSelectedCounts.containsKey("Handwriting (Light)") || fontSelectedCounts.get("Handwriting (Light)") == 0) {
                    newFontNames.add("Handwriting (Light)");
                }
                if (!fontSelectedCounts.containsKey("Gothic") || fontSelectedCounts.get("Gothic") == 0) {
                    newFontNames.add("Gothic");
                }
                if (!fontSelectedCounts.containsKey("Cuddle") || fontSelectedCounts.get("Cuddle") == 0) {
                    newFontNames.add("Cuddle");
                }
            } else {
                if (!fontSelectedCounts.containsKey("Baby Love") || fontSelectedCounts.get("Baby Love") == 0) {
                    newFontNames.add("Baby Love");
                }
                if (!fontSelectedCounts.containsKey("Love Square") || fontSelectedCounts.get("Love Square") == 0) {
                    newFontNames.add("Love Square");
                }
                if (!fontSelectedCounts.containsKey("Flip Me") || fontSelectedCounts.get("Flip Me") == 0) {
                    newFontNames.add("Flip Me");
                }

            }
        }
    }

    /**
     * Used for resources, dp conversion, the top-activity lookup and toast text; null after
     * release.
     */
    private Context context;

    @Override
    public int getItemCount() {
        return fontNames != null ? fontNames.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only FontViewHolder, so this cast holds for every row.
        bindFontItem((FontViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row its layout params and leaves
        // attaching it to the RecyclerView.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_keyboard_font, parent, false);
        return new FontViewHolder(layout);
    }

    /**
     * Redraws every row. The picker view calls this only while the adapter still has no rows.
     */
    public void setFontNames(List<String> fontNames) {
        this.fontNames = fontNames;
        notifyDataSetChanged();
    }

    private void bindFontItem(FontViewHolder holder, final int position) {

        // Holders are recycled, so badge, text and check state are reset first; otherwise a
        // previous font's state would show on this row.
        holder.newBadge.setVisibility(View.GONE);
        holder.nameView.setText("");
        holder.radioButton.setChecked(false);

        // Checks the row whose name equals the stored font and records its index, so a later tap
        // refreshes the right old row.
        if (prefs.getKeyboardSelectedFont().get().equals(fontNames.get(position))) {
            holder.radioButton.setChecked(true);
            if (selectedPosition != position) {
                selectedPosition = position;
            }
        } else {
            holder.radioButton.setChecked(false);
        }

        // The name is capped at screen width minus 100 dp when the badge shows and minus 50 dp
        // otherwise. For example, on a 1080 px screen where 100 dp is 200 px, a badged row caps at
        // 880 px and a plain row at 980 px.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;

        if (newFontNames.contains(fontNames.get(position))) {
            holder.nameView.setMaxWidth(maxWidth - DisplayUtils.dpToPx(100.0f, context));
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setMaxWidth(maxWidth - DisplayUtils.dpToPx(50.0f, context));
        }

        // restrictedField becomes 1 for password, email, URL, number, phone and date/time fields. In
        // those fields the row shows only the font-name preview, and the typed text is passed on
        // unchanged.
        int restrictedField = 0;

        // Reads the current editor's attributes from EmojiBarController; with no current editor,
        // the field counts as unrestricted.
        if (EmojiBarController.getInstance().getCurrent() != null && (EmojiBarController.getInstance().getCurrent().inputAttributes.isPasswordField || EmojiBarController.getInstance().getCurrent().inputAttributes.isEmailField ||
                EmojiBarController.getInstance().getCurrent().inputAttributes.isUrlField || EmojiBarController.getInstance().getCurrent().inputAttributes.isNumberField ||
                EmojiBarController.getInstance().getCurrent().inputAttributes.isPhoneField || EmojiBarController.getInstance().getCurrent().inputAttributes.isDateTimeField)) {
            restrictedField = 1;
        }

        // Becomes the text this row hands to applyFont; it stays empty only when inputText is
        // null.
        String fontText = "";
        // Null, empty or whitespace-only input skips conversion and shows only the name preview.
        if (!TextUtils.isEmpty(inputText) && inputText.toString().trim().length() > 0) {
            if (restrictedField != 0) {
                holder.nameView.setText(FontPreviewHelper.getInstance().getFontPreview(fontNames.get(position), fontNames.get(position)));
                fontText = inputText.toString();
            } else {
                // While the text-replacement activity is on top, the input is passed on unchanged
                // and the row shows only the name preview.
                if ("com.quadarix.bobbleapp.activities.KeyboardTextReplacementActivity".equals(AppUtils.getTopActivityName(context))) {
                    fontText = inputText.toString();
                    holder.nameView.setText(FontPreviewHelper.getInstance().getFontPreview(fontNames.get(position), fontNames.get(position)));
                } else if (prefs.getKeyboardSelectedFont().get().equals("Basic")) {
                    if (inputText.toString().matches(".*[a-zA-Z]+.*")) {
                        fontText = FontPreviewHelper.getInstance().convertText(inputText.toString(), fontNames.get(position));
                        holder.nameView.setText(fontText);
                    } else {
                        fontText = inputText.toString();
                        holder.nameView.setText(FontPreviewHelper.getInstance().getFontPreview(fontNames.get(position), fontNames.get(position)));
                    }
                } else {
                    // Otherwise the input is assumed to be in the stored font, so it is first
                    // reverted from that font and then converted to this row's font. The letter
                    // test runs on the reverted text.
                    String localToEnglishFontText = FontPreviewHelper.getInstance().revertFontText(inputText.toString(), prefs.getKeyboardSelectedFont().get());

                    if (localToEnglishFontText.matches(".*[a-zA-Z]+.*")) {
                        fontText = FontPreviewHelper.getInstance().convertText(localToEnglishFontText, fontNames.get(position));
                        holder.nameView.setText(fontText);
                    } else {
                        holder.nameView.setText(FontPreviewHelper.getInstance().getFontPreview(fontNames.get(position), fontNames.get(position)));
                        fontText = inputText.toString();
                    }
                }
            }
        } else {
            holder.nameView.setText(FontPreviewHelper.getInstance().getFontPreview(fontNames.get(position), fontNames.get(position)));
            if (inputText != null) {
                fontText = inputText.toString();
            }
        }

        // An effectively final copy lets the click listeners capture the text prepared during this
        // bind.
        String finalInputText = fontText;
        // Container, name and radio button all lead to the same applyFont call, using the index
        // and text from this bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFont(position, finalInputText);
            }
        });
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFont(position, finalInputText);
            }
        });
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFont(position, finalInputText);
            }
        });
    }

    /**
     * Saves the font before setSelectedPosition, so the rows it refreshes read the new font when
     * rebound. The toast and callback run only while a listener is attached.
     */
    private void applyFont(int position, String inputText) {
        prefs.getKeyboardSelectedFont().put(fontNames.get(position));

        FontPreviewHelper.getInstance().setCurrentFont(fontNames.get(position));
        setSelectedPosition(position);
        if (listener != null) {
            ToastManager.getInstance().showToast(context.getString(R.string.font_selected) + " " + fontNames.get(position));
            listener.onFontSelected(inputText, fontNames.get(position));
        }
    }

    /**
     * Rebinds the old and new rows so each radio button is recomputed from prefs; selecting the
     * same position again does nothing.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(position);

            selectedPosition = position;
        }
    }

    /**
     * Called by the picker view's hide before it detaches the adapter; getItemCount reports 0
     * afterwards.
     */
    public void release(){
        prefs = null;
        context = null;
        listener = null;
        fontNames = null;
    }


    /**
     * Caches the four row views, looked up once per inflated row.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout container;
        public TextView nameView;
        public RadioButton radioButton;
        public ImageView newBadge;

        public FontViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.fontLayout);
            nameView = view.findViewById(R.id.fontName);
            radioButton = view.findViewById(R.id.fontRadioButton);
            newBadge = view.findViewById(R.id.newFontImage);
        }
    }


}
