/*
 * Runs a sticker store screen whose single container holds either a pack list fragment or a
 * trending-search fragment, both under one shared tag. Tapping the search icon turns the toolbar
 * into a search field and shows the trending fragment. Pressing Enter, or picking a term through
 * setSearchText, calls search. If the list fragment is showing, search asks it to filter; if the
 * trending fragment is showing, search replaces it with a new list fragment for the query. The
 * edit field's back callback restores the toolbar and an unfiltered list. On destroy, a launch
 * with source 0 broadcasts a request to reopen the keyboard.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.custom.ThemedProgressBar;
import com.quadarix.bobbleapp.custom.KeyEventListenerEditText;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.stickers.StickerPackDetailActivity;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.staticcontent.stickers.store.StickerPackListFragment;
import com.quadarix.bobbleapp.staticcontent.stickers.store.TrendingSearchFragment;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class BobbleStoreActivity extends BobbleKeyboardBaseActivity implements KeyEventListenerEditText.BackPressListener {
    private KeyEventListenerEditText searchEdit;
    private AppCompatImageButton backButton;
    private TextView titleView;
    private AppCompatImageView searchIcon;
    private List<StickerPack> stickerPacks;
    /**
     * Both fragment types are committed under this one tag, so search can tell which one is
     * current by looking up the tag.
     */
    private String fragmentTag = "StickerFragment";

    private StickerPackListFragment searchFragment;
    /**
     * Taken when the field is set up and used by every transaction; onDestroy sets it to null
     * after removing the list fragment.
     */
    private FragmentManager fragmentManager = getFragmentManager();
    private Intent openKeyboardIntent = new Intent();
    private Button clearButton;
    private ThemedProgressBar progressBar;
    private boolean isKeyboardLaunch = false;
    /**
     * The text watcher checks this reference before touching any views.
     */
    private WeakReference<BobbleStoreActivity> activityRef;

    // The first text change after a fresh creation is treated as an empty query
    private boolean ignoreTextChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);
        // A restore from saved state leaves this false, so the restored text is handled like any
        // other change.
        ignoreTextChange = savedInstanceState == null;
        activityRef = new WeakReference(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This flag only selects the analytics label that onResume logs.
            isKeyboardLaunch = extras.getBoolean("isKeyBoard", false);
        }
        progressBar = findViewById(R.id.sticker_progress_bar);
        // The spinner starts visible and stays up until hideProgress is called.
        progressBar.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.sticker_store));
        clearButton = findViewById(R.id.clearTextButton);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logError("BobbleStore", "onClick: activity finished");
                BobbleStoreActivity.this.finish();
            }
        });
        searchIcon = findViewById(R.id.store_search);
        searchIcon.setVisibility(View.VISIBLE);
        searchEdit = findViewById(R.id.store_edit);
        searchEdit.setListener(BobbleStoreActivity.this);

        // The screen opens on the unfiltered pack list, with an empty query and the trending flag
        // false, not on the trending fragment.
        showSearchFragment("", false);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event counts, so one Enter press searches once rather than
                // again on key-up. Returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    search(searchEdit.getText().toString(), false);
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty text fires the watcher, which hides this button and brings back the
                // trending fragment.
                searchEdit.setText("");
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This throttle drops rapid repeated taps.
                if (!BobbleUtils.isClickAllowed()) {
                    return;
                }
                backButton.setVisibility(View.GONE);
                // Clearing the text also fires the watcher, which shows the trending fragment for
                // empty text.
                searchEdit.setText("");
                searchEdit.requestFocus();
                titleView.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                showStickerFragment();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != activityRef && null != activityRef.get()) {
                    if (ignoreTextChange) {
                        ignoreTextChange = false;
                        s = "";
                    }
                    // A non-empty text only reveals the clear button. The search itself waits for
                    // Enter or setSearchText.
                    if (TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.GONE);
                        showStickerFragment();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (null != intent) {
            int source = intent.getIntExtra("source", -1);
            int field_id = intent.getIntExtra("field_id", -1);
            // The keyboard-open broadcast is sent only for source 0, and it carries the original
            // field_id, or -1 if that extra was absent.
            if (source == 0) {
                openKeyboardIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
                openKeyboardIntent.putExtra("source", "stickers");
                openKeyboardIntent.putExtra("field_id", field_id);
                sendBroadcast(openKeyboardIntent);
            }
        }
        if (null != fragmentManager) {
            // The list fragment is removed only if it is still added. The manager is set to null
            // only in that branch.
            if (null != searchFragment && searchFragment.isAdded()) {
                fragmentManager.beginTransaction().remove(searchFragment).commit();
                fragmentManager = null;
            }
        }
        if (null != stickerPacks) {
            stickerPacks.clear();
        }
        if (null != searchEdit) {
            searchEdit = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logError("values", isKeyboardLaunch + "");
        if (isKeyboardLaunch) {
            // Both launch paths log the same event and differ only in the category label.
            EventLogger2.getInstance().logEventLegacy("setting", "landed_on_sticker_store", "content_sticker", "sticker_store", 1, "");
        } else {
            EventLogger2.getInstance().logEventLegacy("setting", "landed_on_sticker_store", "sticker_setting", "sticker_store", 1, "");
        }
    }

    /**
     * Each call creates a new trending fragment under the shared tag. The searchFragment field
     * keeps pointing at the last list fragment.
     */
    private void showStickerFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TrendingSearchFragment mainFragment = new TrendingSearchFragment();
        transaction.replace(R.id.container_sticker, mainFragment, fragmentTag);
        transaction.commit();
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideSearchIcon() {
        searchIcon.setVisibility(View.INVISIBLE);
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    /**
     * The query and trending flag travel as fragment arguments. The new instance is kept in
     * searchFragment so that later searches can filter it in place.
     */
    private void showSearchFragment(String query, boolean isFromTrending) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        searchFragment = new StickerPackListFragment();
        Bundle searchBundle = new Bundle();
        searchBundle.putString(StickerPackListFragment.ARG_SEARCH, query);
        searchBundle.putBoolean(StickerPackListFragment.ARG_IS_TRENDING, isFromTrending);
        searchFragment.setArguments(searchBundle);
        transaction.replace(R.id.container_sticker, searchFragment, fragmentTag);
        transaction.commit();
    }

    @Override
    public void onBackPressed2() {
        clearButton.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        hideKeyboard(this);
        titleView.setVisibility(View.VISIBLE);
        // The toolbar goes back to title mode and the container shows the full list with an empty
        // query.
        showSearchFragment("", false);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The pack, its banner and its icon must be non-null, because their URLs are read directly.
     */
    public void openStickerPackDetail(StickerPack item, int position, int bannerDownloadingStatus) {
        if (!BobbleUtils.isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(this, StickerPackDetailActivity.class);
        intent.putExtra(StickerPackDetailActivity.categoryExtraKey, item);
        intent.putExtra(StickerPackDetailActivity.currentImageKey, item.getBanner().getJpg().getUrl());
        intent.putExtra(StickerPackDetailActivity.bannerPositionKey, position);
        intent.putExtra(StickerPackDetailActivity.bannerDownloadingStatusKey, bannerDownloadingStatus);
        intent.putExtra(StickerPackDetailActivity.apiStickerInPngKey, item.getIcon().getPng().getUrl());
        startActivity(intent);
    }

    public void search(String query, boolean isFromTrending) {
        // Example: the trending fragment is showing, the user types "cat" and presses Enter. The
        // second check matches, so a new list fragment is built with query "cat" and the trending
        // flag false. The search is logged as "manual" whether or not either branch ran.
        if (this.fragmentManager.findFragmentByTag(fragmentTag) instanceof StickerPackListFragment) {
            searchFragment.searchPacks(query, isFromTrending);
        }
        if (this.fragmentManager.findFragmentByTag(fragmentTag) instanceof TrendingSearchFragment) {
            showSearchFragment(query, isFromTrending);
        }
        ContentAnalytics.trackStickerPackSearched(query, isFromTrending ? "trends" : "manual");
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager =
                (InputMethodManager) activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root decor view supplies the window token. The error view is only a fallback when
        // that view is null.
        View currentFocusedView = this.getWindow().getDecorView().getRootView();
        if (currentFocusedView == null) {
            View errorView = searchFragment.getErrorView();
            if (errorView != null) {
                currentFocusedView = errorView;
            }
        }
        if (inputManager != null && currentFocusedView != null)
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    0);
    }

    /**
     * Setting the text fires the watcher, which shows the clear button. The caret is then moved to
     * the end, the term is searched with the trending flag true, and the keyboard is hidden.
     */
    public void setSearchText(String term) {
        searchEdit.setText(term);
        searchEdit.setSelection(searchEdit.getText().length());
        search(term, true);
        hideKeyboard(this);
    }
}
