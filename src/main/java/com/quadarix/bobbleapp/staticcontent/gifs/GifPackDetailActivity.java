/*
 * Loads a GIF pack's details from the pack passed in the intent, shows them in a three-column grid
 * and handles the download button. A download runs in three steps: onDownloadClick marks the pack
 * loading and fetches the icon file, PackDownloadCallback relays the outcome, and savePack writes
 * the Room row on the io scheduler before marking the pack done. Each state change is set on the
 * adapter and posted on the app bus with the store position, so the store list can follow it. The
 * detail load and the Room write are disposed in onDestroy.
 */
package com.quadarix.bobbleapp.staticcontent.gifs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.ContentLimits;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.gifs.adapter.GifPackDetailAdapter;
import com.quadarix.bobbleapp.staticcontent.gifs.adapter.GifPackStoreAdapter;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.Gif;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.util.DisplayDensity;

import app.helpers.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Detail screen of a GIF pack opened from the GIF store: banner, the pack's gifs three to a row and
 * the download button. Downloading saves the pack icon to gif_pack/<id>.png and a Room row, and
 * posts the state on the app bus as ContentLimits, as the store list does.
 */
public class GifPackDetailActivity extends BobbleKeyboardBaseActivity implements GifPackDetailAdapter.DownloadClickListener {

    /**
     * Intent keys the store screen fills; only EXTRA_GIF_PACK is required, and the others fall
     * back to null, STATE_NONE or -1.
     */
    public static final String EXTRA_GIF_PACK = "extra.gifPack";
    public static final String EXTRA_BANNER_URL = "extra.bannerUrl";
    public static final String EXTRA_DOWNLOAD_STATE = "extra.downloadState";
    public static final String EXTRA_POSITION = "extra.position";
    public static final String EXTRA_ICON_URL = "extra.iconUrl";

