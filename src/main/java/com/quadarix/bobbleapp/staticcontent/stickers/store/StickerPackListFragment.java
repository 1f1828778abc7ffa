/*
 * Lists the store's sticker packs and lets the user download a pack. Creating the view first reads
 * the saved download records from Room on an IO thread. It then either runs a search or shows
 * packs cached on the host activity, and reaching the end of the list requests further pages,
 * which `page` and `loadCount` track. A download fetches the pack icon, saves a record and sends a
 * ContentQuota event on the app bus. The bus subscription made in onCreate applies those events to
 * adapter rows. Pending work kept in `disposables` is cancelled in onDestroy.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.store;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.ContentQuota;
import com.quadarix.bobbleapp.staticcontent.common.WrapContentLinearLayoutManager;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.DownloadRequestBuilder;
import com.quadarix.bobbleapp.staticcontent.stickers.adapter.StickerPackAdapter;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPackModel;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AnalyticsConstants;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayDensity;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;

import app.helpers.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Displays the sticker packs available on the store
 */
public class StickerPackListFragment extends Fragment implements StickerPackAdapter.StickerPackListener {
    private CommonEmptyRecyclerView recyclerView;
    private StickerPackAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the next page to request while scrolling; previousPage steps it back when a fetch
     * fails or returns nothing.
     */
    private int page = 0;
    private BobbleStoreActivity activity;
    private View errorView;
    /**
     * Holds the bus subscription, the download-record read and the pack fetches, so that onDestroy
     * can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Trimmed text of the last search; empty means the user is browsing without a query, which the
     * scroll logic treats differently.
     */
    private String query = "";
    //Search text passed in the fragment arguments
    private String searchQuery;
    /**
     * Counts fetches that returned packs, from either searchPacks or requestPackPage; zero stops
     * scroll paging before anything has loaded.
     */
    private int loadCount = 0;
    /**
     * Chooses the label passed to adapter.setData: "trends" when true, "manual" otherwise.
     */
    private boolean trending;
    private String densityBucket;
    /**
     * Saved download records, handed to the adapter so it can mark packs that are already
     * downloaded.
     */
    private ArrayList<StickerPackDownloadModel> downloadedPacks;
    /**
     * Store id sent with every pack fetch.
     */
    private int storeId = 6220012;

    /**
     * Argument keys read in onCreate; a missing trending flag defaults to false.
     */
    public static String ARG_SEARCH = "arg.search";
    public static String ARG_IS_TRENDING = "arg.isTrending";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be a BobbleStoreActivity, or it throws ClassCastException.
        activity = (BobbleStoreActivity) getActivity();
        // startPackDownload() does nothing while the density bucket is
        // null.
        densityBucket = DisplayDensity.getDensityBucket(activity);
        Bundle args = getArguments();
        if (args != null) {
            searchQuery = args.getString(ARG_SEARCH);
            trending = args.getBoolean(ARG_IS_TRENDING, false);
        }

