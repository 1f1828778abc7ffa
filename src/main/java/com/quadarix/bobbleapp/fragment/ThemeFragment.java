/*
 * Shows keyboard themes grouped by category in a vertical list of three-column grids, lets the
 * user pick, download, create or delete themes, and previews the choice in an embedded text field
 * with the soft keyboard open. fetchThemes requests the category list, cache-only when offline,
 * and hands it to setCategoryList. setCategoryList puts a synthetic "my themes" category (id -1)
 * at the front, built from stored custom themes plus a placeholder tile made from the latest
 * camera image, then installs a CategoryAdapter whose rows each host a SectionThemeAdapter.
 * Selecting a theme stores its id, applies it through ThemeManager, reloads the keyboard and opens
 * the preview; hideKeyboardAndShowCards closes it again. Banner and theme impressions collected
 * while scrolling sit in shared maps until logImpressions flushes them from onPause.
 */
package com.quadarix.bobbleapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CustomThemeActivity;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.api.ApiThemeResponse;
import com.quadarix.bobbleapp.bigmoji.ErrorReporter;
import com.quadarix.bobbleapp.bigmoji.ThemeResourceDownloader;
import com.quadarix.bobbleapp.cache2.ContentPromptManager;
import com.quadarix.bobbleapp.custom.CustomBindedEditText;
import com.quadarix.bobbleapp.staticcontent.common.WrapContentGridLayoutManager;
import com.quadarix.bobbleapp.custom.EmptyRecyclerView;
import com.quadarix.bobbleapp.eventlog.ThemeHolder;
import com.quadarix.bobbleapp.executor.AppExecutors;
import com.quadarix.bobbleapp.listeners.ThemeCallback;
import com.quadarix.bobbleapp.listeners.ThemesCallback;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.SelectionPromptDetails;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DeviceParamsBuilder;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.InputMethodUtils;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.ToastManager;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.views.SelectionPromptView;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The edit text reports back through refreshKeyboardView, which collapses the preview and brings
 * back the floating button.
 */
public class ThemeFragment extends Fragment  implements CustomBindedEditText.OnViewListener {
    public static final String TAG = ThemeFragment.class.getSimpleName();

    /**
     * Static, so every instance shares it. After setCategoryList has run, element 0 is the "my
     * themes" category, and updateTheme and the camera-image callback read and edit get(0) on that
     * basis.
     */
    private static List<ApiThemeResponse> categories = new ArrayList<>();
    /**
     * Read once when the fragment object is constructed; both settings toggles call into this
     * reference instead of looking the controller up again.
     */
    public final KeyboardController keyboardInstance = KeyboardController.getInstance();
    public CardView fabCard;
    private final int initialValue = 0;
    private CustomBindedEditText editText;
    private RecyclerView themesRecyclerView;
    private ConstraintLayout keyboardContainer;
    private SelectionPromptView selectionPromptView;
    private RelativeLayout progressLayout;
    private ThemesCallback themeListener;
    private Context context;
    /**
     * Created only while no custom theme exists yet; onPause cancels its work queued under token 1
     * so results do not arrive after the fragment pauses.
     */
    private AsyncQueryHandler queryHandler;
    private AppPrefs2 bobblePrefs;
    /**
     * Set by markRefreshPending. onPause runs logImpressions only while this is true.
     */
    private boolean refreshPending;
    /**
     * Colours that tint image placeholders, picked by a random index modulo the list size. If the
     * resource array fails to load, the list stays empty, and the modulo then throws inside the
     * bind methods' try blocks, so the image load for that item is skipped.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    private boolean themesLoaded = false;

    /**
     * Banner trackers and the category responses they belong to, keyed by category id. Both are
     * filled only once a banner image has actually loaded, and both are emptied by logImpressions.
     */
    private final HashMap<Integer, List<ImpressionTracker>> categoryImpressions = new HashMap<>();
    private final HashMap<Integer, ApiThemeResponse> categoryResponses = new HashMap<>();
    /**
     * Themes seen on screen since the last flush, filled by
     * SectionThemeAdapter.logVisibleImpressions. The set holds each equal theme once, so scrolling
     * past a tile repeatedly does not produce duplicate preview records.
     */
    private final HashMap<Theme, List<ImpressionTracker>> themeImpressions = new HashMap<>();
    private final HashSet<Theme> previewedThemes = new HashSet<>();
    /**
     * Half the height of a theme item, in pixels. Once accumulated scroll reaches it, the visible
     * themes are rescanned; for a 240 px item the threshold is 120 px.
     */
    private int scrollThreshold;