    private final GifPackDetailAdapter adapter = new GifPackDetailAdapter();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView gifsRecyclerView;
    private View progressBar;
    private View errorView;
    private GifPack gifPack;
    private String bannerUrl;
    private String iconUrl;
    private String densityBucket;
    /**
     * Row of the pack in the store list, echoed in each bus message; -1 when not passed.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the sticker pack detail layout; the share icon is hidden and the title set to the
        // GIF store.
        setContentView(R.layout.activity_sticker_pack_detail);
        ImageView shareIcon = findViewById(R.id.share_icon);
        shareIcon.setVisibility(View.GONE);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.gif_store));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gifsRecyclerView = findViewById(R.id.stickers_detail_recyclerview);
        progressBar = findViewById(R.id.sticker_progress_bar);
        errorView = findViewById(R.id.error_view);
        densityBucket = DisplayDensity.getDensityBucket(this);

        Intent intent = getIntent();
        gifPack = intent.getParcelableExtra(EXTRA_GIF_PACK);
        bannerUrl = intent.getStringExtra(EXTRA_BANNER_URL);
        iconUrl = intent.getStringExtra(EXTRA_ICON_URL);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        // Set before any data, so the button shows the state the store already knows, e.g. a
        // download still in progress.
        adapter.setDownloadState(intent.getIntExtra(EXTRA_DOWNLOAD_STATE, GifPackStoreAdapter.STATE_NONE));
        adapter.setListener(this);
        // Without a pack there is nothing to load; the error view replaces the progress bar and
        // loadGifPack is not called.
        if (gifPack == null) {
            showErrorView();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        loadGifPack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts the final state so the store row at position can update; skipped when no pack
        // arrived.
        if (gifPack != null) {
            BobbleApp.getInstance().bus().send(new ContentLimits(true, gifPack.getId(), adapter.getDownloadState(), position));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running detail load or Room write so their callbacks no longer touch views;
        // the icon download is guarded by the weak reference instead.
        disposables.dispose();
        super.onDestroy();
    }

    private void loadGifPack() {
        // The density bucket, read once in onCreate, is sent with the detail request.
        NetworkApi.getInstance().getGifDetail(gifPack.getId(), densityBucket)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GifPack>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(GifPack detail) {
                        List<Gif> gifs = detail.getGifs();
                        // A response with no gif list is shown as an error; the progress bar is
                        // hidden only by this success path or by showErrorView.
                        if (gifs == null) {
                            showErrorView();
                            return;
                        }
                        // The gif count goes to both the adapter and the span lookup, so they
                        // agree on where the gifs end.
                        adapter.setData(gifs, GifPackDetailActivity.this, gifPack, bannerUrl, gifs.size());
                        // The layout manager is set before the adapter, so the first layout
                        // already uses the spans.
                        applyGridLayout(gifs.size());
                        gifsRecyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorView();
                    }
                });
    }

    private void showErrorView() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The banner and the button take a whole row, each gif a third of it.
     */
    private void applyGridLayout(final int gifCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the banner, 1 to gifCount the gifs, anything after is the button;
                // e.g. with 5 gifs, positions 1 to 5 take one span and position 6 takes all three.
                return position == 0 || position > gifCount ? 3 : 1;
            }
        });
        gifsRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onDownloadClick() {
        // The analytics event comes first, then the loading state locally and on the bus, and only
        // then the request.
        ContentAnalytics.trackGifPackDownloaded(false, gifPack.getId(), null, null);
        adapter.setDownloadState(GifPackStoreAdapter.STATE_LOADING);
        BobbleApp.getInstance().bus().send(new ContentLimits(false, gifPack.getId(), GifPackStoreAdapter.STATE_LOADING, position));
        // The icon is named <id>.png under the gif_pack folder; savePack rebuilds that same path.
        ANRequest request = new DownloadRequestBuilder(this, iconUrl, "gif_pack", "png")
                .setFileName(gifPack.getId().toString()).build();
        request.startDownload(new PackDownloadCallback(this));
    }

    /**
     * Holds the activity weakly; a result arriving after it is gone is dropped.
     */
    public static class PackDownloadCallback implements DownloadListener {
        private final WeakReference<GifPackDetailActivity> activityRef;

        public PackDownloadCallback(GifPackDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDownloadComplete() {
            if (activityRef.get() != null) {
                // The Room write starts only after the file download reports completion.
                activityRef.get().savePack();
            }
        }

        @Override
        public void onError(ANError error) {
            if (activityRef.get() != null) {
                activityRef.get().onDownloadFailed();
            }
        }
    }

    /**
     * Same record as the store list writes: the icon path, description, banner URL and name.
     */
    private void savePack() {
        // Rebuilds the path of the downloaded icon from the private directory, e.g. pack 42 gives
        // <private dir>/gif_pack/42.png.
        StringBuilder path = new StringBuilder();
        AppUtils.appendPrivateDirectory(path);
        path.append(File.separator).append("gif_pack").append(File.separator).append(gifPack.getId().toString()).append(".png");
        final String localPath = path.toString();
        // The insert runs on the io scheduler, off the main thread, and only the result returns to
        // the main thread to touch the adapter.
        Single.fromCallable(new Callable<GifPackDownloadModel>() {
            @Override
            public GifPackDownloadModel call() {
                GifPackDownloadModel model = new GifPackDownloadModel();
                model.setPackId(gifPack.getId());
                model.setPackName(localPath);
                model.setLocalPath(gifPack.getDescription());
                model.setDownloadUrl(bannerUrl);
                model.setThumbnailUrl(gifPack.getName());
                model.setDownloaded(false);
                BobbleRoomDB.getDatabase().getGifPackDownloadDao().insertPack(model);
                return model;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifPackDownloadModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(GifPackDownloadModel model) {
                // Done is reported only after the row is stored; a failed insert goes through
                // onDownloadFailed like a failed download.
                adapter.setDownloadState(GifPackStoreAdapter.STATE_DONE);
                BobbleApp.getInstance().bus().send(new ContentLimits(true, gifPack.getId(), GifPackStoreAdapter.STATE_DONE, position));
            }

            @Override
            public void onError(Throwable e) {
                onDownloadFailed();
            }
        });
    }

    private void onDownloadFailed() {
        // A failure puts the pack in the queued state, both on screen and on the bus, and tells
        // the user with a toast.
        adapter.setDownloadState(GifPackStoreAdapter.STATE_QUEUED);
        BobbleApp.getInstance().bus().send(new ContentLimits(false, gifPack.getId(), GifPackStoreAdapter.STATE_QUEUED, position));
        Toast.makeText(this, getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show();
    }
}
