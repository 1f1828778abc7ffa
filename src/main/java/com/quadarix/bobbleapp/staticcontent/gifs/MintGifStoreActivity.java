/*
 * Runs the GIF store screen, whose toolbar switches between a title mode and a search mode with an
 * edit field. The content container holds one fragment under a single tag. It is either a
 * GifStoreFragment, built with a query and trending flag, or a TrendingSearchFragment list. Search
 * runs on Enter or through applySearchQuery, not while typing. Emptying the text swaps back to the
 * trending list. When launched with source 0, closing the screen broadcasts a request to reopen
 * the keyboard for the given field.
 */
package com.quadarix.bobbleapp.staticcontent.gifs;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.quadarix.bobbleapp.custom.ThemedProgressBar;
import com.quadarix.bobbleapp.custom.KeyEventListenerEditText;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.gifs.storefragments.GifStoreFragment;
import com.quadarix.bobbleapp.staticcontent.gifs.storefragments.TrendingSearchFragment;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.util.BobbleUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class MintGifStoreActivity extends BobbleKeyboardBaseActivity implements KeyEventListenerEditText.BackPressListener {
    /**
     * These static accessors return or set the given activity's private fields; the anonymous
     * listeners in onCreate reach the toolbar views and flags through them.
     */
    public static KeyEventListenerEditText getSearchEditText(MintGifStoreActivity mintGifStoreActivity) {
        return mintGifStoreActivity.searchEditText;
    }

    public static AppCompatImageButton getBackButton(MintGifStoreActivity mintGifStoreActivity) {
        return mintGifStoreActivity.backButton;
    }

    public static TextView getTitleView(MintGifStoreActivity mintGifStoreActivity) {
        return mintGifStoreActivity.titleView;
    }

    public static AppCompatImageView getSearchButton(MintGifStoreActivity mintGifStoreActivity) {
        return mintGifStoreActivity.searchButton;
    }

    public static void triggerShowGifList(MintGifStoreActivity mintGifStoreActivity) {
        mintGifStoreActivity.showGifList();
    }

    public static WeakReference getActivityRef(MintGifStoreActivity mintGifStoreActivity) {
        return mintGifStoreActivity.activityRef;
    }

    public static boolean isSuppressTextChange(MintGifStoreActivity mintGifStoreActivity) {
        return mintGifStoreActivity.suppressTextChange;
    }

    /**
     * Returns the value passed in, not the previous one.
     */
    public static boolean setSuppressTextChange(MintGifStoreActivity mintGifStoreActivity, boolean suppress) {
        mintGifStoreActivity.suppressTextChange = suppress;
        return suppress;
    }

    public static Button getClearTextButton(MintGifStoreActivity mintGifStoreActivity) {
        return mintGifStoreActivity.clearTextButton;
    }

    private ThemedProgressBar progressBar;
    private KeyEventListenerEditText searchEditText;
    /**
     * This is the most recently created GifStoreFragment. performSearch assumes it is the fragment
     * currently under fragmentTag.
     */
    private GifStoreFragment searchFragment;
    private AppCompatImageButton backButton;
    private TextView titleView;
    private AppCompatImageView searchButton;
    private Button clearTextButton;
    private List<GifPack> gifPacks;
    private WeakReference<MintGifStoreActivity> activityRef;
    public Intent launchIntent;
    /**
     * Both fragment types use this tag, so each replace swaps out the other and findFragmentByTag
     * shows which kind is displayed.
     */
    private String fragmentTag = "GifFragment";
    private FragmentManager fragmentManager = getFragmentManager();
    private Intent broadcastIntent = new Intent();
    /**
     * Set to true in onCreate so that the first onTextChanged call is treated as empty text.
     */
    private boolean suppressTextChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);
        // The first text change after creation is read as "", which hides the clear button and
        // shows the trending list, whatever that text is.
        suppressTextChange = true;
        // The text watcher checks this reference and ignores changes once it is null or cleared.
        activityRef = new WeakReference(this);
        progressBar = this.findViewById(R.id.sticker_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        titleView = this.findViewById(R.id.toolbar_title);
        titleView.setText(this.getString(R.string.gif_store));
        clearTextButton = this.findViewById(R.id.clearTextButton);
        backButton = this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton = this.findViewById(R.id.store_search);
        searchButton.setVisibility(View.VISIBLE);
        searchEditText = this.findViewById(R.id.store_edit);
        searchEditText.setListener(this);

        // The screen starts on an empty, non-trending search fragment.
        showSearchFragment("", false);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter event searches, so one press runs one manual search.
                // Returning true consumes it so the field gets no newline.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    performSearch(getSearchEditText(MintGifStoreActivity.this).getText().toString(), false);
                    return true;
                }
                return false;
            }
        });
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchEditText(MintGifStoreActivity.this).setText("");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the click throttle are dropped before the toolbar changes.
                if (!BobbleUtils.isClickAllowed())
                    return;
                getBackButton(MintGifStoreActivity.this).setVisibility(View.GONE);
                getSearchEditText(MintGifStoreActivity.this).setText("");
                getSearchEditText(MintGifStoreActivity.this).requestFocus();
                getTitleView(MintGifStoreActivity.this).setVisibility(View.GONE);
                getSearchEditText(MintGifStoreActivity.this).setVisibility(View.VISIBLE);
                getSearchButton(MintGifStoreActivity.this).setVisibility(View.GONE);
                // Entering search mode hides the back button, title and search icon, shows and
                // focuses the empty field, and shows the trending list.
                triggerShowGifList(MintGifStoreActivity.this);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getActivityRef(MintGifStoreActivity.this) == null || getActivityRef(MintGifStoreActivity.this).get() == null) {
                    return;
                }
                if (isSuppressTextChange(MintGifStoreActivity.this)) {
                    setSuppressTextChange(MintGifStoreActivity.this, false);
                    s = "";
                }
                // Text is only checked for emptiness here. "" hides the clear button and reloads
                // the trending list, while any non-empty text only shows the clear button.
                if (s.length() == 0) {
                    getClearTextButton(MintGifStoreActivity.this).setVisibility(View.GONE);
                    triggerShowGifList(MintGifStoreActivity.this);
                } else {
                    getClearTextButton(MintGifStoreActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        launchIntent = this.getIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra gives -1, so only an explicit source of 0 sends the broadcast.
            // field_id is forwarded as -1 when absent.
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0) {
                broadcastIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
                broadcastIntent.putExtra("source", "gifs");
                broadcastIntent.putExtra("field_id", fieldId);
                sendBroadcast(broadcastIntent);
            }
        }
        if (fragmentManager != null) {
            if (searchFragment != null) {
                // The fragment is removed only if attached. fragmentManager is nulled only in that
                // case, so later calls see null only after a removal.
                if (searchFragment.isAdded()) {
                    fragmentManager.beginTransaction().remove(searchFragment).commit();
                    fragmentManager = null;
                }
            }
        }
        if (gifPacks != null) {
            gifPacks.clear();
        }
        if (searchEditText != null) {
            searchEditText = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (launchIntent != null) {
            // This logs on every resume, not just the first. Source 0 is labelled content_gif and
            // anything else gif_setting.
            if (this.launchIntent.getIntExtra("source", -1) == 0) {
                EventLogger2.getInstance().logEventLegacy("setting", "landed_on_gif_store", "content_gif", "gif_store", 1, "");
            } else {
                EventLogger2.getInstance().logEventLegacy("setting", "landed_on_gif_store", "gif_setting", "gif_store", 1, "");
            }
        }
    }

    private void showGifList() {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        TrendingSearchFragment trendingSearchFragment = new TrendingSearchFragment();
        // A new TrendingSearchFragment replaces whatever holds the container under the shared tag.
        transaction.replace(R.id.container_sticker, trendingSearchFragment, fragmentTag);
        transaction.commit();
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideSearchButton() {
        searchButton.setVisibility(View.INVISIBLE);
    }

    public List<GifPack> getGifPacks() {
        return gifPacks;
    }

    private void showSearchFragment(String query, boolean isTrending) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        searchFragment = new GifStoreFragment();
        Bundle args = new Bundle();
        args.putString(GifStoreFragment.searchArgKey, query);
        args.putBoolean(GifStoreFragment.trendingArgKey, isTrending);
        searchFragment.setArguments(args);

        transaction.replace(R.id.container_sticker, searchFragment, fragmentTag);
        transaction.commit();
    }

    @Override
    public void onBackPressed2() {
        // Backing out of search mode restores the title toolbar, hides the keyboard and resets to
        // a fresh empty, non-trending search fragment.
        clearTextButton.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        hideSoftKeyboard(this);
        titleView.setVisibility(View.VISIBLE);
        showSearchFragment("", false);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * pack must have a banner image and an icon image. Both URLs are read without null checks.
     */
    public void openGifPackDetail(GifPack pack, int downloadState, int position) {
        // The same click throttle as the search button applies, so a quick second tap opens no
        // second detail screen.
        if (!BobbleUtils.isClickAllowed())
            return;
        Intent intent = new Intent(this, GifPackDetailActivity.class);
        intent.putExtra(GifPackDetailActivity.EXTRA_GIF_PACK, pack);
        intent.putExtra(GifPackDetailActivity.EXTRA_BANNER_URL, pack.getBanner().getJpg().getUrl());
        intent.putExtra(GifPackDetailActivity.EXTRA_DOWNLOAD_STATE, downloadState);
        intent.putExtra(GifPackDetailActivity.EXTRA_POSITION, position);
        intent.putExtra(GifPackDetailActivity.EXTRA_ICON_URL, pack.getIcon().getPng().getUrl());
        startActivity(intent);
    }

    public void performSearch(String query, boolean isTrending) {
        // If a GifStoreFragment is shown, the query goes to it directly. If the trending list is
        // shown, it is replaced by a new GifStoreFragment built with the query. With neither, only
        // the analytics event below is sent.
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof GifStoreFragment) {
            searchFragment.search(query, isTrending);
        }
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof TrendingSearchFragment) {
            showSearchFragment(query, isTrending);
        }

        // The search is tracked in every case, labelled "trends" when isTrending is set and
        // "manual" otherwise.
        ContentAnalytics.trackGifPackSearched(query, isTrending ? "trends" : "manual");
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        // The passed activity only supplies the input service. The window token comes from this
        // activity's decor root view, falling back to the search fragment's error view when that
        // is null.
        View rootView = this.getWindow().getDecorView().getRootView();
        if (rootView == null) {
            rootView = searchFragment.getErrorView();
            if (rootView == null) {
                return;
            }
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    public void applySearchQuery(String query) {
        // Setting non-empty text makes the watcher show the clear button. The cursor then moves to
        // the end, and the query runs as a trending search.
        searchEditText.setText(query);
        searchEditText.setSelection(searchEditText.getText().length());
        performSearch(query, true);
        hideSoftKeyboard(this);
    }

    public void setGifPacks(List<GifPack> gifPacks) {
        // The list is stored as given, so the clear() in onDestroy empties this same list object.
        this.gifPacks = gifPacks;
    }

}
