/*
 * Shows trending search keywords fetched for the store, and a tapped keyword becomes the search
 * text of the host activity. onCreateView finds the views, starts the fetch and sets the layout
 * manager. On success, a new adapter is built from the result and set on the list, if the fragment
 * is still attached. On failure, an error view is added instead. The fetch subscription is kept in
 * `disposables` and cancelled in onDestroy.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.store;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobbleapp.staticcontent.stickers.adapter.TrendingSearchAdapter;
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.TrendsModel;
import com.quadarix.bobbleapp.util.DebugLog;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TrendingSearchFragment extends Fragment implements TrendingSearchAdapter.TrendingSearchListener {

    /**
     * Holds the trends fetch so that onDestroy can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private int storeId;

    private CommonEmptyRecyclerView trendingRecyclerView;
    private View errorView;
    private TextView headingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_store_search, container, false);
        // Set before loadTrendingSearches runs, because the fetch reads it.
        storeId = 6220012;

        trendingRecyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.trendingSearchesRecyclerView);
        headingText = (TextView) view.findViewById(R.id.trendingSearchesHeadingText);
        // The result comes back through the main-thread scheduler as a later message, so the
        // layout manager set below is already in place when the adapter arrives.
        loadTrendingSearches();
        trendingRecyclerView.setHasFixedSize(true);
        trendingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated without being attached; showErrorView adds it only if the fetch fails.
        errorView = inflater.inflate(R.layout.layout_error_view, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancels a pending trends fetch; an exception thrown while disposing is only logged.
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
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void loadTrendingSearches() {
        // Fetches the trends on the IO scheduler and delivers the result or the error on the main
        // thread.
        NetworkApi.getInstance().fetchTrendingStickers(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<TrendsModel>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(TrendsModel trendingStickers) {
                onTrendsLoaded(trendingStickers);
            }

            @Override
            public void onError(Throwable e) {
                showErrorView();
            }

            public void onTrendsLoaded(TrendsModel trendingStickers) {
                // Skips the result if the views are missing or the fragment is detached, since
                // getString needs an attached fragment.
                if (headingText != null && trendingRecyclerView != null && isAdded()) {
                    String heading = getString(R.string.trending_search);
                    headingText.setText(heading);
                    // Builds a new adapter for each result and sets this fragment as its listener,
                    // so keyword taps reach onKeywordClick.
                    TrendingSearchAdapter trendingAdapter = new TrendingSearchAdapter(trendingStickers);
                    trendingAdapter.setListener(TrendingSearchFragment.this);
                    trendingRecyclerView.setAdapter(trendingAdapter);
                }
            }
        });
    }

    public void showErrorView() {
        // Adds errorView to the list's parent and makes it the list's empty view.
        ViewGroup parent = (ViewGroup) trendingRecyclerView.getParent();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        parent.addView(errorView);
        trendingRecyclerView.setEmptyView(errorView);
    }

    /**
     * Passes the tapped keyword to the host, which must be a BobbleStoreActivity for this cast to
     * succeed.
     */
    @Override
    public void onKeywordClick(String query) {
        ((BobbleStoreActivity) getActivity()).setSearchText(query);
    }

}
