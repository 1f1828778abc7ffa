/*
 * Shows each social media account as an icon in a RecyclerView and opens the account's URL in an
 * outside app when the icon is tapped. The list passed in is kept by reference, so the item count
 * and binding follow whatever it holds. onCreateViewHolder builds a bare image view sized from the
 * 12sdp dimension. onBindViewHolder loads the account's drawable with Glide, logs a display event
 * and attaches a click handler that logs the click and launches a view intent.
 */
package com.quadarix.bobbleapplite.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.events.SocialMediaEvents;
import com.quadarix.bobbleapplite.models.SocialMediaAccount;
import com.quadarix.bobbleapplite.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public final class SocialMediaIconsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<SocialMediaAccount> accountList;
    /**
     * The 12sdp dimension in pixels, read once in the constructor; it is the margin on all four
     * sides and, times 2.5, the icon height.
     */
    private final int twelveSdp;

    public SocialMediaIconsAdapter(Context context, List<SocialMediaAccount> accountList) {
        this.context = context;
        this.accountList = accountList;
        this.twelveSdp = (int) this.context.getResources().getDimension(R.dimen._12sdp);
    }

    private final AppCompatImageView getImageView() {
        AppCompatImageView imageView = new AppCompatImageView(this.context);
        // The height is truncated after scaling, so a 30px base gives a 75px icon; the width fills
        // the grid cell.
        RecyclerView.LayoutParams imageParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) (this.twelveSdp * 2.5)));
        imageParams.setMargins(this.twelveSdp, this.twelveSdp, this.twelveSdp, this.twelveSdp);
        imageView.setLayoutParams(imageParams);
        return imageView;
    }

    @Override
    public int getItemCount() {
        return this.accountList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SocialMediaAccount account = this.accountList.get(position);
        View itemView = holder.itemView;
        // Holders made by this adapter always wrap an AppCompatImageView, so the check only guards
        // the cast.
        if (itemView instanceof AppCompatImageView) {
            AppCompatImageView imageView = (AppCompatImageView) itemView;
            // When Utils rejects the context, no image is loaded and the view keeps whatever it
            // showed before.
            if (Utils.INSTANCE.isValidContextForGlide(this.context)) {
                Glide.with(this.context).load(account.getResId()).into(imageView);
            }
        }

        // Runs on every bind, so scrolling back or rebinding logs the display again.
        SocialMediaEvents.INSTANCE.logSocialMediaLinkDisplayed(account.getType().toString());

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account.getUrl()));
            // NEW_TASK lets startActivity work when the stored context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The click is logged before the launch, so it is recorded even if startActivity
            // throws.
            SocialMediaEvents.INSTANCE.logSocialMediaLinkClicked(account);
            this.context.startActivity(intent);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every item has the same kind of view.
        return new SocialMediaIconViewHolder(getImageView());
    }

    public static final class SocialMediaIconViewHolder extends RecyclerView.ViewHolder {
        public SocialMediaIconViewHolder(AppCompatImageView itemView) {
            super(itemView);
        }
    }
}
