/*
 * Shows the details of one sticker pack in a grid, and lets the user download the pack's banner
 * image and share it. onCreate reads the pack and banner data from the launching intent, fetches
 * the pack's stickers from NetworkApi and hands them to StickerDetailAdapter. It also listens on
 * the app-wide bus for ContentQuota events about this pack to keep the adapter's button state
 * current. A download click publishes a downloading state, downloads the PNG, then stores a
 * StickerPackDownloadModel row in Room and publishes a downloaded or queued state. The network
 * request and the bus subscription are both held in disposables until onDestroy.
 */
package com.quadarix.bobbleapp.staticcontent.stickers;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleKeyboardBaseActivity;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.custom.CustomErrorView;
import com.quadarix.bobbleapp.custom.ThemedProgressBar;
import com.quadarix.bobbleapp.custom.EmptyRecyclerView;
import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.prefs.AiInvitePrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.ContentQuota;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.stickers.adapter.StickerDetailAdapter;
import com.quadarix.bobbleapp.staticcontent.stickers.adapter.StickerPackAdapter;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.DownloadRequestBuilder;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.util.AnalyticsConstants;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayDensity;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;

import app.helpers.AppUtils;



import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class StickerPackDetailActivity extends BobbleKeyboardBaseActivity implements StickerDetailAdapter.StickerDetailListener {

    /**
     * Grid of stickers; its layout manager is set only after the pack details arrive, in
     * applyGridLayout.
     */
    private EmptyRecyclerView stickersRecyclerView;
    private StickerDetailAdapter stickerAdapter=new StickerDetailAdapter();
    /**
     * Density bucket of this screen, sent with the sticker detail request; startBannerDownload
     * does nothing while it is null.
     */
    private String densityBucket;
    /**
     * Banner image URI, used for sharing and stored as the banner URL, plus the PNG URL that
     * startBannerDownload fetches.
     */
    private String currentImage,apiStickerInPng;
    private StickerPack stickerPack;
    private ThemedProgressBar progressBar;
    private CustomErrorView errorView;
    /**
     * Holds the sticker detail request and the bus subscription so both are cancelled together in
     * onDestroy.
     */
    private CompositeDisposable disposables=new CompositeDisposable();
    /**
     * packId stays 0 when the intent carries no pack; bannerPosition defaults to -1 and is passed
     * back in every published ContentQuota.
     */
    private int packId,bannerPosition;
    private ImageView shareIcon;
    /**
     * Intent extra keys read in onCreate.
     */
    public static String categoryExtraKey = "mCurrentApiStickerCategory";
    public static String currentImageKey="currentImage";
    public static String apiStickerInPngKey="currentApiStickerInPng";
    public static String bannerDownloadingStatusKey="currentBannerDownloadingStatus";
    public static String bannerPositionKey="currentBannerPosition";
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Publishes the adapter's current button state so listeners for this pack can update; it
        // reads stickerPack, so it relies on the intent having supplied one.
        BobbleApp.getInstance().bus().publish(new ContentQuota(true, stickerPack.getId(), stickerAdapter.getButtonState(),bannerPosition));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_detail);
        shareIcon=findViewById(R.id.share_icon);
        shareIcon.setVisibility(View.GONE);

        //title of activity
        TextView toolbarTitle =  findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.sticker_store));

        //initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set back button listener
        AppCompatImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //initialize density bucket
        densityBucket = DisplayDensity.getDensityBucket(this);
        stickerAdapter.setListener(this);
        // When the intent is null, none of the views, listeners or requests below are set up.
        Intent intent = getIntent();
        if (intent != null) {
            stickerPack = intent.getParcelableExtra(categoryExtraKey);
            currentImage=intent.getStringExtra(currentImageKey);
            apiStickerInPng=intent.getStringExtra(apiStickerInPngKey);
            // The download state shown by the caller's banner seeds the adapter's button, so both
            // screens start out matching.
            int bannerDownloadingStatus = intent.getIntExtra(bannerDownloadingStatusKey, StickerPackAdapter.STATE_NONE);
            bannerPosition = intent.getIntExtra(bannerPositionKey,-1);
            stickerAdapter.setButtonState(bannerDownloadingStatus);
            if (stickerPack!=null){
                packId=stickerPack.getId();
            }
            stickersRecyclerView = findViewById(R.id.stickers_detail_recyclerview);
            progressBar = findViewById(R.id.sticker_progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            errorView = findViewById(R.id.error_view);
            errorView.setVisibility(View.GONE);
            // Offline, the request is skipped and the error view replaces the progress bar;
            // nothing here retries it later.
            if (NetworkInfoHelper.isNetworkConnected(this)){
                loadStickerPack();
            }else{
                showErrorView();
                shareIcon.setVisibility(View.GONE);
            }
            // keep the download button in sync with state events for this pack
            disposables.add(BobbleApp.getInstance().bus().objectStream()
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object object) {
                            if (object instanceof ContentQuota) {
                                ContentQuota packState = (ContentQuota) object;
                                if (packState != null && packState.getPackId() == packId) {
                                    stickerAdapter.setButtonState(packState.getDownloadState());
                                }
                            }
                        }
                    }));
            ContentAnalytics.trackStickerPackDetailLanded(packId);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are ignored by isClickAllowed.
                    if(!BobbleUtils.isClickAllowed()){
                        return;
                    }
                    // Loads the banner as a bitmap; loadBannerImage then saves it and opens the
                    // share chooser.
                    loadBannerImage(Uri.parse(currentImage));
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("pack",packId);
                    } catch (JSONException e) {
                        DebugLog.logException(e);
                    }
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Disposing stops the detail request and the bus subscription, so their callbacks
            // cannot touch views after the activity is destroyed.
            disposables.dispose();
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    private void loadStickerPack() {
        NetworkApi networkApi = NetworkApi.getInstance();
        //fetching the details of this sticker pack
        networkApi.getStickerDetail(packId, densityBucket).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPack>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(StickerPack stickerPack) {
                // A null pack changes nothing, so the progress bar stays visible.
                if (stickerPack != null) {
                    List<Sticker> achievedStickers = stickerPack.getStickers();
                    int stickerSize=achievedStickers.size();
                    // Pads the list to a multiple of three. For 7 stickers, 7 % 3 = 1 gives 2
                    // fillers and 9 items. For 9 stickers the result is 3, which the loop
                    // condition excludes, so no fillers are added.
                    int fillerStickerCount=3 - (stickerSize %3);
                    for (int i = 0; i < fillerStickerCount && fillerStickerCount!=3; i++) {
                        //adding dummy sticker to align the grid of set in layout center
                        achievedStickers.add(new Sticker());
                    }
                    // The adapter gets the pack from the intent, not the one just fetched, and
                    // gets stickerSize, the count before padding.
                    stickerAdapter.setData(achievedStickers, StickerPackDetailActivity.this,StickerPackDetailActivity.this.stickerPack,currentImage,stickerSize);
                    // The count passed here includes the filler stickers, so they also take
                    // one-third-width cells.
                    applyGridLayout(stickersRecyclerView,achievedStickers.size());
                    stickersRecyclerView.setAdapter(stickerAdapter);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                 // Any failure of the request, including a network error, ends in the same error
                 // view.
                 showErrorView();
            }
        });
    }

    /**
     * Hides the progress bar and shows the error view.
     */
    private void showErrorView() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Setting the sticker recycler view with three stickers in one row;
     * the first item and every item after the stickers take the whole row
     *
     * @param recyclerView recycler view in which sticker will be shown
     * @param totalStickerInPack total number of sticker in each sticker pack
     */
    private void applyGridLayout(RecyclerView recyclerView, int totalStickerInPack) {
        // A grid of 9 spans lets each item use 3 spans, for three per row, or all 9, for a full
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(StickerPackDetailActivity.this, 9);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0){
                    return 9;
                }
                // Positions 1 to totalStickerInPack take 3 spans, and any position after them
                // takes the full row. With 9 items, positions 1–9 form three rows of three and
                // position 10 onward spans the row.
                if (totalStickerInPack + 1 > position)
                    return 3;
                else
                    return 9;

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }


    @Override
    public void onDownloadClick() {
        // Analytics and the downloading state are sent before the download starts, so the button
        // changes right away.
        ContentAnalytics.trackStickerPackDownloaded(false,packId,null,null);
        BobbleApp.getInstance().bus().publish(new ContentQuota(true, stickerPack.getId(),StickerPackAdapter.STATE_DOWNLOADING,bannerPosition));
        startBannerDownload(stickerPack);
    }

    private void startBannerDownload(StickerPack stickerPack) {
        // The request is only started once densityBucket is set in onCreate.
        if(densityBucket == null){
            return;
        }
        // The download is named after the pack id with a png type under "sticker_pack", the same
        // folder name and id that downloadPack uses to build the stored path.
        ANRequest request = new DownloadRequestBuilder(this, apiStickerInPng, "sticker_pack", "png")
                .setFileName(stickerPack.getId().toString())
                .build();
        request.startDownload(new PackDownloadCallback(this, stickerPack));

    }

    /**
     * A static class holding only a weak reference, so a pending download does not keep a finished
     * activity alive. When the activity has been collected, the result is dropped and no state is
     * published.
     */
    public static class PackDownloadCallback implements DownloadListener {
        private WeakReference<StickerPackDetailActivity> activityRef;
        private StickerPack pack;

        public PackDownloadCallback(StickerPackDetailActivity activity, StickerPack pack) {
            this.activityRef = new WeakReference<>(activity);
            this.pack = pack;
        }

        @Override
        public void onDownloadComplete() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // On success the activity records the pack in the database through downloadPack and
            // saveStickerPack.
            activityRef.get().downloadPack(pack);
        }

        @Override
        public void onError(ANError error) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // On failure the pack is published as queued.
            activityRef.get().onDownloadError(pack);
        }
    }


    public void loadBannerImage(Uri uri) {
        // Skips Glide when the activity is no longer alive, since Glide.with needs a live context.
        if (!BobbleUtils.isContextAlive(StickerPackDetailActivity.this))
            return;
        // CustomTarget delivers the decoded bitmap; onLoadCleared has nothing to release because
        // the bitmap is only passed straight on to shareStickerPackImage.
        Glide.with(this).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                shareStickerPackImage(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Builds "<private dir>/sticker_pack/<id>.png". Only this path is stored as the icon URI; the
     * file is not checked here.
     */
    public void downloadPack(StickerPack stickerPack) {
        StringBuilder destPath = new StringBuilder();
        AppUtils.appendPrivateDirectory(destPath);
        destPath.append(File.separator)
                .append("sticker_pack").append(File.separator)
                .append(stickerPack.getId().toString()).append(".png");
        saveStickerPack(stickerPack,destPath.toString());
    }

    public void onDownloadError(StickerPack pack) {
        // Any download error reverts the pack to the queued state.
        BobbleApp.getInstance().bus().publish(new ContentQuota(true, pack.getId(),StickerPackAdapter.STATE_QUEUED,bannerPosition));
        JSONObject jsonObject = new JSONObject();
        try {
            // The log reads the pack id from the activity field, not from the pack parameter.
            jsonObject.put("pack_downloaded", stickerPack.getId());
            EventLogger2.getInstance().logEventLegacy("setting", AnalyticsConstants.clickedDownloadOnStickerPackDetail, "", AnalyticsConstants.stickerPackDetail, AnalyticsConstants.counter1, jsonObject.toString());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    private void shareStickerPackImage(Bitmap bitmap) {
        Callable<Uri> callable = new Callable<Uri>() {
            @Override
            public Uri call() {
                // Writing the bitmap to storage runs on the io scheduler so the main thread is not
                // blocked; the returned Uri goes into the share intent.
                return BobbleUtils.saveImageAndGetUri(StickerPackDetailActivity.this,bitmap);
            }
        };

        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Uri>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I found some awesome stickers for you. They're called " + stickerPack.getName() + ". Download #MintKeyboard from "+ AiInvitePrefs.getInstance().getDefaultInviteShareText());
                // Lets the receiving app read the image Uri, which it could not open without this
                // grant.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the target app. This subscription is not kept in
                // disposables, so it is not cancelled in onDestroy.
                startActivity(Intent.createChooser(shareIntent, "Share Pack"));
            }

            @Override
            public void onError(Throwable e) {
                // A failure to save the image shows a generic toast, and no share sheet opens.
                Toast.makeText(StickerPackDetailActivity.this,AppUtils.startBuilder("").append(getString(R.string.some_error_occured)).toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveStickerPack(StickerPack stickerPack, String destPath){
            // The model joins the download result (destPath) with the intent's banner URI and the
            // pack's name and description. It is flagged as not auto-downloaded and not yet
            // visited.
            Callable<StickerPackDownloadModel> callable = new Callable<StickerPackDownloadModel>() {
                @Override
                public StickerPackDownloadModel call() {
                    StickerPackDownloadModel packDownloadModel = new StickerPackDownloadModel();
                    packDownloadModel.setIds(stickerPack.getId());
                    packDownloadModel.setIconUri(destPath);
                    packDownloadModel.setDescription(stickerPack.getDescription());
                    packDownloadModel.setBannerUrl(currentImage);
                    packDownloadModel.setName(stickerPack.getName());
                    packDownloadModel.setIsAutoDownloaded(false);
                    packDownloadModel.setVisited(false);
                    // The Room insert runs inside the callable, and so on the io scheduler,
                    // because Room rejects database access on the main thread by default.
                    BobbleRoomDB.getDatabase().getStickerPackDownloadDao().insert(packDownloadModel);
                    return packDownloadModel;
                }
            };

            Single.fromCallable(callable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<StickerPackDownloadModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(StickerPackDownloadModel packDownloadModel) {
                    // Only after the row is stored is the pack published as downloaded. This event
                    // carries true as its first argument, while the error path below passes false.
                    BobbleApp.getInstance().bus().publish(new ContentQuota(true, stickerPack.getId(),StickerPackAdapter.STATE_DOWNLOADED,bannerPosition));
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pack_downloaded", StickerPackDetailActivity.this.stickerPack.getId());
                        // Success is logged with AnalyticsConstants.one, while both failure paths
                        // log with counter1.
                        EventLogger2.getInstance().logEventLegacy("setting", AnalyticsConstants.clickedDownloadOnStickerPackDetail, "", AnalyticsConstants.stickerPackDetail, AnalyticsConstants.one, jsonObject.toString());
                    } catch (JSONException e) {
                        DebugLog.logException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed insert reverts the pack to queued, logs the attempt and shows the
                    // generic error toast.
                    BobbleApp.getInstance().bus().publish(new ContentQuota(false, stickerPack.getId(),StickerPackAdapter.STATE_QUEUED,bannerPosition));
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pack_downloaded", StickerPackDetailActivity.this.stickerPack.getId());
                        EventLogger2.getInstance().logEventLegacy("setting", AnalyticsConstants.clickedDownloadOnStickerPackDetail, "", AnalyticsConstants.stickerPackDetail, AnalyticsConstants.counter1, jsonObject.toString());
                    } catch (JSONException ex) {
                        DebugLog.logException(ex);
                    }
                    Toast.makeText(StickerPackDetailActivity.this,AppUtils.startBuilder("").append(getString(R.string.some_error_occured)).toString(), Toast.LENGTH_SHORT).show();
                }
            });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