    /**
     * Handles two chained requests. A gallery pick with code 0 opens CustomThemeActivity with code
     * 1, and that activity's result adds the new theme to "my themes" and applies it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that carries no intent is ignored, even if it is RESULT_OK, because both
        // branches read their data from the intent.
        if (data == null) {
            return;
        }

        // Request 0 is the gallery pick from showThemeImagePicker, which forwards the image to
        // CustomThemeActivity. Request 1 is that activity returning the created theme as JSON.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Uri uri = data.getData();
            if (uri != null) {
                Intent intent1 = new Intent(getActivity(), CustomThemeActivity.class);
                intent1.putExtra(AppConstants2.IMAGE_URI_KEY, uri);
                intent1.putExtra("from", 2);
                // Request code 1 routes the created theme back into the second branch of this
                // method.
                startActivityForResult(intent1, 1);
                EventLogger2.getInstance().logEvent("Themes tab home screen", "Custom theme image chosen", "custom_theme_image_chosen", "gallery", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The custom theme comes back as JSON under "customTheme" and is rebuilt with the
            // app's shared Gson instance.
            String customThemeJson = data.getStringExtra("customTheme");
            final Theme customTheme = BobbleApp.getInstance().getGson().fromJson(customThemeJson, new TypeToken<Theme>() {
            }.getType());

            // Index 1 places the new theme directly after the create tile, which sits at index 0
            // of "my themes". It is applied first, and the keyboard is then reloaded so it draws
            // the new theme.
            if (themesRecyclerView.getAdapter() != null) {
                ((CategoryAdapter) themesRecyclerView.getAdapter()).updateTheme(customTheme, 1);
                themesRecyclerView.getAdapter().notifyDataSetChanged();

                ThemeManager.getInstance().applyThemeById(context, customTheme.getThemeId());
                KeyboardController ime = KeyboardController.getInstance();

                if (ime != null) {
                    ime.reloadTheme();
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                }
            }
            // The flag is written even when no adapter exists yet. On the next view creation it
            // stops the camera-image query from running.
            UiPrefs.getInstance().setCustomThemeCreated(true);
            UiPrefs.getInstance().apply();
        }
    }

    /**
     * Clears any pending content prompts before the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContentPromptManager.clearPrompts();
    }

    /**
     * Builds the view, wires the buttons and toggles, starts a theme fetch, and leaves the screen
     * in its collapsed state, with the keyboard container hidden and the floating button shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme, container, false);
        // The activity context is kept in a field. Many methods read it, so they depend on this
        // method having run first.
        context = getActivity();

        scrollThreshold = (int) (context.getResources().getDimension(R.dimen.theme_item_height) / 2);

        // The list is an EmptyRecyclerView but is stored as a plain RecyclerView; the adapter and
        // layout manager are attached later, in setCategoryList.
        themesRecyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.keyboard_themes_recycler_view_fragment);
        SwitchCompat keyborderToggle = (SwitchCompat) rootView.findViewById(R.id.keyBordertoggle);
        SwitchCompat accentedToggle = (SwitchCompat) rootView.findViewById(R.id.accentedCharcterToggle);

        editText = (CustomBindedEditText) rootView.findViewById(R.id.editText);
        editText.setOnViewListener(this);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);
        keyboardContainer = (ConstraintLayout) rootView.findViewById(R.id.KeyboardContainer);
        selectionPromptView = (SelectionPromptView) rootView.findViewById(R.id.selection_prompt_view);

        // Tapping the overlay, or the collapse image below, hides the soft keyboard and the
        // preview container.
        rootView.findViewById(R.id.overlay_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardAndShowCards(editText);
            }
        });

        fabCard = rootView.findViewById(R.id.fab_card);
        // The floating button previews whatever theme ThemeManager currently reports, without
        // changing it.
        rootView.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logError("keyboardThemesView", themesRecyclerView.toString());
                EventLogger2.getInstance().logEvent("Themes tab home screen", "Try theme float button tapped", "try_theme_float_button_tapped", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);

                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                showThemePreview(editText, ThemeManager.getInstance().getCurrentTheme());
            }
        });

        ImageView collapseKbImageView = (ImageView) rootView.findViewById(R.id.collapse_keyboard);
        collapseKbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardAndShowCards(editText);
                EventLogger2.getInstance().logEvent("Themes tab home screen", "collapse button tapped", "collapse_button_tapped", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
            }
        });

        bobblePrefs = BobbleApp.getInstance().getBobblePrefs();

        // Stored values are applied before the listeners are attached, so this initial setChecked
        // does not log events or write preferences.
        boolean keyBorderValue = PrefsHelper.getBooleanPref("keyBorderEnabled");
        boolean accentedValue = PrefsHelper.getBooleanPref("topKeyEnabled");
        keyborderToggle.setChecked(keyBorderValue);
        accentedToggle.setChecked(accentedValue);

        // Writes the new value, clears the preference cache, then reloads the keyboard layout.
        // This order lets the reload run only after the new value has been written.
        keyborderToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger2.getInstance().logEvent("Themes tab home screen", "Key border", "key_border", String.valueOf(keyborderToggle.isChecked()), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                PrefsHelper.putBoolean("keyBorderEnabled", isChecked, false);
                PrefsHelper.clearPrefCache();
                keyboardInstance.reloadKeyboardLayout();
            }
        });

        // Same pattern as the key-border toggle, but it pushes the new value straight to the
        // controller through setTopKeyEnabled instead of reloading the whole layout.
        accentedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger2.getInstance().logEvent("Themes tab home screen", "Key Accented", "key_accented", String.valueOf(isChecked), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                PrefsHelper.putBoolean("topKeyEnabled", isChecked, false);
                PrefsHelper.clearPrefCache();
                keyboardInstance.setTopKeyEnabled(isChecked);
            }
        });

        // If the colour array cannot be read, placeholderColors stays the empty list it was
        // created with.
        try {
            int[] propColors = context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_app);
            placeholderColors = BobbleUtils.toIntegerList(propColors);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // Gives the placeholder colours a new order each time the view is created.
        Collections.shuffle(placeholderColors);

        // onResume follows view creation and calls fetchThemes again, so showing the fragment for
        // the first time sends two requests.
        fetchThemes();

        final RelativeLayout actRoot = rootView.findViewById(R.id.activity_keyboard_themes);

        // Treats a visible frame more than 100 px shorter than the root view as the soft keyboard
        // being open. For example, a root of 2000 px with a visible frame of 1200 px gives 800.
        // Only then are the toggles enabled or disabled; otherwise their state is left as it was.
        actRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                actRoot.getWindowVisibleDisplayFrame(r);
                int heightDiff = actRoot.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) {

                    // The toggles act on this app's keyboard, so they are enabled only when it is
                    // the default input method.
                    if (InputMethodUtils.isDefaultInputMethod(context)) {
                        keyborderToggle.setEnabled(true);
                        accentedToggle.setEnabled(true);
                    } else {
                        keyborderToggle.setEnabled(false);
                        accentedToggle.setEnabled(false);
                    }
                }
            }
        });


        // Looks for camera images only until the user has made a custom theme. Results come back
        // through getThemeListener, which appends them to "my themes".
        Boolean customThemeCreated = bobblePrefs.isCustomThemeCreated().get();

        if (!customThemeCreated) {
            queryHandler = BobbleUtils.queryCameraImages(getActivity(), getThemeListener(), "Themes tab home screen");
        }

        // Starts collapsed: the keyboard container is gone and the floating button is visible.
        hideKeyboardAndShowCards(editText);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releases the edit text together with the view it belongs to.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editText.release();
    }

    /**
     * Called through the EventBus main-thread naming convention while the fragment is registered,
     * which is between onResume and onPause. It moves or adds the posted theme to index 1 of "my
     * themes".
     */
    public void onEventMainThread(ThemeHolder themeHolder) {

        if (themeHolder != null && themeHolder.getTheme() != null && themesRecyclerView.getAdapter() != null) {
            ((CategoryAdapter) themesRecyclerView.getAdapter()).updateTheme(themeHolder.getTheme(), 1);
            themesRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Closes an open preview, cancels the camera query, stops event delivery and, when a refresh
     * is pending, flushes the collected impressions.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (keyboardContainer != null && keyboardContainer.getVisibility() == View.VISIBLE) {
            refreshKeyboardView();
        }

        // Cancels only the operations queued on the handler under token 1.
        if (queryHandler != null) {
            queryHandler.cancelOperation(1);
        }

        // Unregistering is wrapped in try/catch, so an exception here is logged and the rest of
        // onPause still runs.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // Impressions are flushed only while refreshPending is set.
        if (refreshPending) {
            logImpressions();
        }
    }


    /**
     * Registers for events, refetches themes and redraws the list. All three steps share one try,
     * so an exception from register skips the fetch and the redraw.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            EventBus.getDefault().register(this);

            fetchThemes();

            if (themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Returns the same list it stores, so a caller can store it and keep using it in one
     * expression.
     */
    public static List<ApiThemeResponse> setCategories(List<ApiThemeResponse> list) {
        ThemeFragment.categories = list;
        return list;
    }

    public static List<ApiThemeResponse> getCategories() {
        return categories;
    }

    /**
     * Records everything visible right now, then logs one banner event per category whose banner
     * loaded, theme previews in batches of ten, and every impression tracker collected. Finally it
     * clears the four maps, so the next flush starts empty.
     */
    private void logImpressions() {

        // Runs first so that themes on screen at pause time are in the sets before they are
        // logged.
        logVisibleThemes();

        // If building the parameters throws a JSONException, the event is still logged with
        // whatever fields were already added, because the log call sits outside the try.
        for (Integer categoryId : categoryResponses.keySet()) {
            JSONObject eventParams = new JSONObject();

            try {
                eventParams.put("theme_category_id", categoryId);

                ApiThemeResponse categoryResponse = categoryResponses.get(categoryId);

                if (categoryResponse != null) {
                    eventParams.put("brand_campaign_id", categoryResponse.brandCampaignId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventLogger2.getInstance().logJsonEvent("Themes tab home screen", "feature", "kb_theme_category_banner_displayed", eventParams.toString());
        }

        try {
            JSONObject eventParams = new JSONObject();
            JSONArray themePreviews = new JSONArray();

            for (Theme t : previewedThemes) {
                JSONObject themePreview = new JSONObject();
                themePreview.put("theme_id", t.getThemeId());
                themePreview.put("brand_campaign_id", t.brandCampaignId);
                themePreview.put("theme_category_id", t.categoryId);

                themePreviews.put(themePreview);

                // Send previews in batches of ten
                if (themePreviews.length() >= 10) {
                    eventParams.put("themes", themePreviews);
                    EventLogger2.getInstance().logJsonEvent("Themes tab home screen", "feature", "kb_theme_preview_displayed", eventParams.toString());
                    // Fresh objects after each full batch keep a batch from being sent twice. With
                    // 23 previewed themes, events of 10 and 10 are sent inside the loop and the
                    // remaining 3 are sent below.
                    eventParams = new JSONObject();
                    themePreviews = new JSONArray();
                }
            }

            if (themePreviews.length() > 0) {
                eventParams.put("themes", themePreviews);
                EventLogger2.getInstance().logJsonEvent("Themes tab home screen", "feature", "kb_theme_preview_displayed", eventParams.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each tracker list goes to ImpressionTracker.logMultiple with a null second argument.
        for (List<ImpressionTracker> impressions : categoryImpressions.values()) {
            ImpressionTracker.logMultiple(impressions, null);
        }

        for (List<ImpressionTracker> impressions : themeImpressions.values()) {
            ImpressionTracker.logMultiple(impressions, null);
        }

        // Clearing all four maps here scopes each flush to what was seen since the previous one.
        categoryResponses.clear();
        previewedThemes.clear();
        categoryImpressions.clear();
        themeImpressions.clear();
    }

    /**
     * Reads the stored theme id and lets ThemeManager resolve it to the id actually in effect. The
     * tick mark and the delete check both compare against this value.
     */
    private int getSelectedThemeIdValue() {
        int storedThemeId = bobblePrefs.getCurrentThemeId().get();
        return ThemeManager.resolveThemeId(context, storedThemeId);
    }

    /**
     * Request code 0 matches the first branch of onActivityResult.
     */
    private void showThemeImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // Checks that some activity can handle the pick intent before starting it, which avoids
        // ActivityNotFoundException; otherwise it shows a toast.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Select App"), 0);
        } else {
            ToastManager.getInstance().showToast("No app found to open");
        }
    }

    private void showProgressLayout() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayoutView() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the "create theme" tile shown first in "my themes". Its id of -1 keeps it out of
     * preview impressions, and the latest camera image serves as both its preview and its
     * background. setCategoryList calls it on an RxJava io thread.
     */
    private Theme createDummyTheme() {
        Theme dummy = new Theme();
        dummy.setThemeId(-1);
        dummy.setThemeName("dummyTheme");
        String latestCameraPicturePath = BobbleUtils.getLatestCameraImagePath(context);
        dummy.setThemePreviewImage(latestCameraPicturePath);
        dummy.setStoredThemeBackgroundImage(latestCameraPicturePath);

        return dummy;
    }

    /**
     * Makes the next onPause flush the collected impressions.
     */
    public void markRefreshPending() {
        refreshPending = true;
    }

    /**
     * Rebuilds the list at once from local themes only, then requests the category list and
     * rebuilds again when it arrives. On failure it rebuilds with local themes only.
     */
    public void fetchThemes() {

        // An empty server list still produces the "my themes" row, so the user's own themes show
        // before the network answers.
        setCategoryList(new ArrayList<ApiThemeResponse>());

        DebugLog.logDebug("fetching online Themes");

        HashMap<String, String> params = new HashMap<>();
        // Device parameters are added to the request as query parameters.
        DeviceParamsBuilder.addRequestParams(context, params);

        EventLogger2.getInstance().logEvent("Themes tab home screen", "fetching themeList started", "fetching_themeList_started", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);

        ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder<>(ApiEndPoint.at("https://api.keyboard-service.example/v4/keyboardThemes/getList"));

        // When offline, the request is answered only from the HTTP cache.
        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            requestBuilder.getResponseOnlyFromCache();
        }

        requestBuilder.addQueryParameter(params);
        requestBuilder.setTag(TAG);
        requestBuilder.setPriority(Priority.MEDIUM);

        ANRequest request = requestBuilder.build();

        // Reports timing, byte counts and whether the response came from cache, both to the debug
        // log and as an "api_call" event.
        request.setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                StringBuilder sb = new StringBuilder();
                sb.append("api_call_").append("https://api.keyboard-service.example/v4/keyboardThemes/getList").append(" timeTakenInMillis : ").append(timeTakenInMillis);
                sb.append(" bytesSent : ").append(bytesSent).append(" bytesReceived : ").append(bytesReceived).append(" isFromCache : ").append(isFromCache);

                DebugLog.logWarning(TAG, sb.toString());

                EventLogger2.getInstance().logEvent("api_call", "https://api.keyboard-service.example/v4/keyboardThemes/getList", String.valueOf(timeTakenInMillis),
                        bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
            }
        });


        // Both outcomes post to the main thread before calling setCategoryList, because it touches
        // views and the adapter.
        JSONObjectRequestListener listener = new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        setCategoryList(new ArrayList<ApiThemeResponse>());
                    }
                });
                EventLogger2.getInstance().logEvent("Themes tab home screen", "fetching themeList failed", "fetching_themeList_failed", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                ErrorReporter.report(anError, "getThemesList");
            }

