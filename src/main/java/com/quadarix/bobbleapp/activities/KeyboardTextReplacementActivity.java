/*
 * Lists text-replacement words through UserDictionarySettingsAdapter and switches between a
 * browsing mode and a selection mode. onWordsDeleted flips the mode: it toggles the adapter's edit
 * mode and swaps the header, manage button and back arrow for the edit and delete menu items, or
 * the reverse. The manage button and the back key call it, the edit menu clears the selection
 * before calling it, and the delete menu asks the adapter to delete the selected words. The
 * adapter reports count changes through onWordsChanged, which shows the manage button only while
 * words exist.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adapter.UserDictionarySettingsAdapter;
import com.quadarix.bobbleapp.util.AppUtils;

import androidx.core.content.ContextCompat;

public class KeyboardTextReplacementActivity extends BobbleKeyboardBaseActivity implements UserDictionarySettingsAdapter.Listener {
    private final String TAG = "KeyboardTextReplacementActivity";
    private Context context;
    private TextView header;
    private TextView editMenu;
    private TextView deleteMenu;
    private ImageView manageButton;
    private UserDictionarySettingsAdapter adapter;
    private RecyclerView dictionaryList;
    private Toolbar toolbar;
    /**
     * True while the edit and delete menus are shown; only onWordsDeleted changes it, and
     * onBackPressed reads it.
     */
    private boolean inSelectionMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_settings_text_replacement);
        this.context = this;
        header = (TextView) findViewById(R.id.tv_header);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        manageButton = (ImageView) findViewById(R.id.ivManage);
        editMenu = (TextView) findViewById(R.id.textMenu1);
        deleteMenu = (TextView) findViewById(R.id.textMenu2);
        dictionaryList = (RecyclerView) findViewById(R.id.dictionaryRecyclerView);
        manageButton.setImageResource(R.drawable.delete_words_dictionary);
        manageButton.setColorFilter(ContextCompat.getColor(context, R.color.black_opaque_70), PorterDuff.Mode.MULTIPLY);
        // Shown at first; updateManageButton hides it once the adapter reports no words.
        manageButton.setVisibility(View.VISIBLE);
        dictionaryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new UserDictionarySettingsAdapter(context, this);
        dictionaryList.setAdapter(adapter);
        header.setText(getString(R.string.text_replacement_header));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Toggles selection mode and hides the soft keyboard for the tapped view's window.
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWordsDeleted();
                AppUtils.hideKeyboard(getContext(KeyboardTextReplacementActivity.this), view);
            }
        });
        // Clears the adapter's selection before toggling, so no words remain selected after the
        // mode changes.
        editMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAdapter(KeyboardTextReplacementActivity.this).clearSelection();
                onWordsDeleted();
            }
        });
        // Deletes through the adapter without changing mode.
        deleteMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAdapter(KeyboardTextReplacementActivity.this).deleteSelectedWords();
            }
        });
        // Words load only after the adapter, views and listeners are in place, so an
        // onWordsChanged callback finds manageButton ready.
        adapter.loadWords();
    }

    /**
     * Static accessors let the anonymous listeners reach the context and adapter fields.
     */
    public static Context getContext(KeyboardTextReplacementActivity activity) {
        return activity.context;
    }

    public static UserDictionarySettingsAdapter getAdapter(KeyboardTextReplacementActivity activity) {
        return activity.adapter;
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE used while selecting.
     */
    private void updateManageButton() {
        if (adapter.getWordCount() > 0) {
            manageButton.setVisibility(View.VISIBLE);
        } else {
            manageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back leaves selection mode instead of closing the screen; the default back handling runs
     * only outside it.
     */
    @Override
    public void onBackPressed() {
        if (inSelectionMode) {
            onWordsDeleted();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWordsChanged() {
        updateManageButton();
    }

    /**
     * Toggles selection mode in both directions, flipping the adapter's edit mode once per call so
     * the adapter and inSelectionMode stay in step.
     */
    @Override
    public void onWordsDeleted() {
        if (!inSelectionMode) {
            adapter.toggleEditMode();
            header.setVisibility(View.INVISIBLE);
            manageButton.setVisibility(View.GONE);
            editMenu.setVisibility(View.VISIBLE);
            deleteMenu.setVisibility(View.VISIBLE);
            // With the back arrow hidden, the edit menu, manage button handling and back key are
            // the ways out of selection mode.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            inSelectionMode = true;
        } else {
            adapter.toggleEditMode();
            header.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.VISIBLE);
            editMenu.setVisibility(View.GONE);
            deleteMenu.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            inSelectionMode = false;
            // Recomputes the manage button after leaving, since the line above shows it even when
            // the list is empty.
            updateManageButton();
        }
    }
}
