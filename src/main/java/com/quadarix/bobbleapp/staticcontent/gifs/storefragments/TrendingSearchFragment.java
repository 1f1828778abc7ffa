/*
 * Loads trending GIF search terms from the network when the view is created and lists them under a
 * heading. Tapping a term passes it to the host activity's applySearchQuery. A failed load puts an
 * error view in place of the list. The single network subscription is held in a
 * CompositeDisposable, and onDestroy disposes it so a late result is not delivered.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.storefragments;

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
import com.quadarix.bobbleapp.staticcontent.gifs.MintGifStoreActivity;
import com.quadarix.bobbleapp.staticcontent.gifs.adapter.GifTrendAdapter;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifTrendsModel.GifTrendModel;
import com.quadarix.bobbleapp.util.DebugLog;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


public class TrendingSearchFragment extends Fragment implements GifTrendAdapter.TrendClickListener {


    private TextView headingText;
    private CommonEmptyRecyclerView trendingRecyclerView;
    private View errorView;
    private CompositeDisposable disposables = new CompositeDisposable();
    private int partnerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_store_search, container, false);
        // Must be set before loadTrendingSearches runs, because that call sends it with the
        // request.
        partnerId = 6220012;
        trendingRecyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.trendingSearchesRecyclerView);
        headingText = (TextView) view.findViewById(R.id.trendingSearchesHeadingText);
        // Calling this before the layout manager and error view are set works because results come
        // back through the main thread's queue, after onCreateView has returned.
        loadTrendingSearches();
        trendingRecyclerView.setHasFixedSize(true);
        trendingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorView = inflater.inflate(R.layout.layout_error_view, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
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
        NetworkApi.getInstance().fetchTrendingGifs(partnerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifTrendModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }

            }

            @Override
            public void onSuccess(GifTrendModel gifTrendModel) {
                handleTrendModel(gifTrendModel);

            }

            @Override
            public void onError(Throwable e) {
                showTrendingError();
            }


            private void handleTrendModel(GifTrendModel gifTrendModel) {
                // The adapter is built only when the data arrives and only while the fragment is
                // attached, since getString throws when there is no host.
                if (headingText != null && trendingRecyclerView != null && isAdded()) {
                    headingText.setText(getString(R.string.trending_search));
                    GifTrendAdapter adapter = new GifTrendAdapter(gifTrendModel);
                    adapter.setListener(TrendingSearchFragment.this);
                    trendingRecyclerView.setAdapter(adapter);
                }

            }

        });


    }

    /**
     * Adds the error view to the list's parent with fill-parent RelativeLayout params and
     * registers it as the list's empty view; no adapter is set on this path.
     */
    public void showTrendingError() {
        ViewGroup parent = (ViewGroup) trendingRecyclerView.getParent();
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        parent.addView(errorView);
        trendingRecyclerView.setEmptyView(errorView);
    }


    /**
     * The cast succeeds only when the host is a MintGifStoreActivity.
     */
    @Override
    public void onTrendClick(String trend) {
        ((MintGifStoreActivity) getActivity()).applySearchQuery(trend);
    }
}
