/*
 * Fills a horizontal list with one fixed save-to-gallery row followed by apps that accept an
 * attach-data intent. A tap becomes either a save request or an explicit ACTION_ATTACH_DATA launch
 * for the file at uri. Row 0 is always the gallery row and row n shows items[n - 1], so every
 * lookup in binding and clicking subtracts one. The isImage flag chooses the row count, the
 * gallery row's label, the save destination tag and the MIME type sent. After each tap, whether it
 * worked or not, a share counter in UiPrefs is changed and applied and the dismiss listener is
 * called.
 */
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
import java.util.ArrayList;
import java.util.List;

public class ChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private PackageManager packageManager;
    /**
     * Always replaced by the constructor argument, which may be null; getItemCount then reports no
     * rows at all, not even the gallery row.
     */
    private List<ResolveInfo> items = new ArrayList<>();
    private boolean isImage;
    private ChooserDismissListener dismissListener;
    private int position;
    /**
     * Both the save and the share paths use only uri.getPath(), so this URI is treated as a local
     * file path.
     */
    private Uri uri;
    private Boolean setAsMode;
    private SaveListener saveListener;

    /**
     * Optional; when it is null, tapping the gallery row saves nothing but still updates the
     * counters and dismisses.
     */
    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public ChooserAdapter(Context context, boolean isImage, Uri uri, ChooserDismissListener dismissListener,
                          int position, Boolean setAsMode, List<ResolveInfo> set_items, PackageManager packageManager) {
        this.context = context;
        this.isImage = isImage;
        this.uri = uri;
        this.dismissListener = dismissListener;
        this.setAsMode = setAsMode;
        this.position = position;
        this.items = set_items;
        this.packageManager = packageManager;
    }

    @Override
    public int getItemCount() {
        // For images the count is items.size() + 1 to make room for the gallery row at 0, e.g. 4
        // apps give 5 rows. For GIFs it is items.size(); StickyShareDialog passes a one-element
        // placeholder list for GIFs, which yields one row, the gallery row.
        if (!isImage)
            return items != null ? items.size() : 0;
        else
            return items != null ? items.size() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChooserViewHolder chooserViewHolder = (ChooserViewHolder) holder;
        // set data here
        if (position == 0) {
            // Row 0 never reads items, so the placeholder entry passed for GIFs is never bound.
            chooserViewHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_save_in_gallery));
            if (isImage)
                chooserViewHolder.label.setText(context.getResources().getString(R.string.save_in_gallery));
            else
                chooserViewHolder.label.setText(context.getResources().getString(R.string.gallery));
        } else {
            // Every other row reads items at position - 1 and loads its icon and label from the
            // PackageManager while binding.
            chooserViewHolder.icon.setImageDrawable(items.get(position - 1).loadIcon(packageManager));
            // Any app whose label contains the text WhatsApp shows a fixed resource label instead
            // of its own name.
            if (items.get(position - 1).loadLabel(packageManager).toString().contains("WhatsApp"))
                chooserViewHolder.label.setText(R.string.whatsapp_profile_pic);
            else
                chooserViewHolder.label.setText(items.get(position - 1).loadLabel(packageManager));
        }
        chooserViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int sdk = android.os.Build.VERSION.SDK_INT;
                // The position is read at click time rather than captured during binding, so it
                // reflects the holder's current place in the adapter.
                int pos = holder.getAdapterPosition();
                if (isImage) {
                    // user wants to share image
                    if (pos == 0) {
                        // user wants to save image in gallery
                        try {
                            if (saveListener != null) {
                                // Hands the raw file path to the listener with the destination tag
                                // stickers; the listener decides where and how to save.
                                saveListener.onSave(uri.getPath(), "stickers");
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    } else {
                        // user wants to share image
                        try {
                            try {
                                // An explicit component built from the tapped entry sends the
                                // intent straight to that activity, with no system chooser in
                                // between.
                                ComponentName componentName = new ComponentName(items.get(pos - 1).activityInfo.applicationInfo.packageName,
                                        items.get(pos - 1).activityInfo.name);
                                // The file is exposed through the app's FileProvider authority, so
                                // the receiver gets a content URI rather than a file path;
                                // getUriForFile throws if the file lies outside the provider's
                                // configured paths, and that lands in the catch below, which only
                                // logs.
                                Uri uriForIntent = FileProvider.getUriForFile(context, AppConstants2.FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
                                if (sdk >= android.os.Build.VERSION_CODES.M) {
                                    // From API 23 access is also granted directly to the target
                                    // package, so it does not rest only on the intent's flags.
                                    context.getApplicationContext().grantUriPermission(componentName.getPackageName(), uriForIntent,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setComponent(componentName);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is
                                    // started from a context that may not be an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setDataAndType(uriForIntent, "image/*");
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setComponent(componentName);
                                    // Below API 23 read access travels as an intent flag; the type
                                    // also travels as a "mimeType" extra.
                                    intent.putExtra("mimeType", "image/*");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(uriForIntent, "image/*");
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                } else {
                    // user wants to share gif
                    if (pos == 0) {
                        // user wants to save gif in gallery
                        try {
                            if (saveListener != null) {
                                // Same hand-off as the image case, but with the destination tag
                                // gifs.
                                saveListener.onSave(uri.getPath(), "gifs");
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    } else {
                        // user wants to share gif
                        try {
                            try {
                                ComponentName componentName = new ComponentName(items.get(pos - 1).activityInfo.applicationInfo.packageName,
                                        items.get(pos - 1).activityInfo.name);
                                // Mirrors the image branch except that the MIME type is image/gif,
                                // both as the data type and in the mimeType extra.
                                Uri uriForIntent = FileProvider.getUriForFile(context, AppConstants2.FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
                                if (sdk >= android.os.Build.VERSION_CODES.M) {
                                    context.getApplicationContext().grantUriPermission(componentName.getPackageName(), uriForIntent,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setComponent(componentName);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setDataAndType(uriForIntent, "image/gif");
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setComponent(componentName);
                                    intent.putExtra("mimeType", "image/gif");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(uriForIntent, "image/gif");
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }
                // Runs after both the save and the share branches, including when they failed and
                // only logged, so every tap counts as a share and closes the chooser. Images and
                // GIFs update different counters.
                if (isImage) {
                    UiPrefs.getInstance().incrementStickerShareCount();
                } else {
                    UiPrefs.getInstance().recordStickerShare();
                }
                UiPrefs.getInstance().apply();
                // StickyShareDialog passes itself as this listener, so this call closes the
                // dialog.
                dismissListener.onDismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // One view type serves all rows, including the gallery row; attachToRoot false leaves
        // adding the view to RecyclerView.
        return new ChooserViewHolder(inflater.inflate(R.layout.item_chooser_horizontal_set_as, parent, false));
    }

    /**
     * Looks up its three views once at creation, so binding does not search the layout each time.
     */
    public class ChooserViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public LinearLayout container;

        public ChooserViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.name);
            container = view.findViewById(R.id.containerLayout);
        }
    }

    /**
     * Called after every tap on any row, once the save or share attempt has finished.
     */
    public interface ChooserDismissListener {
        void onDismiss();
    }

    public interface SaveListener {
        /**
         * path is uri.getPath() of the content and destination is either stickers or gifs, chosen
         * by isImage.
         */
        void onSave(String path, String destination);
    }

}
