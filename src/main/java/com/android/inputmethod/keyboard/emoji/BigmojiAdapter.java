/*
 * Shows a row of emoji suggestions, each an id paired with content that is a String, a Bitmap or a
 * File, and shares the one the user taps. getItemViewType picks the view type from the class of
 * the content, onCreateViewHolder inflates one suggestion layout for those three types, and
 * onBindViewHolder shows either text or an image. Binding also attaches a click handler that goes
 * through a static helper to shareRenderedEmoji, shareBitmap or shareFile. Every bound item is
 * queued as viewed, and the queue is logged in batches of ten and again when the adapter is
 * detached. Each share first sends the id to KeyFeedback's audio and then logs a share event
 * together with the id's share trackers.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.listeners.ContentUriChecker;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.StickerContentLoader;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.util.AnalyticsConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BitmapUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.ToastManager;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.views.holders.ItemViewHolder;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Transformation<Bitmap> bitmapTransformation = new CenterInside();
    private Context context;
    /**
     * Ordered (id, content) pairs, where the class of the content selects the view type. setItems
     * only clears and refills this list and never swaps in another list object.
     */
    private List<Pair<String, Object>> items = new ArrayList();
    /**
     * Highest position that has already played the entry animation. The value -1 means none yet,
     * so position 0 animates on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private int emojiCategory;
    private BobbleKeyboard keyboard;
    private boolean enabled = true;
    /**
     * Ids bound since the last flush that wrote a log. queueViewedEmoji keeps repeats out, and
     * logViewedBigmojis empties the list only after it has written its event.
     */
    private List<String> pendingViewedIds = new ArrayList();
    private final int itemTypeCount = 2;

    public static class BigmojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public BigmojiViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    public BigmojiAdapter(Context context, int emojiCategory) {
        this.context = context;
        // The keyboard is read once here and supplies the container package name for every event
        // this adapter logs.
        keyboard = KeyboardController.getInstance().getBobbleKeyboard();
        enabled = true;
        this.emojiCategory = emojiCategory;
    }

    /**
     * Builds the share event from the id, the session id, the container package and whether the id
     * is recent in this adapter's category, and stamps it in milliseconds. If the cache has share
     * trackers for the id, they are parsed and fired. Any exception is printed and swallowed, so a
     * failure in logging never interrupts a share.
     */
    private void logBigmojiShared(String emojiId) {
        try {
            boolean recentEmoji = EmojiDictionary.isRecentEmoji(emojiId, emojiCategory);
            JSONObject bigmojiObject = new JSONObject();
            bigmojiObject.put("emoji_id", emojiId);
            bigmojiObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            bigmojiObject.put("viewed_package", this.keyboard.getContainerPackageName());
            bigmojiObject.put("is_recent", recentEmoji ? 1 : 0);

            EventLogger2.getInstance().logEventWithTime(
                    AnalyticsConstants.kbEmojiSuggestionKey,
                    "content",
                    "bigmoji_shared",
                    bigmojiObject.toString(),
                    System.currentTimeMillis(),
                    AppConstants2.ItemCount.THREE);

            HashMap<String, String> shareTrackers = EmojiCache.getInstance().getShareTrackers();
            if (shareTrackers != null && shareTrackers.get(emojiId) != null) {
                ImpressionTracker.logMultiple(
                        StickerContentLoader.parseImpressions(shareTrackers.get(emojiId)),
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an id only once. When the list grows past nine entries it is flushed, so the tenth
     * distinct id bound triggers logViewedBigmojis. If that flush writes nothing, the list is
     * kept, and each later new id tries the flush again.
     */
    private synchronized void queueViewedEmoji(String emojiId) {
        if (!pendingViewedIds.contains(emojiId)) {
            pendingViewedIds.add(emojiId);
            if (pendingViewedIds.size() > 9) {
                logViewedBigmojis(pendingViewedIds);
            }
        }
    }

    public int getItemCount() {
        List<Pair<String, Object>> list = items;
        // A null or empty list counts as zero items.
        return (list == null || list.isEmpty()) ? 0 : items.size();
    }

    /**
     * Returns 0 for text, 1 for a Bitmap and 2 for a File. Any other content, including null,
     * gives -1, which onCreateViewHolder turns into an empty placeholder.
     */
    public int getItemViewType(int position) {
        if (items.get(position).second instanceof String) {
            return 0;
        } else if (items.get(position).second instanceof Bitmap) {
            return 1;
        } else if (items.get(position).second instanceof File) {
            return 2;
        }
        return -1;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Placeholder holders created for type -1 have nothing to bind.
        if (!(holder instanceof BigmojiViewHolder)) {
            return;
        }
        BigmojiViewHolder bigmojiVh = (BigmojiViewHolder) holder;
        if (BobbleUtils.isContextAlive(bigmojiVh.imageView.getContext())) {
            // Clears any Glide request still attached to a recycled view, so an earlier image
            // cannot land in this row. This step is skipped when the view's context is no longer
            // alive.
            Glide.with(bigmojiVh.imageView).clear(bigmojiVh.imageView);
        }
        // Reads the item by adapter position, while the animation code below uses the position
        // argument.
        final String id = items.get(holder.getAdapterPosition()).first;
        final Object val = items.get(holder.getAdapterPosition()).second;
        // An entry with a blank id or null content hides both views.
        if (!Utils2.isPresent(id) || val == null) {
            bigmojiVh.textView.setVisibility(View.GONE);
            bigmojiVh.imageView.setVisibility(View.GONE);
        } else {
            // Each branch checks both the view type and the class of the content, so a mismatch or
            // a missing file falls to the last branch and hides the row.
            if (holder.getItemViewType() == 0 && (val instanceof String)) {
                bigmojiVh.textView.setVisibility(View.VISIBLE);
                bigmojiVh.textView.setText((String) val);
                bigmojiVh.imageView.setVisibility(View.GONE);
                // The row is queued as viewed on every bind; queueViewedEmoji drops repeats.
                queueViewedEmoji(id);
                bigmojiVh.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text itself is passed as the id, so shareRenderedEmoji looks that
                        // string up in the image cache or draws it as text.
                        sendFromAdapter(BigmojiAdapter.this, (String) val);
                    }
                });
            } else if (holder.getItemViewType() == 2 && (val instanceof File) && ((File) val).exists()) {
                bigmojiVh.textView.setVisibility(View.GONE);
                bigmojiVh.imageView.setVisibility(View.VISIBLE);
                if (BobbleUtils.isContextAlive(bigmojiVh.imageView.getContext())) {
                    // The animated-WebP decoder of Glide is not on the class path; the file loads as a plain drawable.
                    Glide.with(bigmojiVh.imageView).asDrawable().load(val).into(bigmojiVh.imageView);
                }
                queueViewedEmoji(id);
                bigmojiVh.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is committed as it is, with no watermark or resizing.
                        shareFileFromAdapter(BigmojiAdapter.this, id, (File) val);
                    }
                });
            } else if (holder.getItemViewType() == 1 && (val instanceof Bitmap)) {
                bigmojiVh.textView.setVisibility(View.GONE);
                bigmojiVh.imageView.setVisibility(View.VISIBLE);
                bigmojiVh.imageView.setImageBitmap((Bitmap) val);
                queueViewedEmoji(id);
                bigmojiVh.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares an immutable bitmap made from the bound one, with the watermark
                        // flag set.
                        shareBitmapFromAdapter(BigmojiAdapter.this, id, Bitmap.createBitmap((Bitmap) val), true);
                    }
                });
            } else {
                bigmojiVh.textView.setVisibility(View.GONE);
                bigmojiVh.imageView.setVisibility(View.GONE);
            }
        }
        animateItemEntry(holder.itemView, position);
        // When the last row binds after the list has shrunk below the animation mark, the mark
        // becomes the item count. For example, with the mark at 14 and 10 items, binding position
        // 9 sets the mark to 10, so no current row animates again.
        if (items.size() - 1 == position && lastAnimatedPosition > items.size() - 1) {
            lastAnimatedPosition = items.size();
        }
    }

    /**
     * These static helpers are the entry points the click listeners use; each forwards to the
     * matching private method of the given adapter.
     */
    public static void sendFromAdapter(BigmojiAdapter adapter, String emojiId) {
        adapter.shareRenderedEmoji(emojiId);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
        // Types 0, 1 and 2 share one layout, and onBindViewHolder toggles its two views.
        if (viewType == 0 || viewType == 1 || viewType == 2) {
            return new BigmojiViewHolder(layoutInflater.inflate(R.layout.bigmoji_suggestion_item, view, false));
        }
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_empty_recylerview, view, false));
    }

    /**
     * The pending ids are flushed before markStoreClosed runs, because logViewedBigmojis writes
     * only while isStoreOpened is true.
     */
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (BobbleUtils.isContextAlive(this.context)) {
            Glide.get(this.context).clearMemory();
        }
        logViewedBigmojis(pendingViewedIds);
        ContentAnalytics.markStoreClosed();
    }

    public static void shareBitmapFromAdapter(BigmojiAdapter adapter, String emojiId, Bitmap bitmap, boolean applyWatermark) {
        adapter.shareBitmap(emojiId, bitmap, applyWatermark);
    }

    public static void shareFileFromAdapter(BigmojiAdapter adapter, String emojiId, File file) {
        adapter.shareFile(emojiId, file);
    }

    /**
     * Recycles every Bitmap in the old list before replacing it, so the new list must not reuse
     * those bitmaps. A recycled bitmap that is still clicked is rejected in shareBitmap with a
     * toast. A null list throws from addAll after the old list has already been cleared.
     */
    public void setItems(List<Pair<String, Object>> list) {
        for (Pair<String, Object> pair : items) {
            if (pair.second instanceof Bitmap) {
                ((Bitmap) pair.second).recycle();
            }
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Resolves a file Uri and commits it through the keyboard controller. The share count and the
     * feature-used flag change only when the commit reports success. The share event is logged in
     * every case, even when the Uri is null.
     */
    private void shareFile(String emojiId, File file) {
        notifyPreviewState(emojiId, true);
        Uri fileUri = BobbleUtils.getFileUri(this.context, file.getPath());
        ContentUriChecker contentUriChecker = KeyboardController.getInstance();
        if (!(fileUri == null || contentUriChecker == null)) {
            if (contentUriChecker.commitContent(fileUri, "")) {
                ContentPrefs.getInstance().incrementBigmojiShares();
                EmojiAsStickerPrefs.getInstance().setDidUserUseFeature(true);
            }
        }
        logBigmojiShared(emojiId);
    }

    /**
     * Writes one event that lists every id, stamped in seconds, and then fires each id's
     * impression trackers. An empty list, or a store that is not open, writes nothing and leaves
     * the queue as it is. After a write it clears pendingViewedIds, not the argument. Only
     * JSONException is caught here.
     */
    public void logViewedBigmojis(List<String> list) {
        try {
            if (Utils2.hasItems(list) && ContentAnalytics.isStoreOpened()) {
                JSONArray jsonArray = new JSONArray();
                for (String emojiId : list) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("emoji_id", emojiId);
                    jsonArray.put(itemObject);
                }
                JSONObject eventsObject = new JSONObject();
                eventsObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
                eventsObject.put("viewed_package", this.keyboard.getContainerPackageName());
                eventsObject.put("bigmojis", jsonArray);
                EventLogger2.getInstance().logEventWithTime(
                        AnalyticsConstants.kbEmojiSuggestionKey,
                        "viewed bigmoji",
                        "bigmoji_viewed",
                        eventsObject.toString(),
                        System.currentTimeMillis() / 1000,
                        AppConstants2.ItemCount.THREE);
                HashMap<String, String> impressionTrackers = EmojiCache.getInstance().getImpressionTrackers();
                if (impressionTrackers != null) {
                    for (String emojiId : list) {
                        ImpressionTracker.logMultiple(
                                StickerContentLoader.parseImpressions(impressionTrackers.get(emojiId)),
                                null);
                    }
                }
                pendingViewedIds.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the id as a watermarked 512 image, from the cached image file when it loads and
     * otherwise from the id drawn as text. The share count and the share event are recorded only
     * when saving the image returns a Uri.
     */
    private void shareRenderedEmoji(String emojiId) {
        Bitmap bitmap;
        notifyPreviewState(emojiId, true);
        if (EmojiCache.getInstance().getImageUrls().containsKey(emojiId)) {
            Bitmap loadScaledFile = BitmapUtils.loadScaledFile(EmojiCache.getInstance().getImageUrls().get(emojiId), 4, 500, 500, 4);
            if (loadScaledFile != null) {
                bitmap = BitmapUtils.addWatermark(loadScaledFile, 512, emojiId, BobbleApp.getInstance().getApplicationContext());
            } else {
                bitmap = BitmapUtils.addWatermark(BitmapUtils.textToBitmap(emojiId, 4, 500, 500, 4), 512, emojiId, BobbleApp.getInstance().getApplicationContext());
            }
        } else {
            bitmap = BitmapUtils.addWatermark(BitmapUtils.textToBitmap(emojiId, 4, 500, 500, 4), 512, emojiId, BobbleApp.getInstance().getApplicationContext());
        }
        if (bitmap != null) {
            Uri saveAsStickerUri = BobbleUtils.saveImageAndGetUri(this.context, bitmap);
            if (saveAsStickerUri != null) {
                ContentPrefs.getInstance().incrementBigmojiShares();
                BobbleUtils.shareSticker(this.context, KeyboardController.getInstance().getCurrentPackage(), "", saveAsStickerUri, KeyboardController.getInstance());
                logBigmojiShared(emojiId);
            }
        }
    }

    private void shareBitmap(String emojiId, Bitmap bitmap, boolean applyWatermarkOrResize) {
        // A null or recycled bitmap, such as one freed by setItems, shows a toast and returns
        // before any audio plays or anything is shared.
        if (bitmap == null || bitmap.isRecycled()) {
            ToastManager.getInstance().showToast(this.context.getString(R.string.something_went_wrong_please_try_again));
            return;
        }
        notifyPreviewState(emojiId, true);
        Uri saveAsStickerUri;
        // The value true adds a watermark; false instead centres the bitmap in a 512 square.
        if (applyWatermarkOrResize) {
            saveAsStickerUri = BobbleUtils.saveImageAndGetUri(this.context, BitmapUtils.addWatermark(bitmap, 512, emojiId, BobbleApp.getInstance().getApplicationContext()));
        } else {
            saveAsStickerUri = BobbleUtils.saveImageAndGetUri(this.context, BitmapUtils.centerInSquare(bitmap, 512, emojiId, BobbleApp.getInstance().getApplicationContext()));
        }
        if (saveAsStickerUri != null) {
            ContentPrefs.getInstance().incrementBigmojiShares();
            BobbleUtils.shareSticker(this.context, KeyboardController.getInstance().getCurrentPackage(), "", saveAsStickerUri, KeyboardController.getInstance());
            logBigmojiShared(emojiId);
        }
    }

    /**
     * Sends a "Stop" request first and then the id with the given flag, both through KeyFeedback's
     * playAudio.
     */
    private void notifyPreviewState(String emojiId, boolean audible) {
        KeyFeedback.getInstance().playAudio("Stop", false);
        KeyFeedback.getInstance().playAudio(emojiId, audible);
    }

    private void animateItemEntry(View itemView, int position) {
        // Only positions above the mark animate, so scrolling back to earlier rows does not replay
        // the zoom.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.zoom_in);
            itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }
}