        // Reacts only to ContentQuota events, including the ones this fragment sends itself, by
        // setting the pack's download state and redrawing the row at the event's position. Events
        // that arrive before the adapter exists or while the fragment is detached are ignored.
        disposables.add(BobbleApp.getInstance().bus().toObservable().subscribe(new Consumer<Object>() {
                    @Override public void accept(Object obj) {
                        if (adapter != null && isAdded()) {
                            if (obj instanceof ContentQuota) {
                                ContentQuota contentQuota = (ContentQuota) obj;
                                if (adapter != null) {
                                    adapter.setDownloadState(contentQuota.getPackId(), contentQuota.getDownloadState());
                                    adapter.notifyItemChanged(contentQuota.getPosition());
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_banner_menu, container, false);
        recyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.recyclerView_store);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Kept so the scroll listener can read the item count and the last visible position, and
        // so showNoStickersMessage can reapply it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter = new StickerPackAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // Inflated without being attached; showNoStickersMessage or showEmptyStateView adds it to
        // the list's parent later.
        errorView = inflater.inflate(R.layout.layout_error_view, container, false);
        recyclerView.setHeaderSize(1);

        // Reads every saved download record off the main thread. The cast requires the DAO to
        // return an ArrayList.
        Callable<ArrayList<StickerPackDownloadModel>> callable = new Callable<ArrayList<StickerPackDownloadModel>>() {
            @Override public ArrayList<StickerPackDownloadModel> call() throws Exception {
                return (ArrayList<StickerPackDownloadModel>) BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getAll();
            }
        };

        SingleFromCallable callable1 = new SingleFromCallable<ArrayList<StickerPackDownloadModel>>(callable);

        // The query runs on the IO scheduler and the result is delivered on the main thread,
        // because onDownloadedLoaded touches the adapter and views.
        callable1.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ArrayList<StickerPackDownloadModel>>() {
            @Override public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override public void onSuccess(ArrayList<StickerPackDownloadModel> stickerPackDownloadModels) {
                onDownloadedLoaded(stickerPackDownloadModels);
            }

            @Override public void onError(Throwable e) {
                DebugLog.logException(e);
            }

            // Download models go to the adapter before any pack data, so rows are marked correctly
            // from their first bind.
            public void onDownloadedLoaded(ArrayList<StickerPackDownloadModel> stickerPackDownloadModels) {
                if (stickerPackDownloadModels != null) {
                    downloadedPacks = stickerPackDownloadModels;
                    adapter.setDownloadModels(downloadedPacks);
                    // A non-empty search text, or no packs cached on the activity, triggers a
                    // network search; otherwise the cached packs are shown as they are.
                    if (!searchQuery.isEmpty() || activity.getStickerPacks() == null) {
                        searchPacks(searchQuery, trending);
                    } else {
                        adapter.setData(activity.getStickerPacks(), null, null);
                    }
                    // The paging listener is attached only if the network was up when the records
                    // loaded. Offline, browsing with cached packs only logs; any other case shows
                    // the empty state and hides the search icon.
                    if (NetworkInfoHelper.isNetworkConnected(activity)){
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int itemCount = layoutManager.getItemCount();
                                if (itemCount == (layoutManager.findLastVisibleItemPosition() + 1)) {
                                    int noOfRequests;
                                    // One more than the number of full MIN_SIZE pages already
                                    // shown. For example, if itemCount is twice MIN_SIZE,
                                    // noOfRequests is 3.
                                    noOfRequests = (itemCount / AppConstants2.MIN_SIZE) + 1;
                                    //To ensure that scrolling for the first time when user open the fragment without
                                    // any query doesn't cause loading some packs
                                    if (loadCount == 0 && query.isEmpty()) {
                                        return;
                                    } else if (loadCount == 1 && page == 0) {
                                        // Reached after the first search result (loadCount 1, page
                                        // 0): requests page 1 and moves page to 2.
                                        requestPackPage(loadCount);
                                        page = loadCount + 1;
                                    } else if (page < noOfRequests && (query.isEmpty() || loadCount > 1)) {
                                        // Requests the current page and jumps page to
                                        // noOfRequests, so repeated scroll events at the bottom do
                                        // not request the same page twice.
                                        requestPackPage(page);
                                        page = noOfRequests;
                                    } else if (page == noOfRequests || page == loadCount) {
                                        // Nothing left to request, so page moves on and clearPacks
                                        // removes the loading row.
                                        page++;
                                        clearPacks();
                                    }
                                }
                            }
                        });
                    }
                    else {
                        if (query.isEmpty() && activity.getStickerPacks() != null){
                            DebugLog.logError("bannerMenuFragment", "empty query");
                        }
                        else {
                            showEmptyStateView();
                            activity.hideSearchIcon();
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancels the bus subscription and any pending reads or fetches; an exception thrown
            // while disposing is only logged.
            disposables.dispose();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Impressions stay off while paused; onResume turns them back on.
            adapter.setImpressionEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setImpressionEnabled(true);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * Starts Downloading a Pack from the networkAPI
     */
    @Override
    public void onPackDownload(StickerPack pack, int position) {
        // The DOWNLOADING event reaches the bus subscription in onCreate, which updates this
        // pack's row.
        startPackDownload(pack, position);
        BobbleApp.getInstance().bus().send(new ContentQuota(false, pack.getId(),
                StickerPackAdapter.STATE_DOWNLOADING, position));
    }

    /*
     * Opens Sticker Preview on Pack click in the recycler View
     */
    @Override public void onPackClick(StickerPack pack, int position) {
        ((BobbleStoreActivity) getActivity()).openStickerPackDetail(pack, position, adapter.getDownloadState(pack.getId()));
    }

    /*
     * Queues the download of the pack's icon image
     */
    private void startPackDownload(StickerPack pack, int pos) {
        if (densityBucket != null) {
            // Downloads the pack's PNG icon into the "sticker_pack" folder, with the pack id as
            // the file name. onPackDownloaded rebuilds the same path from these values.
            ANRequest downloadRequest = new DownloadRequestBuilder(activity,
                    pack.getIcon().getPng().getUrl(), "sticker_pack", "png").setFileName(pack.getId().toString()).build();
            downloadRequest.startDownload(new PackDownloadListener(this, pack, pos));
        }
    }

    /*
     * Listener for the pack icon download request
     */
    public static class PackDownloadListener implements DownloadListener {
        /**
         * A weak reference, so a pending download does not hold the fragment in memory; if the
         * fragment has been collected, the callbacks do nothing.
         */
        private WeakReference<StickerPackListFragment> fragmentRef;
        private StickerPack pack;
        private int position;

        public PackDownloadListener(StickerPackListFragment fragment, StickerPack pack, int position) {
            fragmentRef = new WeakReference<>(fragment);
            this.pack = pack;
            this.position = position;
        }

        @Override public void onDownloadComplete() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onPackDownloaded(pack, position);
            }
        }

        @Override public void onError(ANError error) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onPackDownloadFailed(pack, position);
            }
        }
    }

    /*
     * on successful download, store it in database and other parameters regarding the pack
     */
    public void onPackDownloaded(StickerPack pack, int position) {
        // Rebuilds the icon path from the private directory, the "sticker_pack" folder and the
        // pack id plus ".png", matching the values given to DownloadRequestBuilder.
        StringBuilder path = new StringBuilder();
        AppUtils.appendPrivateDirectory(path);
        path.append(File.separator).append("sticker_pack").append(File.separator).append(pack.getId().toString())
                .append(".png");
        savePackDownload(pack, position, path.toString());
    }

    /**
     * Builds and inserts the download record on an IO thread, then on the main thread marks the
     * row downloaded, or resets it to queued if anything in the callable throws.
     */
    private void savePackDownload(final StickerPack pack, final int pos, final String iconUri) {
        Callable<StickerPackDownloadModel> callable = new Callable<StickerPackDownloadModel>() {
            @Override public StickerPackDownloadModel call() throws Exception {
                StickerPackDownloadModel obj = new StickerPackDownloadModel();
                obj.setIds(pack.getId());
                obj.setIconUri(iconUri);
                obj.setDescription(pack.getDescription());
                // A pack with no banner makes this line throw, which sends the flow to onError
                // instead of onSuccess.
                obj.setBannerUrl(pack.getBanner().getJpg().getUrl());
                obj.setName(pack.getName());
                obj.setIsAutoDownloaded(false);
                obj.setVisited(false);
                BobbleRoomDB.getDatabase().getStickerPackDownloadDao().insert(obj);
                return obj;
            }
        };

        SingleFromCallable callable1 = new SingleFromCallable<StickerPackDownloadModel>(callable);

        callable1.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPackDownloadModel>() {
            @Override public void onSubscribe(Disposable disposable) {
                // Not kept in disposables, so the insert still completes after the screen closes.
            }

            @Override public void onSuccess(StickerPackDownloadModel stickerPackDownloadModel) {
                onSaved(stickerPackDownloadModel);
            }

            @Override public void onError(Throwable e) {
                // Resets the pack to QUEUED both through the bus and directly on the adapter. The
                // toast is shown only while attached, because getString needs an attached
                // fragment.
                BobbleApp.getInstance().bus().send(new ContentQuota(false, pack.getId(),
                        StickerPackAdapter.STATE_QUEUED, pos));
                adapter.markQueued(pack.getId());
                adapter.notifyItemChanged(pos);
                if (isAdded()) {
                    Toast.makeText(activity, (new StringBuilder().append("")).append(getString(R.string.some_error_occured)).toString(), Toast.LENGTH_SHORT).show();
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pack_downloaded", pack.getId());
                    // Logs the failed save with counter1, while the success path logs
                    // AnalyticsConstants.one.
                    EventLogger2.getInstance().logEventLegacy("setting", AnalyticsConstants.clickedDownloadOnStickerStore, "", AnalyticsConstants.stickerStore,
                                                        AnalyticsConstants.counter1, jsonObject.toString());
                } catch (JSONException e1) {
                    DebugLog.logException(e1);
                }
            }

            public void onSaved(StickerPackDownloadModel stickerPackDownloadModel) {

                // Sends DOWNLOADED with the flag set to true, then puts the saved record into the
                // adapter and redraws the row.
                BobbleApp.getInstance().bus().send(new ContentQuota(true, pack.getId(),
                        StickerPackAdapter.STATE_DOWNLOADED, pos));
                adapter.markDownloaded(stickerPackDownloadModel);
                adapter.notifyItemChanged(pos);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pack_downloaded", pack.getId());
                    EventLogger2.getInstance().logEventLegacy("setting", AnalyticsConstants.clickedDownloadOnStickerStore, "", AnalyticsConstants.stickerStore,
                                                        AnalyticsConstants.one, jsonObject.toString());
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
            }
        });

    }

    /*
     * Called on pack download Fail
     */
    public void onPackDownloadFailed(StickerPack pack, int position) {
        // A failed icon download resets the row to QUEUED through the bus only; no toast is shown
        // and nothing is written to the database.
        BobbleApp.getInstance().bus().send(new ContentQuota(true, pack.getId(),
                StickerPackAdapter.STATE_QUEUED, position));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pack_downloaded", pack.getId());
            EventLogger2.getInstance().logEventLegacy("setting", AnalyticsConstants.clickedDownloadOnStickerStore, "", AnalyticsConstants.stickerStore,
                    AnalyticsConstants.counter1, jsonObject.toString());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Shows the "no sticker found" view. The child-count check stops errorView from being added to
     * the parent a second time, which Android rejects for a view that already has a parent.
     */
    private void showNoStickersMessage() {
        if (isAdded()) {
            recyclerView.setLayoutManager(layoutManager);
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            if (parent != null && parent.getChildCount() < 2) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                errorView.setLayoutParams(params);
                TextView errorTitle = (TextView) errorView.findViewById(R.id.error_title);
                errorTitle.setText(getString(R.string.no_sticker_found));
                parent.addView(errorView);
                recyclerView.setEmptyView(errorView);
            }
        }

    }

    /**
     * Fetches one more page for the current query, reading the density bucket fresh. An empty page
     * or an error steps page back, so the next scroll to the bottom can retry that page.
     */
    private void requestPackPage(final int page) {
        String density = DisplayDensity.getDensityBucket(activity);
        NetworkApi.getInstance().fetchStickerPacks(page, query, storeId, density).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPackModel>() {

            @Override public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }

            }

            public void onPacksFetched(StickerPackModel data) {
                DebugLog.logError("STICKER", "onSuccess: stickerFetched from server " + data);
                if (data.getStickerPacks().size() == 0) {
                    previousPage();
                    activity.hideProgress();
                    // An empty page means the end of the list, so the loading row is removed.
                    clearPacks();
                } else {
                    adapter.addPacks(data.getStickerPacks());
                    activity.hideProgress();
                    // Only a page that returned packs counts toward loadCount.
                    loadCount++;
                }
            }

            @Override public void onError(Throwable e) {
                previousPage();
                activity.hideProgress();
                showServerError();
            }

            @Override public void onSuccess(StickerPackModel stickerPacks) {
                onPacksFetched(stickerPacks);
            }
        });
    }

    /**
     * Acts only while exactly one loader row is shown. The count is read after hideLoader, so if
     * hiding the loader drops one row, the index passed is where the loader was.
     */
    public void clearPacks() {
        if (adapter != null && adapter.loaderCount == 1) {
            adapter.hideLoader();
            int itemCount = adapter.getItemCount();
            adapter.notifyItemRemoved(itemCount);
        }
    }

    /**
     * Attaches errorView to the list's parent and makes it the list's empty view; used when the
     * network was down at load time.
     */
    private void showEmptyStateView() {
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        parent.addView(errorView);
        recyclerView.setEmptyView(errorView);
    }

    public void refreshAdapter() {
        // Shows the loader only when none is shown, so repeated searches do not stack loader rows.
        if (adapter != null && isAdded() && adapter.loaderCount == 0) {
            adapter.showLoader();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows progress and the loader, stores the trimmed text as the current query, and fetches
     * page 0.
     */
    public void searchPacks(final String text, final boolean isTrending) {
        activity.showProgress();
        refreshAdapter();
        query = text.trim();
        NetworkApi.getInstance().fetchStickerPacks(0, query, storeId, densityBucket).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPackModel>() {
            @Override public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }
            public void onSearchResult(StickerPackModel data) {
                // An empty result clears the list, keeps the query and label for the adapter, and
                // shows the no-stickers view.
                if (adapter != null && data != null && data.getStickerPacks().size() == 0) {
                    adapter.setData(new ArrayList<StickerPack>(), query, isTrending ? "trends" : "manual");
                    showNoStickersMessage();
                    activity.hideProgress();
                }
                else if (data != null && adapter != null) {
                    adapter.setData(data.getStickerPacks(), query, isTrending ? "trends" : "manual");
                    // The first result of a browse without a query is cached on the activity; a
                    // later onDownloadedLoaded shows that cache without searching again.
                    if (query.isEmpty() && activity != null && activity.getStickerPacks() == null) {
                        displayPacks(data.getStickerPacks());
                    }
                    // A successful search counts as the first load, which lets the scroll listener
                    // begin paging.
                    loadCount++;
                    assert activity != null;
                    activity.hideProgress();
                }
            }

            @Override public void onError(Throwable e) {
                if (adapter != null) {
                    // A failed search clears the list and shows the same no-stickers view as an
                    // empty result.
                    adapter.setData(new ArrayList<StickerPack>(), null, null);
                    showNoStickersMessage();
                }
                activity.hideProgress();

            }

            @Override public void onSuccess(StickerPackModel stickerPacks) {
                onSearchResult(stickerPacks);
            }
        });

    }

    public void showServerError() {
        // Shows the server-error toast and removes the loader only while exactly one loader row is
        // shown.
        if (adapter != null && isAdded() && adapter.loaderCount == 1) {
            Toast.makeText(activity, getString(R.string.server_error_message), Toast.LENGTH_SHORT).show();
            adapter.hideLoader();
            int itemCount = adapter.getItemCount();
            adapter.notifyItemRemoved(itemCount);
        }
    }

    private void displayPacks(List<StickerPack> stickerPacks) {
        activity.setStickerPacks(stickerPacks);

    }

    /**
     * Undoes a page advance after a fetch fails or returns no packs.
     */
    private void previousPage() {
        page--;
    }

    /**
     * Returns the error view inflated in onCreateView; it is attached to the layout only after an
     * empty or failed load.
     */
    public View getErrorView() {
        return errorView;
    }
}
