package com.quadarix.bobbleapp.staticcontent.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;

import java.io.File;
import java.util.List;

/**
 * Share row of the share sheet: one tile per app that takes ACTION_SEND for the content's type.
 * Tapping a tile sends the file to that app through the file provider, records a share and tells
 * the listener.
 */
public class ShareChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Uri uri;
    private final boolean isImage;
    private final OnShareListener shareListener;
    private final List<ResolveInfo> items;
    private final PackageManager packageManager;

    public ShareChooserAdapter(Context context, Uri uri, boolean isImage, OnShareListener shareListener,
                               int tabIndex, Boolean setAsMode, List<ResolveInfo> items, PackageManager packageManager) {
        this.context = context;
        this.uri = uri;
        this.isImage = isImage;
        this.shareListener = shareListener;
        this.items = items;
        this.packageManager = packageManager;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chooser_horizontal_set_as, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        ResolveInfo info = items.get(position);
        shareViewHolder.icon.setImageDrawable(info.loadIcon(packageManager));
        shareViewHolder.label.setText(info.loadLabel(packageManager));
        shareViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                try {
                    ResolveInfo target = items.get(pos);
                    ComponentName componentName = new ComponentName(target.activityInfo.applicationInfo.packageName,
                            target.activityInfo.name);
                    Uri uriForIntent = FileProvider.getUriForFile(context, AppConstants2.FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setComponent(componentName);
                    intent.setType(isImage ? "image/*" : "image/gif");
                    intent.putExtra(Intent.EXTRA_STREAM, uriForIntent);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    DebugLog.logException(e);
                    return;
                }
                if (isImage) {
                    UiPrefs.getInstance().incrementStickerShareCount();
                } else {
                    UiPrefs.getInstance().recordStickerShare();
                }
                UiPrefs.getInstance().apply();
                shareListener.onShare();
            }
        });
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public LinearLayout container;

        public ShareViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.name);
            container = view.findViewById(R.id.containerLayout);
        }
    }

    public interface OnShareListener {
        void onShare();
    }
}
