/*
 * Shows a scrolling list of GIF packs, either for a search term or for the unfiltered listing,
 * loads more pages from the network as the user reaches the bottom, and lets the user download a
 * pack. onCreateView first reads the saved download records from the Room database on an IO
 * thread. Only then does it fill the adapter, either from packs cached on the host activity or
 * through search, and attach the paging scroll listener. A download runs from onPackDownload
 * through the icon file fetch, DownloadCallback and a database insert. Each state change is sent
 * as a ContentLimits event on the app bus, and the subscription made in onCreate turns these
 * events into adapter row updates. All Rx subscriptions go into one CompositeDisposable that
 * onDestroy disposes.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.storefragments;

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
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.ContentLimits;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.common.WrapContentLinearLayoutManager;
import com.quadarix.bobbleapp.staticcontent.gifs.DownloadRequestBuilder;
import com.quadarix.bobbleapp.staticcontent.gifs.MintGifStoreActivity;
import com.quadarix.bobbleapp.staticcontent.gifs.adapter.GifPackStoreAdapter;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPackModel;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.util.AnalyticsConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayDensity;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;

import app.helpers.AppUtils;



import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GifStoreFragment extends Fragment implements GifPackStoreAdapter.PackActionListener {
    /**
     * Argument key for the search query; onCreate reads it into query, and an empty query means
     * the unfiltered listing.
     */
    public static String searchArgKey = "arg.search";
    /**
     * Argument key for whether the query came from a trending term; it defaults to false and
     * chooses the "trends" rather than the "manual" label that is passed to the adapter with the
     * results.
     */
    public static String trendingArgKey = "arg.isTrending";

    private GifPackStoreAdapter adapter;
    private CommonEmptyRecyclerView recyclerView;
    private MintGifStoreActivity activity;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the next page the scroll listener will request; loadPage's empty and failure paths
     * step it back by one, so a later scroll to the bottom can ask again.
     */
    private int page = 0;
    /**
     * Trimmed query of the latest search; empty means the unfiltered listing, and this changes
     * which branch the scroll listener takes.
     */
    private String searchText = "";
    private String densityBucket;
    private String query;
    private boolean trending;
    /**
     * Number of successful page loads for the current list. search and loadPage raise it, and
     * showing cached packs sets it straight to 1 in place of a first fetch.
     */
    private int requestCount = 0;
    /**
     * Holds the Rx subscriptions this fragment makes; once onDestroy disposes it, RxJava also
     * disposes at once any subscription added later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private ArrayList<GifPackDownloadModel> downloadModels;
    private View errorView;
    private int partnerId = 6220012;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host is any other activity.
        activity = (MintGifStoreActivity) getActivity();
        densityBucket = DisplayDensity.getDensityBucket(activity);

        Bundle args = getArguments();

        if (args != null) {
            query = args.getString(GifStoreFragment.searchArgKey);
            trending = args.getBoolean(GifStoreFragment.trendingArgKey, false);
        }

        // Listens on the app-wide bus for the fragment's whole life. Each ContentLimits event,
        // including the ones this fragment sends during downloads, updates that pack's download
        // state and redraws only the row at the event's position. Events that arrive before the
        // adapter exists, or while the fragment is detached, are ignored.
        disposables.add(BobbleApp.getInstance().bus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (adapter != null && isAdded()) {
                    if (o instanceof ContentLimits) {
                        ContentLimits limits = (ContentLimits) o;
                        adapter.setDownloadState(limits.getPackId(), limits.getDownloadState());
                        adapter.notifyItemChanged(limits.getPosition());
                    }
                }
            }
        }));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_banner_menu, container, false);
        recyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.recyclerView_store);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Kept as a field because the scroll listener asks it for the item count and the last
        // visible position; showNoResultsView also puts it back on the list.
        layoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
        adapter = new GifPackStoreAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // Inflated once without a parent; it is attached to the layout only later, by
        // showNoResultsView or showEmptyView.
        errorView = inflater.inflate(R.layout.layout_error_view, container, false);
        recyclerView.setHeaderSize(1);


        // Reads all saved pack download records; it runs on an IO thread below because Room, by
        // default, rejects queries on the main thread.
        Callable<ArrayList<GifPackDownloadModel>> callable = new Callable<ArrayList<GifPackDownloadModel>>() {
            @Override
            public ArrayList<GifPackDownloadModel> call() {
                return (ArrayList<GifPackDownloadModel>) BobbleRoomDB.getDatabase().getGifPackDownloadDao().getAll();
            }
        };

        SingleObserver<ArrayList<GifPackDownloadModel>> downloadModelObserver = new SingleObserver<ArrayList<GifPackDownloadModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(ArrayList<GifPackDownloadModel> gifPackDownloadModels) {
                handleDownloadModels(gifPackDownloadModels);
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.logException(e);
            }

            // Runs on the main thread after the records load, so the adapter knows each pack's
            // download state before any pack rows are set.
            private void handleDownloadModels(ArrayList<GifPackDownloadModel> gifPackDownloadModels) {
                if (gifPackDownloadModels != null) {
                    GifStoreFragment.this.downloadModels = gifPackDownloadModels;
                    adapter.setDownloadModels(downloadModels);
                    // With an empty query and packs already cached on the activity, those packs
                    // are shown without a network call. requestCount is set to 1, the value a
                    // first successful search from 0 leaves, so the next scroll to the bottom
                    // fetches page 1.
                    if (query.isEmpty() && activity.getGifPacks() != null) {
                        adapter.setPacks(activity.getGifPacks(), null, null);
                        requestCount = 1;
                    } else {
                        search(query, trending);
                    }
                    // Paging is attached only if a network connection exists at this moment.
                    // Offline, an empty search with cached packs only logs; any other case shows
                    // the error view and hides the activity's search button.
                    if (NetworkInfoHelper.isNetworkConnected(activity)) {
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int totalItemCount = layoutManager.getItemCount();
                                int lastVis = layoutManager.findLastVisibleItemPosition();
                                // Acts only when the last item is visible, that is, when the list
                                // is scrolled to its end.
                                if (totalItemCount == lastVis + 1) {
                                    // Derived from the rows currently in the list; with a page
                                    // size of 20 and 41 rows, 41 / 20 + 1 gives 3.
                                    int totalPageCount = totalItemCount / AppConstants2.MAX_SIZE + 1;
                                    // The branches are checked in order. If nothing has loaded yet
                                    // for the unfiltered list, it waits. On the first scroll after
                                    // page 0, it loads page 1 and sets page to 2. If page is
                                    // behind the computed count (for the unfiltered list, or for a
                                    // search that has loaded more than one page), it loads that
                                    // page and jumps page to the count. Otherwise it bumps page
                                    // and removes the loader row.
                                    if (requestCount == 0 && searchText.isEmpty()) {
                                        return;
                                    } else if (requestCount == 1 && page == 0) {
                                        loadPage(requestCount);
                                        page = requestCount + 1;
                                    } else if (page < totalPageCount && (searchText.isEmpty() || requestCount > 1)) {
                                        loadPage(page);
                                        page = totalPageCount;
                                    } else if (page == totalPageCount || page == requestCount) {
                                        page++;
                                        clearAdapter();
                                    }
                                }
                            }
                        });
                    } else if (searchText.isEmpty() && activity.getGifPacks() != null) {
                        DebugLog.logError("bannerMenuFragment", "empty query");
                    } else {
                        showEmptyView();
                        activity.hideSearchButton();
                    }
                }
            }
        };

        // The query runs on an IO thread, and its result is observed on the main thread, where the
        // adapter and views may be touched.
        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(downloadModelObserver);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Stops pending Rx network, database and bus callbacks from reaching this fragment
            // once it is destroyed. File downloads are not Rx subscriptions; DownloadCallback's
            // weak reference guards them instead.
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
        // The adapter's view tracking is off while the fragment is paused and is turned back on in
        // onResume.
        if (adapter != null) {
            adapter.setTrackViews(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setTrackViews(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts a fresh fetch of page 0. It shows the progress bar and the loader row first, then
     * stores the trimmed text as searchText, which later loadPage calls reuse. isTrending only
     * chooses the label sent to the adapter.
     */
    public void search(String query, boolean isTrending) {
        activity.showProgressBar();
        refreshAdapter();
        searchText = query.trim();
        NetworkApi.getInstance().fetchGifPacks(0, searchText, partnerId, densityBucket).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifPackModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(GifPackModel gifPackModel) {
                handleGifPacks(gifPackModel);
            }

            @Override
            public void onError(Throwable e) {
                // A failed first page is shown as an empty list with the no-results view, not as a
                // server error.
                if (adapter != null) {
                    adapter.setPacks(new ArrayList<GifPack>(), null, null);
                    showNoResultsView();
                }
                activity.hideProgressBar();
            }

            private void handleGifPacks(GifPackModel gifPackModel) {
                // An empty result clears the list and shows the no-results view; requestCount is
                // not raised on this path.
                if (adapter != null && gifPackModel != null && gifPackModel.getGifPacks().size() == 0) {
                    adapter.setPacks(new ArrayList<GifPack>(), searchText, !isTrending ? "manual" : "trends");
                    showNoResultsView();
                    activity.hideProgressBar();
                } else if (gifPackModel != null && adapter != null) {
                    adapter.setPacks(gifPackModel.getGifPacks(), searchText, !isTrending ? "manual" : "trends");
                    // The unfiltered first page is cached on the activity if nothing is cached
                    // yet, so later instances with an empty query can show it without a fetch.
                    if (searchText.isEmpty() && activity != null && activity.getGifPacks() == null) {
                        showPacks(gifPackModel.getGifPacks());
                    }
                    // Raised only after a non-empty first page; the scroll listener reads it to
                    // choose its branch.
                    requestCount++;
                    assert activity != null;
                    activity.hideProgressBar();
                }
            }


        });

    }

    private void showPacks(List<GifPack> packs) {
        activity.setGifPacks(packs);
    }

    /**
     * Attaches the error view next to the list with the no-GIF message. It is added only while the
     * parent has fewer than two children, so repeated empty results do not attach it twice.
     */
    private void showNoResultsView() {
        if (isAdded()) {
            recyclerView.setLayoutManager(layoutManager);
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            if (parent != null && parent.getChildCount() < 2) {
                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                errorView.setLayoutParams(params);
                TextView errorText = errorView.findViewById(R.id.error_title);
                errorText.setText(getString(R.string.no_gif_found));
                parent.addView(errorView);
                recyclerView.setEmptyView(errorView);
            }
        }
    }

    /**
     * Used offline when no cached packs can be shown; it attaches the error view with the layout's
     * own text and makes it the list's empty view.
     */
    private void showEmptyView() {
        if (isAdded()) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(params);
            parent.addView(errorView);
            recyclerView.setEmptyView(errorView);
        }
    }

    /**
     * Fetches one more page for the current searchText and appends it. Success raises
     * requestCount. An empty page or an error steps page back by one and removes the loader row,
     * and an error also shows a toast through showServerError.
     */
    private void loadPage(int pageToLoad) {
        // The density bucket is re-read on every call instead of using the field set in onCreate.
        String densityBucket = DisplayDensity.getDensityBucket(activity);
        NetworkApi.getInstance().fetchGifPacks(pageToLoad, searchText, partnerId, densityBucket).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifPackModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(GifPackModel gifPackModel) {
                handleGifPacks(gifPackModel);
            }

            @Override
            public void onError(Throwable e) {
                page--;
                activity.hideProgressBar();
                showServerError();
            }

            private void handleGifPacks(GifPackModel gifPackModel) {
                // No packs came back, so no row is appended, page is stepped back, and the
                // trailing loader row is removed.
                if (gifPackModel.getGifPacks().size() == 0) {
                    page--;
                    activity.hideProgressBar();
                    clearAdapter();
                } else {
                    adapter.appendPacks(gifPackModel.getGifPacks());
                    activity.hideProgressBar();
                    requestCount++;
                }
            }


        });

    }

    /**
     * The loader row is added only when this adapter shows none, so
     * repeated searches never stack loaders.
     */
    public void refreshAdapter() {
        if (adapter != null && isAdded()) {
            if (adapter.showLoader == 0) {
                adapter.showLoader();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the trailing loader row only if showLoader is 1, so a second call does nothing. The
     * position is read after hideLoader, from the new item count.
     */
    public void clearAdapter() {
        if (adapter != null && adapter.showLoader == 1) {
            adapter.hideLoader();
            int pos = adapter.getItemCount();
            adapter.notifyItemRemoved(pos);
        }
    }

    /**
     * Same removal as clearAdapter, but it first shows a server-error toast. It acts only while
     * the fragment is attached, because getString needs a host.
     */
    public void showServerError() {
        if (adapter != null && isAdded()) {
            if (adapter.showLoader == 1) {
                Toast.makeText(activity, getString(R.string.server_error_message), Toast.LENGTH_SHORT).show();
                adapter.hideLoader();
                int pos = adapter.getItemCount();
                adapter.notifyItemRemoved(pos);
            }
        }
    }

    public View getErrorView() {
        return errorView;
    }

    /**
     * Passes the pack's current download state, as held by the adapter, and its row position to
     * the activity's detail screen.
     */
    @Override
    public void onPackClick(GifPack pack, int position) {
        int state = adapter.getDownloadState(pack.getId());
        ((MintGifStoreActivity) getActivity()).openGifPackDetail(pack, state, position);
    }

    @Override
    public void onPackDownload(final GifPack pack, final int position, String screenName, String sectionName) {
        downloadPackImage(pack, position);
        ContentAnalytics.trackGifPackDownloaded(false, pack.getId(), screenName, sectionName);
        BobbleApp.getInstance().bus().send(new ContentLimits(false, pack.getId(), GifPackStoreAdapter.STATE_LOADING, position));
    }

    private void downloadPackImage(final GifPack pack, final int position) {
        // densityBucket is set in onCreate, so no download starts before that has run.
        if (densityBucket != null) {
            ANRequest req = new DownloadRequestBuilder(activity, pack.getIcon().getPng().getUrl(), "gif_pack", "png")
                    .setFileName(pack.getId().toString()).build();
            req.startDownload(new DownloadCallback(this, pack, position));
        }
    }

    /**
     * Builds the local path as the app's private directory, then gif_pack, then the pack id with a
     * .png extension. This matches the folder, file name and extension given to the download
     * request. The record is then saved with that path.
     */
    private void downloadPackWithPath(final GifPack pack, final int position) {
        StringBuilder path = new StringBuilder();
        AppUtils.appendPrivateDirectory(path);
        path.append(File.separator).append("gif_pack").append(File.separator).append(pack.getId().toString()).append(".png");
        saveDownloadModel(pack, position, path.toString());

    }

    /**
     * Inserts the pack record on an IO thread with downloaded set to false. On success it
     * broadcasts the done state and marks the row downloaded. On failure it broadcasts the queued
     * state, marks the row queued and shows an error toast.
     */
    private void saveDownloadModel(final GifPack pack, final int position, final String localPath) {
        Callable<GifPackDownloadModel> saveModel = new Callable<GifPackDownloadModel>() {
            @Override
            public GifPackDownloadModel call() {
                GifPackDownloadModel model = new GifPackDownloadModel();
                model.setPackId(pack.getId());
                model.setPackName(localPath);
                model.setLocalPath(pack.getDescription());
                model.setDownloadUrl(pack.getBanner().getJpg().getUrl());
                model.setThumbnailUrl(pack.getName());
                model.setDownloaded(false);
                BobbleRoomDB.getDatabase().getGifPackDownloadDao().insertPack(model);
                return model;
            }
        };

        SingleObserver<GifPackDownloadModel> downloadModelObserver = new SingleObserver<GifPackDownloadModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(GifPackDownloadModel gifPackDownloadModel) {
                handleDownloadModel(gifPackDownloadModel);
            }

            @Override
            public void onError(Throwable e) {
                BobbleApp.getInstance().bus().send(new ContentLimits(false, pack.getId(), GifPackStoreAdapter.STATE_QUEUED, position));
                adapter.markQueued(pack.getId());
                adapter.notifyItemChanged(position);
                Toast.makeText(activity, AppUtils.startBuilder("").append(getString(R.string.some_error_occured)).toString(), Toast.LENGTH_SHORT).show();
            }

            private void handleDownloadModel(GifPackDownloadModel model) {
                BobbleApp.getInstance().bus().send(new ContentLimits(true, pack.getId(), GifPackStoreAdapter.STATE_DONE, position));
                adapter.markDownloaded(model);
                adapter.notifyItemChanged(position);
            }
        };

        Single.fromCallable(saveModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(downloadModelObserver);
    }

    /**
     * A failed icon download broadcasts the queued state for the row, then logs an analytics event
     * that carries the pack id.
     */
    private void onPackDownloadFailed(GifPack pack, int position) {
        BobbleApp.getInstance().bus().send(new ContentLimits(false, pack.getId(), GifPackStoreAdapter.STATE_QUEUED, position));

        JSONObject mp = new JSONObject();
        try {
            mp.put("pack_downloaded", pack.getId());
            EventLogger2.getInstance().logEventLegacy("setting", AnalyticsConstants.clickedDownloadOnGifStore, "", AnalyticsConstants.gifStore, AnalyticsConstants.counter1, mp.toString());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Holds the fragment only through a weak reference, so an in-flight download does not keep a
     * destroyed fragment alive; if the fragment has been collected, the result is dropped.
     */
    public static class DownloadCallback implements DownloadListener {
        private WeakReference<GifStoreFragment> fragmentRef;
        private int position;
        private GifPack pack;

        public DownloadCallback(GifStoreFragment fragment, GifPack pack, int position) {
            fragmentRef = new WeakReference<>(fragment);
            this.pack = pack;
            this.position = position;
        }

        @Override
        public void onDownloadComplete() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                GifStoreFragment fragment = fragmentRef.get();
                fragment.downloadPackWithPath(pack, position);
            }
        }

        @Override
        public void onError(ANError error) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                GifStoreFragment fragment = fragmentRef.get();
                fragment.onPackDownloadFailed(pack, position);
            }
        }
    }
}
