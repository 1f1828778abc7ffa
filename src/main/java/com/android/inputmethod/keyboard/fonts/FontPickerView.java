/*
 * Keyboard panel that lists fonts. show inflates the panel into a FrameLayout, attaches a
 * FontAdapter that reports back to this view and loads the font names. hide removes the panel and
 * releases the adapter. When the adapter reports a choice, this view logs an event and passes the
 * text to FontPickerListener.onFontInserted. For a layout with a language code that is not QWERTY,
 * an overlay asking to switch to English is shown. hide clears the active listener and show
 * restores it from the constructor's copy, so the two are meant to be called in pairs.
 */
package com.android.inputmethod.keyboard.fonts;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FontPickerView extends RelativeLayout implements FontAdapter.OnFontSelectedListener {
    public RecyclerView fontRecycler;
    private RelativeLayout rootLayout;
    /**
     * The active listener: cleared by hide and reset by show.
     */
    private FontPickerListener listener;
    /**
     * Keeps the constructor's listener so show can restore it after hide.
     */
    private final FontPickerListener boundListener;
    private FontAdapter adapter;
    private CharSequence inputText;
    private Context context;

    public FontPickerView(Context context, FontPickerListener listener, CharSequence inputText) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.boundListener = listener;
        this.inputText = inputText;
    }

    /**
     * view must be a FrameLayout. Each call inflates a new panel and a new adapter, so calling it
     * twice without hide adds a second panel.
     */
    public void show(View view) {

        this.listener = boundListener;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.keyboard_options_fonts, null);
        fontRecycler = rootLayout.findViewById(R.id.fontRecyclerView);
        // The adapter must exist before loadFontList, which does nothing while the adapter is
        // null.
        adapter = new FontAdapter(context, this, inputText);
        fontRecycler.setAdapter(adapter);
        fontRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        loadFontList();
        ((FrameLayout) view).addView(rootLayout);
        // If looking up the layout fails, the exception is logged and the overlay keeps the
        // visibility it was inflated with.
        try {
            LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();

            // Shows the overlay and logs the blocked language id when the layout has a language
            // code and is not QWERTY.
            if (Utils2.isPresent(layout.getLanguageCode()) && !layout.isQwerty()) {
                rootLayout.findViewById(R.id.blockFontView).setVisibility(View.VISIBLE);
                TextView switch_2_english = rootLayout.findViewById(R.id.switch_2_english);
                TextView to_use_fonts = rootLayout.findViewById(R.id.to_use_fonts);
                Resources resources = context.getResources();
                switch_2_english.setText(resources.getString(R.string.switch_to_english));
                to_use_fonts.setText(resources.getString(R.string.to_use_text_fonts));
                ClipboardAnalytics.Companion.logFontsBlocked(String.valueOf(layout.getLanguageId()));
            } else {
                rootLayout.findViewById(R.id.blockFontView).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Removes the panel, releases the adapter and clears the listener, so onFontSelected forwards
     * nothing until the next show.
     */
    public void hide(View view) {
        ((FrameLayout) view).removeView(rootLayout);
        rootLayout = null;
        if (adapter != null) {
            adapter.release();
        }
        if (fontRecycler != null) {
            fontRecycler.setAdapter(null);
        }
        adapter = null;
        fontRecycler = null;
        this.listener = null;

    }

    /**
     * Fills only an empty adapter. On the first run, "Basic" plus FontPreviewHelper's names are
     * shown and saved as JSON. Later runs use the stored list as it is, so names added to the
     * helper afterwards do not appear, and the freshly built "Basic" list is unused on that path.
     */
    public void loadFontList() {
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        List<String> fontNames = new ArrayList<>();
        fontNames.add("Basic");

        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                if (Utils2.isBlank(prefs.getFontList().get())) {
                    fontNames.addAll(FontPreviewHelper.getInstance().getFontNames());
                    adapter.setFontNames(fontNames);
                    prefs.getFontList().put(BobbleApp.getInstance().getGson().toJson(fontNames));
                } else {
                    // Uses a raw ArrayList type; a JSON array of strings still comes back as
                    // strings.
                    Type type = new TypeToken<ArrayList>() {
                    }.getType();
                    List<String> list = BobbleApp.getInstance().getGson().fromJson(prefs.getFontList().get(), type);
                    adapter.setFontNames(list);
                }
            }
        }
    }

    @Override
    public void onFontSelected(CharSequence inputText, String fontName) {
        // The listener is null after hide, so a selection made then is neither logged nor
        // forwarded.
        if (listener != null) {
            //Font selection logging;
            EventLogger2.getInstance()
                    .logEvent("keyboard view", "Font selected", "font_selected",
                    fontName, System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);

            listener.onFontInserted(inputText);
        }
    }


    public interface FontPickerListener {

        void onDismissRequested();

        void onFontInserted(CharSequence inputText);
    }

}