            @Override
            public void onResponse(JSONObject themeRes) {

                // org.json's get throws when a key is missing. A response without
                // "themeCategories" therefore lands in the catch below and also skips storing
                // "defaultThemeProperties".
                try {

                    if (themeRes.get("themeCategories") != null) {
                        EventLogger2.getInstance().logEvent("Themes tab home screen", "fetching themeList completed", "fetching_themeList_completed", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);


                        final List<ApiThemeResponse> themeCategories = BobbleApp.getInstance().getGson().fromJson(themeRes.getJSONArray("themeCategories").toString(),
                                new TypeToken<List<ApiThemeResponse>>() {
                                }.getType());

                        // A separate copy is handed to the preload task, so the list given to
                        // setCategoryList can be edited on the main thread while the preload
                        // iterates.
                        final List<ApiThemeResponse> tempcategories = new ArrayList<>();
                        tempcategories.addAll(themeCategories);

                        // Preloads the logos of the selection prompts
                        Callable<Void> driver = new Callable<Void>() {
                            public Void call() {

                                // Guards against Gson returning null for the category array.
                                if (themeCategories == null) return null;

                                for (ApiThemeResponse category : tempcategories) {

                                    if (category.themes == null) continue;

                                    for (Theme theme : category.themes) {
                                        if (theme.getSelectionPromptDetails() != null) {
                                            Glide.with(BobbleApp.getInstance().getApplicationContext())
                                                    .load(theme.getSelectionPromptDetails().logoURL)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                                        }
                                    }
                                }

                                return null;
                            }
                        };


                        // Glide preloads run on the shared fixed thread pool; the returned Future
                        // is not kept.
                        AppExecutors.getInstance().getExecutors().getFixedThreadPool().submit(driver);


                        // setCategoryList inserts "my themes" at index 0 of this same parsed list,
                        // and that list becomes the static category list.
                        AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                setCategoryList(themeCategories);
                            }
                        });
                    }


                    // The default custom theme properties are stored as a raw JSON string for
                    // later use.
                    if (themeRes.get("defaultThemeProperties") != null) {
                        bobblePrefs.getDefaultCustomThemeParameters().set(themeRes.getString("defaultThemeProperties"));
                    }

                } catch (Exception e) {
                    DebugLog.logException(e);
                    DebugLog.logError("getThemesList", "error");
                }
            }
        };

        request.getAsJSONObject(listener);
    }


    /**
     * Asks each visible category row's grid to record its visible themes. A row whose view holder
     * is not bound yet is skipped.
     */
    public void logVisibleThemes() {

        if (themesRecyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) themesRecyclerView.getLayoutManager();

        if (layoutManager == null) return;

        // With no laid-out rows both positions are RecyclerView.NO_POSITION (-1). The loop then
        // looks up position -1, gets no holder, and does nothing.
        int firstVisibleCategory = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleCategory = layoutManager.findLastVisibleItemPosition();

        for (int idx = firstVisibleCategory; idx <= lastVisibleCategory; idx++) {
            CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryAdapter.CategoryViewHolder) themesRecyclerView.findViewHolderForAdapterPosition(idx);

            if (categoryViewHolder == null) continue;

            ThemeFragment.SectionThemeAdapter adapter = (ThemeFragment.SectionThemeAdapter) categoryViewHolder.getThemesList().getAdapter();

            if (adapter != null) {
                adapter.logVisibleImpressions();
            }
        }
    }

    /**
     * Created lazily and cleared after one delivery, so each camera query gets its own callback.
     */
    public ThemesCallback getThemeListener() {

        if (themeListener == null) {
            themeListener = new ThemesCallback() {
                @Override
                public void onThemesLoaded(final List<Theme> themes) {

                    // Returns early if the fragment has already been detached from its activity.
                    if (getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null && themesRecyclerView.getAdapter() instanceof CategoryAdapter) {

                                for (int i = 0; i < themes.size(); i++) {
                                    // Recomputed on every iteration, so each new theme is appended
                                    // after the previous one. If "my themes" holds 4 themes, the
                                    // first goes to index 4 and the next to index 5.
                                    int index = getCategories().get(0).themes.size();

                                    // Only themes whose id was not already in "my themes"
                                    // (updateTheme returns true) are redrawn and persisted at the
                                    // same index.
                                    if (((CategoryAdapter) (themesRecyclerView.getAdapter())).updateTheme(themes.get(i), index)) {
                                        themesRecyclerView.getAdapter().notifyDataSetChanged();

                                        BobbleUtils.insertThemeAt(themes.get(i), bobblePrefs, index);
                                    }
                                }
                            }

                            // Dropping the reference lets the next getThemeListener call build a
                            // new callback.
                            themeListener = null;
                        }
                    });

                }
            };
        }

        return themeListener;
    }

    /**
     * Callback from the edit text's view listener; it collapses the preview the same way the
     * collapse button does.
     */
    @Override
    public void refreshKeyboardView() {
        hideKeyboardAndShowCards(editText);
    }

    /**
     * Handles two string events. "campaignThemeDownloaded" only redraws the list, while "themes"
     * also sets themesLoaded before redrawing.
     */
    public void onEventMainThread(String str) {
        if (str != null && str.equalsIgnoreCase("campaignThemeDownloaded")) {

            if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        if (str != null && str.equalsIgnoreCase("themes")) {
            themesLoaded = true;

            if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Logs the tapped theme with its category and brand campaign id. A JSONException leaves the
     * fields added so far, and the event is still sent.
     */
    private void logThemeSelected(int categoryId, Theme theme) {

        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put("theme_id", theme.getThemeId());
            eventParams.put("theme_category_id", categoryId);
            eventParams.put("brand_campaign_id", theme.brandCampaignId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventLogger2.getInstance().logJsonEvent("Themes tab home screen", "feature", "kb_theme_selected", eventParams.toString());
    }

    /**
     * Logs the start, then asks ThemeResourceDownloader for the theme's files. The first callback
     * method is the success path: it stores and applies the theme, reloads the keyboard and
     * previews it. The second is the failure path: it logs the error code, shows a toast and
     * reports the error. The caller's listener hears about completion or error either way.
     */
    public void downloadTheme(final Theme theme, final DownloadListener callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("themeId", String.valueOf(theme.getThemeId()));
            data.put("themeName", theme.getThemeName());

            EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme download started", "theme_download_started", data.toString(), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        ThemeResourceDownloader.getInstance().downloadResources(theme, new ThemeCallback() {
            @Override
            public void onThemeSelected(Theme theme) {

                // If any of the success steps throws, the caller receives onError with a null
                // ANError instead of onDownloadComplete.
                try {
                    bobblePrefs.isThemeChangedByUser().set(Boolean.TRUE);
                    BobbleUtils.addThemeToPrefs(theme, bobblePrefs);
                    ThemeManager.getInstance().applyThemeById(context, theme.getThemeId());
                    EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme selected", "theme_selected", theme.getThemeName(), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);

                    KeyboardController ime = KeyboardController.getInstance();
                    if (ime != null) {
                        ime.reloadTheme();
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        showThemePreview(editText, theme);
                    }

                    if (callback != null) {
                        callback.onDownloadComplete();
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);

                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }

            @Override
            public void onThemeApplied(Theme theme, ANError anError) {

                try {
                    JSONObject data = new JSONObject();
                    data.put("themeId", String.valueOf(theme.getThemeId()));
                    data.put("themeName", theme.getThemeName());
                    // A null error makes getErrorCode throw, which skips only this log event; the
                    // toast and the callback still run.
                    data.put("failureReson", anError.getErrorCode());

                    EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme download failed", "theme_download_failed", data.toString(), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                ToastManager.getInstance().showToast(R.string.sorry_couldnt_download_the_theme_due_to_Internet_issue);
                ErrorReporter.report(anError, "getThemesBackground");

                if (callback != null) {
                    callback.onError(anError);
                }
            }


        });
    }

    /**
     * Uses the given view's window token to hide the soft keyboard. The view changes sit in
     * finally, so the container is hidden and the floating button shown even if the
     * InputMethodManager call throws.
     */
    @SuppressLint("RestrictedApi")
    public void hideKeyboardAndShowCards(View view) {

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            // Hidden and shown in the reverse order to showThemePreview, so only one of the two is
            // visible at a time.
            keyboardContainer.setVisibility(View.GONE);
            fabCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the floating button, focuses the field and asks for the soft keyboard, shows the
     * theme's selection prompt if it has one, and finally reveals the keyboard container.
     */
    @SuppressLint("RestrictedApi")
    private void showThemePreview(View view, Theme theme) {
        fabCard.setVisibility(View.GONE);

        // The soft keyboard is requested only when the view actually takes focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

        final SelectionPromptDetails promptDetails = theme.getSelectionPromptDetails();

        if (promptDetails != null) {
            selectionPromptView.setVisibility(View.VISIBLE);
            selectionPromptView.setSelectionPromptDetails(promptDetails);
        } else {
            selectionPromptView.setVisibility(View.GONE);
        }

        keyboardContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the "my themes" category and installs a new CategoryAdapter over the given list with
     * "my themes" at index 0. The placeholder tile is created on an io thread and the rest runs on
     * the main thread once it arrives.
     */
    public void setCategoryList(final List<ApiThemeResponse> categories) {
        // Gson returns null for a null or empty JSON string, so savedThemes can be null;
        // handleTheme covers that case.
        String storedCustomThemes = bobblePrefs.getCustomThemes().get();
        final List<Theme> savedThemes = BobbleApp.getInstance().getGson().fromJson(storedCustomThemes,
                new TypeToken<List<Theme>>() {
                }.getType());

        // Id -1 is the marker both adapters use to switch on the "my themes" behaviour.
        final ApiThemeResponse myThemes = new ApiThemeResponse();

        myThemes.themeCategoryId = -1;
        myThemes.themeCategoryName = context.getString(R.string.my_theme_category_name);

        Callable<Theme> driver = new Callable<Theme>() {
            public Theme call() {
                return createDummyTheme();
            }
        };

        Single<Theme> dummyThemeSingle = Single.fromCallable(driver);

        dummyThemeSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Theme>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Theme t) {
                handleTheme(t);
            }

            // If building the placeholder fails, nothing is rebuilt and the adapter already
            // installed stays.
            @Override
            public void onError(Throwable e) {

            }

            public void handleTheme(Theme dummy) {

                // When custom themes are saved, the placeholder goes in front of them, the
                // combined list is synced back to prefs, and all of them are shown.
                if (savedThemes != null && savedThemes.size() > 0) {
                    savedThemes.add(0, dummy);
                    BobbleUtils.syncThemes(savedThemes, bobblePrefs);
                    myThemes.themes = savedThemes;
                    myThemes.numPreviewThemes = savedThemes.size();
                } else {
                    // With nothing saved, the bundled theme list is shown instead. Its first
                    // element becomes the default theme and is persisted if it is not stored yet.
                    List<Theme> themes = BobbleUtils.loadThemes();

                    Theme defaultTheme = themes.get(0);
                    themes.add(0, dummy);

                    if (savedThemes == null || !savedThemes.contains(defaultTheme)) {
                        if (savedThemes != null) {
                            savedThemes.add(defaultTheme);
                        }
                        BobbleUtils.addThemeToPrefs(defaultTheme, bobblePrefs);
                    }

                    myThemes.themes = themes;
                    myThemes.numPreviewThemes = themes.size();
                }

                // myThemes is assigned when declared, so this branch runs on every success.
                if (myThemes != null) {
                    // Edits the caller's list in place and makes it the shared static category
                    // list. fetchThemes passes a new list on each call, so earlier lists are not
                    // changed.
                    categories.add(0, myThemes);
                    setCategories(categories);

                    // A new layout manager and adapter are made on each call, so expand states
                    // held by the previous grid adapters are dropped.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
                    themesRecyclerView.setLayoutManager(layoutManager);

                    CategoryAdapter adapter = new CategoryAdapter(context, getCategories(), layoutManager);
                    themesRecyclerView.setAdapter(adapter);
                    themesRecyclerView.getAdapter().notifyDataSetChanged();

                    // setOnScrollListener replaces any listener set by an earlier call. Scroll
                    // deltas add up with their sign, so up and down movement can cancel out. With
                    // a threshold of 120, scrolls of 50, 50 and 30 reach 130, trigger a scan and
                    // reset the counter.
                    themesRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                        private int scrollDistance = 0;

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            scrollDistance += dy;

                            if (Math.abs(scrollDistance) >= scrollThreshold) {
                                logVisibleThemes();

                                scrollDistance = 0;
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * One row per category, each with a header, an optional banner, a three-column grid and a
     * view-all toggle. Every bind gives the row a new SectionThemeAdapter and carries the expanded
     * state over from the grid adapter the row held before, so a recycled row keeps the state it
     * showed.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final LinearLayoutManager layoutManager;
        private List<ApiThemeResponse> categories;
        private boolean initialized = false;
        private boolean pendingRefresh = false;
        private boolean scrolling = false;
        private int lastPosition = -1;
        /**
         * Ten density-independent pixels in pixels, used to round the banner corners.
         */
        private int cornerRadius;

        public CategoryAdapter(Context context, List<ApiThemeResponse> categories, LinearLayoutManager layoutManager) {
            this.context = context;
            this.categories = categories;
            this.layoutManager = layoutManager;
            this.cornerRadius = DisplayUtils.dpToPx(10.0F, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_keyboard_theme_section, parent, false);
            return new CategoryViewHolder(view);
        }

        /**
         * Catches any exception while binding a row and logs it, leaving that row partly bound.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if (viewHolder instanceof CategoryViewHolder) {

                final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                final ApiThemeResponse category = categories.get(position);

                if (category != null) {
                    try {
                        // "my themes" has no banner and shows at most six themes when collapsed: 9
                        // themes give 6, 4 give 4.
                        if (category.themeCategoryId == -1) {
                            categoryViewHolder.getBannerImage().setVisibility(View.GONE);
                            category.numPreviewThemes = Math.min(6, category.themes.size());

                            SectionThemeAdapter oldAdapter = (SectionThemeAdapter) categoryViewHolder.getThemesList().getAdapter();

                            // The view-all button is only useful when there are more than six
                            // themes.
                            if (category.themes.size() > 6) {

                                // A row with no grid adapter yet takes its initial expanded state
                                // from the category's displayExpandedView.
                                if (oldAdapter == null) {
                                    categoryViewHolder.setExpanded(category.displayExpandedView);

                                    if (category.displayExpandedView == true) {
                                        categoryViewHolder.getViewAllButton().setText(getString(R.string.view_less));
                                    } else {
                                        categoryViewHolder.getViewAllButton().setText(getString(R.string.view_all));
                                    }

                                } else {
                                    // A reused row copies the state from its previous grid adapter
                                    // and shows the matching label.
                                    if (oldAdapter.isExpanded() == false) {
                                        categoryViewHolder.getViewAllButton().setText(getString(R.string.view_all));
                                        categoryViewHolder.getViewAllButton().setVisibility(View.VISIBLE);
                                        categoryViewHolder.setExpanded(false);
                                    } else {
                                        categoryViewHolder.getViewAllButton().setText(getString(R.string.view_less));
                                        categoryViewHolder.getViewAllButton().setVisibility(View.VISIBLE);
                                        categoryViewHolder.setExpanded(true);
                                    }
                                }
                            } else {
                                categoryViewHolder.getViewAllButton().setVisibility(View.GONE);
                            }

                            // The grid adapter is handed the category's own themes list, so edits
                            // through the adapter change the category too.
                            categoryViewHolder.getThemesList().setAdapter(new SectionThemeAdapter(this.context, category.themes, category.themeCategoryName, category.themeCategoryId, category.numPreviewThemes, categoryViewHolder.isExpanded()));
                        } else {
                            // For other categories the button shows for more than six themes,
                            // while the collapsed count is the server's numPreviewThemes, not a
                            // fixed six.
                            if (category.themes.size() <= 6) {
                                categoryViewHolder.getViewAllButton().setVisibility(View.GONE);
                            } else {
                                categoryViewHolder.getViewAllButton().setVisibility(View.VISIBLE);
                            }

                            // A banner loads only when a URL is given and the context is still
                            // alive; otherwise the banner view is hidden.
                            if (category.bannerImageURL != null && BobbleUtils.isContextAlive(this.context)) {
                                categoryViewHolder.getBannerImage().setVisibility(View.VISIBLE);

                                Drawable placeholder = ContextCompat.getDrawable(this.context, R.drawable.theme_banner_placeholder);
                                if (placeholder != null) {
                                    // Math.random() * 100 gives 0 to 99, and the modulo maps it
                                    // into the list. For example, 0.437 gives 43, which with five
                                    // colours picks index 3.
                                    placeholder.setColorFilter(placeholderColors.get((int) (Math.random() * 100) % placeholderColors.size()), PorterDuff.Mode.SRC_OVER);
                                }

                                Glide.with(this.context)
                                        .load(category.bannerImageURL)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(placeholder)
                                        .transform(new RoundedCorners(cornerRadius))
                                        .listener(new RequestListener<Drawable>() {

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            // The category is queued for the banner and impression
                                            // events only after its banner has loaded. Returning
                                            // false lets Glide still put the image into the view.
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                                if (category.impressionTrackers != null) {
                                                    categoryImpressions.put(category.themeCategoryId, category.impressionTrackers);
                                                }

                                                categoryResponses.put(category.themeCategoryId, category);
                                                return false;
                                            }

                                        })
                                        .into(categoryViewHolder.getBannerImage());

                            } else {
                                categoryViewHolder.getBannerImage().setVisibility(View.GONE);
                            }

                            // Same carry-over of expanded state as in the "my themes" branch.
                            SectionThemeAdapter oldAdapter = (SectionThemeAdapter) categoryViewHolder.getThemesList().getAdapter();

                            if (oldAdapter != null) {
                                if (oldAdapter.isExpanded() == false) {
                                    categoryViewHolder.getViewAllButton().setText(getString(R.string.view_all));
                                    categoryViewHolder.setExpanded(false);
                                } else {
                                    categoryViewHolder.getViewAllButton().setText(getString(R.string.view_less));
                                    categoryViewHolder.setExpanded(true);
                                }
                            } else {
                                categoryViewHolder.setExpanded(category.displayExpandedView);

                                if (category.displayExpandedView == true) {
                                    categoryViewHolder.getViewAllButton().setText(getString(R.string.view_less));
                                } else {
                                    categoryViewHolder.getViewAllButton().setText(getString(R.string.view_all));
                                }
                            }

                            categoryViewHolder.getThemesList().setAdapter(new SectionThemeAdapter(this.context, category.themes, category.themeCategoryName, category.themeCategoryId, category.numPreviewThemes, categoryViewHolder.isExpanded()));
                        }

                        categoryViewHolder.getHeaderText().setText(category.themeCategoryName);

                        // The click reads the grid's current adapter, so it acts on whichever
                        // adapter the latest bind installed.
                        categoryViewHolder.getViewAllButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                final SectionThemeAdapter oAdapter = (SectionThemeAdapter) categoryViewHolder.getThemesList().getAdapter();

                                // Expanding raises the limit to the full list size before
                                // redrawing, so the count is the full size whether or not the
                                // expanded flag is set yet. Collapsing restores numPreviewThemes
                                // and clears the flag before redrawing.
                                if (oAdapter.isExpanded() == false) {
                                    oAdapter.setItemLimit(category.themes.size());
                                    oAdapter.notifyDataSetChanged();
                                    oAdapter.setExpanded(true);
                                    categoryViewHolder.getViewAllButton().setText(getString(R.string.view_less));

                                    EventLogger2.getInstance().logEvent("Themes tab home screen", "View less themes tapped", "View less themes tapped", category.themeCategoryName, System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                                } else {
                                    oAdapter.setItemLimit(category.numPreviewThemes);
                                    oAdapter.setExpanded(false);
                                    oAdapter.notifyDataSetChanged();
                                    categoryViewHolder.getViewAllButton().setText(getString(R.string.view_all));

                                    EventLogger2.getInstance().logEvent("Themes tab home screen", "View more themes tapped", "View_more_themes_tapped", category.themeCategoryName, System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                                }
                            }
                        });
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }
        }

        /**
         * Every row uses view type 1.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Moves a theme in "my themes" to newPos, or adds it there. For an id already present, the
         * old entry is removed and the copy inserted at min(newPos, size); this returns false.
         * Otherwise the copy is inserted at newPos and this returns true. Callers read true as
         * "new to my themes". For example, with [dummy, A, B], moving B to 1 gives [dummy, B, A].
         */
        public boolean updateTheme(Theme t, int newPos) {
            if (themesRecyclerView.getAdapter() == null) {
                return false;
            }

            // A copy is stored, so later changes to the caller's Theme object do not reach the
            // list.
            Theme newTheme = new Theme(t);

            for (Theme th : getCategories().get(0).themes) {

                // The method returns right after removing, so the for-each loop goes no further
                // over the changed list and no ConcurrentModificationException is thrown.
                if (th.getThemeId() == newTheme.getThemeId()) {
                    getCategories().get(0).themes.remove(th);
                    getCategories().get(0).themes.add(Math.min(newPos, getCategories().get(0).themes.size()), newTheme);
                    themesRecyclerView.getAdapter().notifyDataSetChanged();
                    return false;
                }
            }

            // newPos must not exceed the list size, or add throws IndexOutOfBoundsException.
            // Callers pass 1 or the current size.
            getCategories().get(0).themes.add(newPos, newTheme);
            themesRecyclerView.getAdapter().notifyDataSetChanged();

            return true;
        }

        /**
         * Holds one category row's views. Its expanded flag records the view-all state chosen
         * during bind and is passed to each new grid adapter, and the grid's three-column layout
         * manager is set once here.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final TextView headerText;
            private final TextView viewAllButton;
            private final EmptyRecyclerView themesList;
            private final AppCompatImageView bannerImage;
            private boolean expanded = false;

            public CategoryViewHolder(View itemView) {
                super(itemView);

                this.headerText = itemView.findViewById(R.id.section_header);
                this.viewAllButton = itemView.findViewById(R.id.section_button);
                this.themesList = itemView.findViewById(R.id.each_section_themes);
                this.bannerImage = itemView.findViewById(R.id.bannerImage);

                themesList.setLayoutManager(new WrapContentGridLayoutManager(CategoryAdapter.this.context, 3));
            }

            public EmptyRecyclerView getThemesList() {
                return themesList;
            }

            public TextView getViewAllButton() {
                return viewAllButton;
            }

            public boolean isExpanded() {
                return expanded;
            }

            public void setExpanded(boolean expanded) {
                this.expanded = expanded;
            }

            public TextView getHeaderText() {
                return headerText;
            }

            AppCompatImageView getBannerImage() {
                return bannerImage;
            }
        }
    }

    /**
     * Grid of themes for one category. getItemCount shows maxItems until the grid is expanded.
     * Category id -1 turns on the "my themes" behaviour: a create tile at position 0, a selected
     * tick, and delete mode entered by long press. The list it holds is the category's own list,
     * so removals here change the category as well.
     */
    public class SectionThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private List<Theme> themes;
        private int categoryId;
        private String categoryName;
        private int maxItems;
        private final int cornerRadius;
        /**
         * Tracks the "view all" state that getItemCount reads. It is separate from deleteMode below,
         * which is the delete mode.
         */
        private boolean expandedState = false;
        private WrapContentGridLayoutManager layoutManager;
        // True while the custom themes are shown with their delete buttons
        private boolean deleteMode;

        public SectionThemeAdapter(Context context, List<Theme> themes, String sectionName, int id, int maxItems, boolean expanded) {
            this.context = context;
            this.themes = themes;
            this.categoryId = id;

            // Removes the first native-ad entry from the shared list. Breaking right after the
            // remove stops the for-each before it would throw ConcurrentModificationException; any
            // later native-ad entries stay in the list.
            for (Theme t : this.themes) {
                if (t.isNativeAd()) {
                    this.themes.remove(t);
                    break;
                }
            }

            this.categoryName = sectionName;
            this.maxItems = maxItems;
            setExpanded(expanded);
            cornerRadius = DisplayUtils.dpToPx(10.0F, context);
            DebugLog.logWarning(TAG, "SectionThemeAdapter: " + "Section Name" + sectionName);
            DebugLog.logWarning(TAG, "SectionThemeAdapter: " + "size" + themes.size());

        }

        /**
         * The grid's layout manager is captured here; until the adapter is attached,
         * logVisibleImpressions returns without doing anything.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView view) {
            super.onAttachedToRecyclerView(view);
            layoutManager = (WrapContentGridLayoutManager) view.getLayoutManager();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 1:
                    View view = inflater.inflate(R.layout.item_section_keyboard_theme, null);
                    return new SectionThemeViewHolder(view);
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Theme theme = themes.get(position);

            switch (holder.getItemViewType()) {
                case 1:
                    SectionThemeViewHolder vh = (SectionThemeViewHolder) holder;
                    bindTheme(vh, theme, position);
                    return;
            }
        }

        /**
         * With maxItems 6 and 10 themes the grid shows 6 when collapsed and 10 when expanded; with
         * 4 themes it shows 4 either way.
         */
        @Override
        public int getItemCount() {

            if (themes.size() > maxItems && isExpanded() == false)
                return maxItems;
            else
                return themes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        public boolean isExpanded() {
            return expandedState;
        }

        public void setExpanded(boolean expanded) {
            this.expandedState = expanded;
        }

        public void setItemLimit(int limit) {
            this.maxItems = limit;
        }

        /**
         * Records each visible tile with an id of 0 or more, which leaves out the create tile: it
         * stamps the category id onto the theme, adds the theme to the previewed set, and stores
         * its impression trackers for the next flush.
         */
        public void logVisibleImpressions() {

            if (layoutManager == null || themes == null) return;

            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            // Both positions are -1 when the grid has no laid-out items.
            if (firstVisible < 0 || lastVisible < 0) return;

            for (int idx = firstVisible; idx <= lastVisible; idx++) {

                if (idx >= 0 && idx < themes.size()) {
                    View view = layoutManager.findViewByPosition(idx);

                    if (isViewVisible(view)) {
                        Theme theme = themes.get(idx);

                        if (theme == null || theme.getThemeId() < 0) {
                            continue;
                        }

                        // Writes onto the shared Theme object itself, so logImpressions can report
                        // which category the preview was seen in.
                        theme.categoryId = categoryId;

                        previewedThemes.add(theme);

                        if (theme.impressionTrackers != null) {
                            themeImpressions.put(theme, theme.impressionTrackers);
                        }
                    }
                }
            }
        }

        /**
         * A view counts as visible when it and all its ancestors are shown and any part of its
         * on-screen rectangle overlaps the full display rectangle, so a tile half off screen still
         * counts.
         */
        public boolean isViewVisible(View view) {
            if (view == null) {
                return false;
            }

            if (!view.isShown()) {
                return false;
            }

            final Rect actualPosition = new Rect();
            view.getGlobalVisibleRect(actualPosition);
            final Rect screen = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);

            return actualPosition.intersect(screen);
        }

        /**
         * Binds one tile. In "my themes", position 0 is the create tile and the rest show the
         * delete button in delete mode and a tick on the selected theme. Other categories show
         * only the image. Any exception is logged and leaves the tile partly bound.
         */
        public void bindTheme(final SectionThemeViewHolder vh, final Theme theme, int position) {

            if (theme != null) {
                try {
                    if (categoryId == -1) {
                        // Delete buttons appear only in delete mode, never on the create tile, and
                        // not for the two theme ids listed.
                        if (deleteMode == true && (position != 0) && (theme.getThemeId() != 621 && theme.getThemeId() != 622)) {
                            vh.deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            vh.deleteButton.setVisibility(View.GONE);
                        }

                        vh.addLabel.setVisibility(View.GONE);
                        vh.addButton.setVisibility(View.GONE);

                        if (position == 0) {
                            Uri imageUri;
                            // The create tile's image is read as a local file path once a
                            // background has been taken; otherwise the string is parsed as a URI.
                            if (bobblePrefs.isCreateThemeBackgroundTaken().get()) {
                                imageUri = Uri.fromFile(new File(theme.getThemePreviewImage()));
                            } else {
                                imageUri = Uri.parse(theme.getThemePreviewImage());
                            }
                            if (BobbleUtils.isContextAlive(this.context)) {
                                Drawable placeholder = ContextCompat.getDrawable(this.context, R.drawable.theme_placeholder);
                                if (placeholder != null) {
                                    placeholder.setColorFilter(placeholderColors.get((int) (Math.random() * 100) % placeholderColors.size()), PorterDuff.Mode.SRC_OVER);
                                }

                                Glide.with(this.context)
                                        .load(imageUri)
                                        .placeholder(placeholder)
                                        .transform(new RoundedCorners(cornerRadius))
                                        .into(vh.themeImage);
                            }
                            vh.addLabel.setVisibility(View.VISIBLE);
                            vh.addButton.setVisibility(View.VISIBLE);
                            vh.deleteButton.setVisibility(View.GONE);
                            vh.themeSelectedIcon.setVisibility(View.GONE);
                            vh.dummyFrame.setVisibility(View.VISIBLE);
                        } else {

                            Uri imageUri;

                            // Themes named "customTheme" keep their preview as a local file path;
                            // others hold a URI string.
                            if (theme.getThemeName().equalsIgnoreCase("customTheme")) {
                                imageUri = Uri.fromFile(new File(theme.getThemePreviewImage()));
                            } else {
                                imageUri = Uri.parse(theme.getThemePreviewImage());
                            }
                            if (BobbleUtils.isContextAlive(this.context)) {
                                Drawable placeholder = ContextCompat.getDrawable(this.context, R.drawable.theme_placeholder);
                                if (placeholder != null) {
                                    placeholder.setColorFilter(placeholderColors.get((int) (Math.random() * 100) % placeholderColors.size()), PorterDuff.Mode.SRC_OVER);
                                }

                                Glide.with(this.context)
                                        .load(imageUri)
                                        .placeholder(placeholder)
                                        .transform(new RoundedCorners(cornerRadius))
                                        .into(vh.themeImage);
                            }

                            // Compared against the id ThemeManager resolves, so the tick follows
                            // the theme actually in effect.
                            int selectedThemeId = getSelectedThemeIdValue();

                            if (theme.getThemeId() == selectedThemeId) {
                                vh.themeSelectedIcon.setVisibility(View.VISIBLE);
                            } else {
                                vh.themeSelectedIcon.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Server categories hide every overlay and pass the preview string
                        // straight to Glide.
                        vh.addLabel.setVisibility(View.GONE);
                        vh.deleteButton.setVisibility(View.GONE);
                        vh.addButton.setVisibility(View.GONE);
                        vh.themeSelectedIcon.setVisibility(View.GONE);

                        if (BobbleUtils.isContextAlive(this.context)) {
                            Drawable placeholder = ContextCompat.getDrawable(this.context, R.drawable.theme_placeholder);

                            if (placeholder != null) {
                                placeholder.setColorFilter(placeholderColors.get((int) (Math.random() * 100) % placeholderColors.size()), PorterDuff.Mode.SRC_OVER);
                            }

                            Glide.with(this.context)
                                    .load(theme.getThemePreviewImage())
                                    .placeholder(placeholder)
                                    .transform(new RoundedCorners(cornerRadius))
                                    .into(vh.themeImage);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }


        /**
         * One theme tile. The image takes clicks and long clicks and the delete button takes
         * clicks, all handled below.
         */
        public class SectionThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public AppCompatImageView themeImage;
            public AppCompatImageView themeSelectedIcon;
            public ImageView deleteButton;
            public ImageView addButton;
            public TextView addLabel;
            public LinearLayout dummyFrame;

            SectionThemeViewHolder(View itemView) {
                super(itemView);

                this.themeImage = itemView.findViewById(R.id.themes);
                this.themeSelectedIcon = itemView.findViewById(R.id.themeSelected);
                this.deleteButton = itemView.findViewById(R.id.delete_custom_theme_btn);
                this.addButton = itemView.findViewById(R.id.add_custom_theme_im);
                this.addLabel = itemView.findViewById(R.id.add_custom_theme_tv);
                this.dummyFrame = itemView.findViewById(R.id.keyboard_theme_dummy_black_frame);

                deleteButton.setOnClickListener(this);
                themeImage.setOnClickListener(this);
                themeImage.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // Ignores taps whose adapter position is NO_POSITION (-1) or past the end of the
                // list, which can happen after the list changes.
                if (getAdapterPosition() >= SectionThemeAdapter.this.themes.size() || getAdapterPosition() < 0)
                    return;

                if (view == themeImage) {
                    if (SectionThemeAdapter.this.categoryId == -1) {
                        // While in delete mode, tapping an image leaves delete mode and does not
                        // select anything.
                        if (deleteMode == false) {
                            final Theme theme = SectionThemeAdapter.this.themes.get(getAdapterPosition());

                            logThemeSelected(SectionThemeAdapter.this.categoryId, theme);

                            // The create tile opens the image picker; its result continues in
                            // onActivityResult.
                            if (getAdapterPosition() == 0) {
                                showThemeImagePicker();

                                KeyboardPrefs.getInstance().apply();
                                EventLogger2.getInstance().logEvent("Themes tab home screen", "Create custom theme tapped", "create_custom_theme_tapped", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                            } else {
                                // A "my themes" tile is applied only when this app's keyboard is
                                // the default input method; otherwise a toast explains.
                                if (InputMethodUtils.isDefaultInputMethod(SectionThemeAdapter.this.context)) {
                                    // The user-changed flag is set only when the id differs from
                                    // the one in effect.
                                    if (getSelectedThemeIdValue() != theme.getThemeId()) {
                                        bobblePrefs.isThemeChangedByUser().set(Boolean.TRUE);
                                    }

                                    bobblePrefs.getCurrentThemeId().set(theme.getThemeId());
                                    KeyboardPrefs.getInstance().apply();

                                    ThemeManager.getInstance().applyThemeById(SectionThemeAdapter.this.context, theme.getThemeId());
                                    EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme selected", "theme_selected", theme.getThemeName(),
                                            System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                                    KeyboardController ime = KeyboardController.getInstance();
                                    if (ime != null) {
                                        ime.reloadTheme();
                                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                        showThemePreview(editText, theme);
                                    }
                                    // Redraws the grid so the tick moves to the newly selected
                                    // tile.
                                    notifyDataSetChanged();
                                } else {
                                    ToastManager.getInstance().showToast(getString(R.string.enable_bobble_keyboard_first));
                                }
                            }
                        } else {
                            deleteMode = false;
                            notifyDataSetChanged();
                        }
                    } else {
                        // Tapping a server theme first copies it to index 1 of "my themes" through
                        // updateTheme.
                        if (!Utils2.hasItems(SectionThemeAdapter.this.themes) || getAdapterPosition() >= SectionThemeAdapter.this.themes.size() || getAdapterPosition() < 0) return;

                        if (this.getAdapterPosition() >= 0) {

                            if (deleteMode == false) {
                                final Theme theme = SectionThemeAdapter.this.themes.get(getAdapterPosition());

                                logThemeSelected(SectionThemeAdapter.this.categoryId, theme);

                                if (themesRecyclerView.getAdapter() != null) {
                                    boolean createNewCustomTheme = ((CategoryAdapter) (themesRecyclerView.getAdapter())).updateTheme(theme, 1);
                                    // For a theme new to "my themes", an image theme needs its
                                    // files first. The current id is stored before the download,
                                    // the progress layer is shown, and downloadTheme stores and
                                    // applies the theme on success. Other theme types are stored
                                    // and applied at once.
                                    if (createNewCustomTheme) {
                                        if (theme != null && theme.getThemeType() != null && theme.getThemeType().equalsIgnoreCase("image")) {

                                            bobblePrefs.getCurrentThemeId().set(theme.getThemeId());

                                            showProgressLayout();
                                            downloadTheme(theme, new DownloadListener() {
                                                @Override
                                                public void onError(final ANError anError) {
                                                    hideProgressLayoutView();
                                                }

                                                @Override
                                                public void onDownloadComplete() {
                                                    hideProgressLayoutView();
                                                    notifyDataSetChanged();
                                                }

                                            });
                                        } else if (theme != null) {

                                            bobblePrefs.getCurrentThemeId().set(theme.getThemeId());
                                            bobblePrefs.isThemeChangedByUser().set(Boolean.TRUE);

                                            BobbleUtils.addThemeToPrefs(theme, bobblePrefs);
                                            ThemeManager.getInstance().applyThemeById(SectionThemeAdapter.this.context, theme.getThemeId());

                                            EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme selected", "theme_selected", theme.getThemeName(), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);

                                            KeyboardController ime = KeyboardController.getInstance();
                                            if (ime != null) {
                                                ime.reloadTheme();
                                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                                showThemePreview(editText, theme);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        // A theme already in "my themes" was moved to index 1 and
                                        // is applied without being stored again.
                                        if (theme != null) {
                                            bobblePrefs.getCurrentThemeId().set(theme.getThemeId());
                                            bobblePrefs.isThemeChangedByUser().set(Boolean.TRUE);

                                            ThemeManager.getInstance().applyThemeById(SectionThemeAdapter.this.context, theme.getThemeId());

                                            KeyboardController ime = KeyboardController.getInstance();
                                            EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme selected", "theme_selected", theme.getThemeName(), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);

                                            if (ime != null) {
                                                ime.reloadTheme();
                                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                                showThemePreview(editText, theme);
                                            }
                                            notifyDataSetChanged();
                                        }

                                    }
                                }
                            } else {
                                // As in "my themes", a tap in delete mode only leaves delete mode.
                                deleteMode = false;
                                notifyDataSetChanged();
                            }
                        }
                    }
                }

                // Deleting the current theme first switches the stored id to
                // AppConstants.defaultThemeId and resets the keyboard's theme. Only then is the theme
                // removed from prefs and from this adapter's list, which is the category's shared
                // list.
                if (view == deleteButton) {
                    // The position is read again here; the guard at the top of onClick already
                    // rejected positions outside the list.
                    int themeId = SectionThemeAdapter.this.themes.get(getAdapterPosition()).getThemeId();

                    int selectedThemeId = getSelectedThemeIdValue();

                    // Deleting the theme currently in effect makes the keyboard fall back to the
                    // default theme.
                    if (themeId == selectedThemeId) {
                        bobblePrefs.getCurrentThemeId().set(AppConstants.defaultThemeId);
                        ThemeManager.getInstance().isThemeSaved(SectionThemeAdapter.this.context, AppConstants.defaultThemeId);

                        final KeyboardController ime = KeyboardController.getInstance();

                        if (ime != null) {
                            ime.resetTheme();
                        }
                    }

                    // The theme leaves prefs first and then the shared list. Only this grid is
                    // told to redraw.
                    BobbleUtils.removeThemeById(themeId, bobblePrefs);
                    SectionThemeAdapter.this.themes.remove(getAdapterPosition());

                    notifyDataSetChanged();
                    ToastManager.getInstance().showToast(SectionThemeAdapter.this.context.getString(R.string.custom_theme_deleted));
                    EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme long press deleted", "theme_long_press_deleted", "" + themeId, System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                }
            }

            /**
             * Only "my themes" has a delete mode. A long press turns it on for the whole grid and
             * logs the id of the pressed theme.
             */
            @Override
            public boolean onLongClick(View view) {

                if (SectionThemeAdapter.this.categoryId == -1) {
                    int themeId = SectionThemeAdapter.this.themes.get(getAdapterPosition()).getThemeId();
                    deleteMode = true;
                    notifyDataSetChanged();
                    EventLogger2.getInstance().logEvent("Themes tab home screen", "Theme long pressed", "theme_long_pressed", "" + themeId, System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                }

                // Returns false, so the long press is reported to the view system as not consumed.
                return false;
            }
        }
    }

}
