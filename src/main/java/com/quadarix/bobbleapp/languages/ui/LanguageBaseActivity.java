/*
 * Hosts the language settings fragment and runs a search bar in the toolbar. Tapping the search
 * icon swaps the title and back button for a text field and opens the soft keyboard. Each text
 * change goes to the fragment's search, and the fragment reports its query back through
 * setSearchText or asks for the field to be cleared. Closing search restores the toolbar and
 * searches with an empty string. On resume the stored query is logged along with whether the
 * launch intent has a keyboard_source extra, and on destroy a broadcast may ask for the keyboard
 * to reopen.
 */
package com.quadarix.bobbleapp.languages.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.custom.KeyEventListenerEditText;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.LanguageAnalytics;

/**
 * Base Activity for language screen.
 */
public class LanguageBaseActivity extends BobbleKeyboardBaseActivity implements KeyEventListenerEditText.BackPressListener,
        LanguageBaseFragment.SearchListener, LanguageBaseFragment.SearchResetListener {

    /**
     * Looked up by id in the inflated layout, so it can be null; listeners are registered only
     * when it is present.
     */
    private LanguageBaseFragment fragment;
    private ImageButton searchIcon;
    private KeyEventListenerEditText searchEdit;
    private ImageButton clearBtn;
    private TextView toolbarTitle;
    private ImageButton backButton;
    private LinearLayout searchLayout;
    /**
     * Used by onDestroy to send the keyboard-reopen broadcast.
     */
    private Intent broadcastIntent = new Intent();
    /**
     * Last query reported by the fragment; it starts empty, so the first landing log sends an
     * empty query.
     */
    private String searchText = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_base);
        fragment = (LanguageBaseFragment) getSupportFragmentManager().findFragmentById(R.id.languageBaseFragment);
        // Registering this activity lets the fragment push its query text and ask for the field to
        // be emptied.
        if(fragment != null) {
            fragment.setSearchResetListener((LanguageBaseFragment.SearchResetListener) this);
            fragment.setSearchListener((LanguageBaseFragment.SearchListener) this);
        }
        searchIcon = (ImageButton) findViewById(R.id.searchIcon);
        searchIcon.setVisibility(View.VISIBLE);
        searchLayout = (LinearLayout) findViewById(R.id.searchLanguageV2);
        searchEdit = (KeyEventListenerEditText) searchLayout.findViewById(R.id.mLanguageSearchEdit);
        clearBtn = (ImageButton) searchLayout.findViewById(R.id.clearBtn);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        // The search field reports key events to this activity through its listener methods.
        searchEdit.setListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed2();
            }
        });

        // The window shrinks to make room for the soft keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Search runs only while the fragment is attached. For example, typing "hi" shows
                // the clear button and calls search("hi"), and deleting back to length zero hides
                // it and calls search("").
                if(fragment != null && fragment.isAdded()) {
                    if(s.length() == 0) {
                        clearBtn.setVisibility(View.GONE);
                    } else {
                        clearBtn.setVisibility(View.VISIBLE);
                    }
                    fragment.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged with length zero, which hides this button
                // and searches with an empty string.
                searchEdit.setText("");
            }
        });


        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when BobbleUtils.isClickAllowed returns false, so the search bar
                // is not set up again.
                if (!BobbleUtils.isClickAllowed()) {
                    return;
                }
                // Emptying the field first keeps an earlier query from reappearing, and it also
                // triggers an empty search through the watcher.
                searchEdit.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                searchEdit.requestFocus();
                toolbarTitle.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                // This back button is a separate view inside the search layout, not the toolbar's
                // btn_back field, and it closes search the same way.
                ImageButton backButton = (ImageButton) searchLayout.findViewById(R.id.backButton);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed2();
                    }
                });
                // Called after focus has moved to the search field.
                requestInputMethod();
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are forwarded so the fragment can react to search starting or
                // stopping.
                if(hasFocus) {
                    if (fragment != null) {
                        fragment.onSearchFocused();
                    }
                } else {
                    fragment.onSearchFocusLost();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent i = getIntent();
        if (i!= null) {
            // Both extras default to -1 when absent, so only an explicit source of 0 sends the
            // broadcast.
            int source = i.getIntExtra("source", -1);
            int fieldId = i.getIntExtra("field_id", -1);
            if (source == 0) {
                broadcastIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
                // Carries the launch intent's field_id, or -1 if that extra was missing.
                broadcastIntent.putExtra("field_id", fieldId);
                sendBroadcast(broadcastIntent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        Intent intent = getIntent();
        boolean keyboard = false;
        if (intent != null) {
            // Only the presence of keyboard_source is checked, not its value.
            keyboard = intent.hasExtra("keyboard_source");
        }
        LanguageAnalytics.logLanguageSettingLanded(searchText, keyboard);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Hides the soft keyboard whenever the activity stops.
        hideInputMethod(this);
    }

    /**
     * Runs on every resume: it sets the title text, installs the toolbar as the action bar and
     * makes its btn_back finish the activity.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_base);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton btnBack = (AppCompatImageButton) toolbar.findViewById(R.id.btn_back);
        toolbarTitle.setText(R.string.languages);
        setSupportActionBar(toolbar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * toggleSoftInput flips keyboard visibility with SHOW_IMPLICIT; nothing happens if the service
     * is unavailable.
     */
    private void requestInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if ( null != imm ) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public void setSearchText(String text) {
        searchText = text;
    }

    @Override
    public void onSearchCleared() {
        // The null check covers calls made before onCreate assigned the field. Setting empty text
        // passes through the TextWatcher, so the fragment also receives search("").
        EditText searchEdit = this.searchEdit;
        if(searchEdit != null){
            searchEdit.setText("");
        }
    }

    @Override
    public void onSearchReset() {
        // Same effect as onSearchCleared: empty text reaches the fragment as search("") through
        // the watcher.
        EditText searchEdit = this.searchEdit;
        if(searchEdit != null){
            searchEdit.setText("");
        }
    }

    @Override
    public void onBackPressed2() {
        clearBtn.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.VISIBLE);
        hideInputMethod(this);
        fragment.search("");
        backButton.setVisibility(View.VISIBLE);
        if(fragment != null){
            fragment.onSearchClosed();
        }
    }

    /**
     * Hides the keyboard using the window token of the decor root view, so no particular focused
     * view is needed; the activity argument only supplies the system service.
     */
    public void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView().getRootView();
        if(null != imm && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
