/*
 * Shows a row of app tiles whose icons come from the package manager, with colour tiles standing
 * in while the app list is empty. Binding a position starts an icon load on a computation thread,
 * delivers the result on the main thread and hands it to Glide. Each pending load is tracked both
 * per position and per holder, so a rebind can cancel the old one and detaching cancels all of
 * them. A tap builds a share message from the app's package name, passes it to the listener and
 * logs a click. Under a LinearLayoutManager, scrolling reports the furthest fully visible position
 * to AdEvents.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.BiConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.appnext.AppNextAdsCache;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.AdEvents;
import com.quadarix.bobbleapp.custom.RoundCornerImageView;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;



import java.util.ArrayList;
import java.util.List;

public class MyAppsAdapter extends RecyclerView.Adapter<MyAppsAdapter.MyAppsViewHolder> {

    private static final String LOG_TAG = "d";
    private final Context context;
    /**
     * One slot per app position, sized from the list given to the constructor, holding the last
     * icon load started for that position or null.
     */
    private final Disposable[] loadRequests;
    /**
     * Tile colours chosen as colors.get(position % colors.size()), so the list must not be empty;
     * with 3 colours, position 4 uses index 1.
     */
    private final List<Integer> colors;
    private final OnAppClickListener listener;
    /**
     * The caller's list itself is kept, and it is read by position on both bind and tap.
     */
    private ArrayList<AppNextAdsCache.AppInfo> apps;
    /**
     * Empty means onAppClicked uses its built-in message instead of this text.
     */
    private String shareText = "";
    /**
     * Kept so that onDetachedFromRecyclerView can remove the same listener instance it added.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public interface OnAppClickListener {
        void clickOnItemInMyApps(String shareMessage);
    }

    public MyAppsAdapter(Context context, ArrayList<AppNextAdsCache.AppInfo> apps, List<Integer> colors,
                         OnAppClickListener listener, String shareText) {
        this.context = context;
        this.apps = apps;
        this.loadRequests = new Disposable[apps.size()];
        this.colors = colors;
        this.listener = listener;
        // The stored share text replaces the empty default only when both the model and its
        // message are non-null.
        AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
        if (appNextAdsModel != null) {
            if (appNextAdsModel.getAppShareTextMessage() != null) {
                this.shareText = appNextAdsModel.getAppShareTextMessage();
            }
        }

    }

    @NonNull
    @Override
    public MyAppsAdapter.MyAppsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_app_next_ad_card_view, parent, false);
        return new MyAppsAdapter.MyAppsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Placeholder tiles while there are no apps
        if (apps.size() == 0) {
            // With five placeholders and three colours, positions 3 and 4 reuse the first two
            // colours.
            return 5;
        }
        return apps.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // getItemCount returns at least 5 when the list is empty, so this test in effect depends
        // only on the layout manager type.
        if (lm instanceof LinearLayoutManager && getItemCount() > 0) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The result is -1 when no item is fully visible, and those values are not
                    // reported.
                    int maxDisplayPosition = llm.findLastCompletelyVisibleItemPosition();
                    if (maxDisplayPosition > -1) {
                        AdEvents.updateMaxDisplayPosition(maxDisplayPosition);
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes the listener added in onAttachedToRecyclerView, so attaching again does not
        // stack a second one.
        recyclerView.removeOnScrollListener(scrollListener);
        // Only positions that started an icon load hold a request. Slots are left as they are
        // after dispose() is called.
        for (Disposable loadRequest : loadRequests) {
            if (loadRequest != null) {
                loadRequest.dispose();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyAppsViewHolder viewHolder, int position) {
        try {
            // An empty list only paints a colour tile, with no icon load and no click listener.
            if (apps.size() > 0) {
                if (BobbleUtils.isContextAlive(context)) {
                    // A recycled holder may still have a request for its previous position, and
                    // this position may have one too. Both are ended before a new one is stored.
                    if (viewHolder.loadRequest != null) {
                        viewHolder.loadRequest.dispose();
                    }
                    if (loadRequests[position] != null) {
                        loadRequests[position].dispose();
                        loadRequests[position] = null;
                    }
                    AppNextAdsCache.AppInfo appInfo = apps.get(viewHolder.getAdapterPosition());
                    // Icon is loaded off the main thread and shown on the main thread
                    BiConsumerSingleObserver<Drawable> loadRequest = new BiConsumerSingleObserver<>(
                            (drawable, throwable) -> showIcon(position, viewHolder, drawable, throwable));
                    // A missing package makes loadAppIcon throw, and BiConsumerSingleObserver then
                    // calls showIcon with a null drawable and the error.
                    Single.fromCallable(() -> loadAppIcon(appInfo))
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(loadRequest);
                    // The array slot lets detach cancel every load, and the holder field lets the
                    // next bind of this holder cancel it.
                    loadRequests[position] = loadRequest;
                    viewHolder.loadRequest = loadRequest;
                }
                viewHolder.appIcon.setOnClickListener(view -> onAppClicked(viewHolder, view));
            } else
                viewHolder.appIcon.setImageDrawable(new ColorDrawable(colors.get(position % colors.size())));
        } catch (Exception e) {
            // Any failure during binding is only printed, and the tile keeps whatever it last
            // showed.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the computation scheduler; it throws NameNotFoundException when the package is not
     * installed.
     */
    private Drawable loadAppIcon(AppNextAdsCache.AppInfo appInfo) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(appInfo.packageName, 0).loadIcon(context.getPackageManager());
    }

    /**
     * Called on the main thread with exactly one of drawable and t set, so it either shows the
     * icon or logs the error.
     */
    private void showIcon(int position, MyAppsViewHolder viewHolder, Drawable drawable, Throwable t) {
        if (drawable != null) {
            // Glide shows the position's colour as a placeholder until the drawable is set.
            Glide.with(context).asDrawable().load(drawable)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .placeholder(new ColorDrawable(colors.get(position % colors.size())))
                    .into(viewHolder.appIcon);
        }

        if (t != null) {
            DebugLog.logErrorWithException(LOG_TAG, "Error in loading icon", t);
        }
    }

    /**
     * Uses the holder's position at tap time, so a holder no longer bound (position -1) or a
     * position past the list sends nothing.
     */
    private void onAppClicked(MyAppsViewHolder holder, View view) {
        if (listener != null) {
            if (holder.getAdapterPosition() < 0) return;
            if (holder.getAdapterPosition() < apps.size()) {
                // With share text "Try this" and package com.example.app, the message is "Try
                // this", a space, then the store details link ending in id=com.example.app.
                listener.clickOnItemInMyApps(shareText.isEmpty() ? "Check out this amazing app: https://play.google.com/store/apps/details?id=" + apps.get(holder.getAdapterPosition()).packageName
                        : shareText + " " + "https://play.google.com/store/apps/details?id=" + apps.get(holder.getAdapterPosition()).packageName);
                // The click event carries the package name, the my-app ad type and the tapped
                // position as strings.
                AdEvents.logMyAppAdClicked(apps.get(holder.getAdapterPosition()).packageName, "", AdEvents.adTypeMyApp + "", "", holder.getAdapterPosition() + "");
            }
        }
    }

    public static class MyAppsViewHolder extends RecyclerView.ViewHolder {

        public RoundCornerImageView appIcon;
        public AppCompatImageView shareIcon;
        /**
         * The icon load last started from this holder, disposed before the holder is bound again.
         */
        private Disposable loadRequest;

        public MyAppsViewHolder(@NonNull View itemView) {
            super(itemView);
            shareIcon = itemView.findViewById(R.id.share_icon);
            appIcon = itemView.findViewById(R.id.app_icon);
        }
    }
}
