/*
 * Binds one card per keyboard layout into a RecyclerView, each with a preview image, a title, a
 * popular badge and a check toggle, and reports toggles and binds to a LayoutSelectionListener.
 * The constructor moves the default English layout to the front of the given list, which is the
 * caller's own list, and prepares a shuffled set of placeholder tint colours. bindItem sets each
 * card's initial check state by the same rules the activities use for their selected list and
 * loads the preview through Glide. It also wires touch and click handlers that flip the check and
 * call the listener. The default English layout cannot be toggled; touching or clicking its card
 * shows a toast instead.
 */
package com.quadarix.bobbleapp.languages.layoutpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.ToastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, not a copy, so reordering here also changes it for the caller.
     */
    private List<LayoutsModel> layouts;
    private Context context;
    private LayoutSelectionListener listener;
    /**
     * When true, a card starts checked if its layout is downloaded; otherwise the auto-select and
     * single-item rules in bindItem apply.
     */
    private final boolean downloadMode;

    public LayoutAdapter(Context context, List<LayoutsModel> layouts, LayoutSelectionListener listener, boolean downloadMode) {
        this.context = context;
        this.layouts = layouts;
        moveDefaultLayoutToFront();
        this.listener = listener;
        this.downloadMode = downloadMode;
        // Radius in pixels for the RoundedCorners transform, replacing the field default of 6.
        cornerRadius = DisplayUtils.dpToPx(6f, context);
        try {
            // The palette comes from resources and is shuffled once per adapter; if reading it
            // fails, the list stays empty and placeholders are left untinted.
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_app));
            Collections.shuffle(placeholderColors);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Finds the first layout whose id equals the default English layout id and moves it to index
     * 0, shifting the earlier ones down one place; nothing changes when it is absent. Example: [B,
     * E, C] with E as default becomes [E, B, C].
     */
    private void moveDefaultLayoutToFront() {
        int positionToMove = -1;
        int currentPosition = 0;
        for (LayoutsModel layout : layouts) {
            if (layout.getId() == LanguageUtils.getDefaultEnglishLayoutId()) {
                positionToMove = currentPosition;
                break;
            }
            currentPosition++;
        }

        if (positionToMove != -1) {
            layouts.add(0, layouts.remove(positionToMove));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items.
        return layouts != null ? layouts.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LayoutViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.view_layout_item, parent, false);
        return new LayoutViewHolder(rootView);
    }

    private int cornerRadius = 6;
    private List<Integer> placeholderColors = new ArrayList<>();

    private Drawable getCheckDrawable(boolean isChecked) {
        return context.getResources().getDrawable(isChecked ? R.drawable.ic_selected_tangerine : R.drawable.ic_selected_unchecked);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindItem(LayoutViewHolder holder, int position) {
        // A lone card is enlarged to 202 by 157 dp and given a wider, padded title, to go with the
        // single centred column the activities set up.
        if (layouts.size() == 1) {
            LayoutViewHolder.getKeyboardImageView(holder).getLayoutParams().width = DisplayUtils.dpToPx(202f, context);
            LayoutViewHolder.getKeyboardImageView(holder).getLayoutParams().height = DisplayUtils.dpToPx(157f, context);
            LayoutViewHolder.getTitleView(holder).setMinWidth(DisplayUtils.dpToPx(150f, context));
            LayoutViewHolder.getTitleView(holder).setPadding(DisplayUtils.dpToPx(4f, context), 0, DisplayUtils.dpToPx(30f, context), 0);
        }

        if (layouts.get(position).isPopular()) {
            LayoutViewHolder.getPopularBadge(holder).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so cards with and without it
            // stay aligned.
            LayoutViewHolder.getPopularBadge(holder).setVisibility(View.INVISIBLE);
        }
        // Fires on every bind, so a card that is bound again after scrolling reports its id again.
        listener.onLayoutShown(layouts.get(position).getId());
        String languageName = layouts.get(position).getFullName();
        // Falls back to the description when the full name is blank.
        if (Utils2.isBlank(languageName)) {
            languageName = layouts.get(position).getDescription();
        }

        LayoutViewHolder.getTitleView(holder).setText(languageName);

        // Initial check: download state in downloadMode, the auto-select flag among several
        // layouts, and a single layout is always checked.
        if (downloadMode) {
            LayoutViewHolder.getToggleButton(holder).setChecked(layouts.get(position).isDownloaded());
        } else if (layouts.size() > 1) {
            LayoutViewHolder.getToggleButton(holder).setChecked(layouts.get(position).isAutoSelect());
        } else {
            LayoutViewHolder.getToggleButton(holder).setChecked(position == 0);
        }
        // The check mark comes from the background drawable, so it is chosen from the checked
        // state each time the state changes.
        LayoutViewHolder.getToggleButton(holder).setBackground(getCheckDrawable(LayoutViewHolder.getToggleButton(holder).isChecked()));

        String imageUrl = layouts.get(position).getPreviewImageUrl();

        // A locally stored preview bitmap, when present, wins over the remote image URL.
        Bitmap thumb = LanguageUtils.loadLanguagePreview(context, layouts.get(position).getId(), false);

        int placeholder = R.drawable.theme_placeholder;
        Drawable drawable = ContextCompat.getDrawable(context, placeholder);
        // Tint the placeholder with a randomly picked palette color
        if (drawable != null && !Utils2.isNullOrEmpty(placeholderColors)) {
            // Random index into the shuffled palette, e.g. Math.random() of 0.437 gives 43.7,
            // which modulo 5 colours gives 3.7 and is cast to 3.
            int color = placeholderColors.get((int) ((Math.random() * 100) % placeholderColors.size()));
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        }
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(cornerRadius));
        RequestBuilder glide = null;

        // Use the locally stored preview bitmap if present, otherwise load the remote preview image
        if (thumb == null) {
            glide = Glide.with(context)
                    .load(imageUrl);
        } else {
            // The local bitmap path also turns off Glide's disk cache; the chain below applies the
            // tinted placeholder, skips the memory cache and rounds the corners for both paths.
            glide = Glide.with(context)
                    .asBitmap()
                    .load(thumb)
                    .apply(
                            RequestOptions.diskCacheStrategyOf(
                                    DiskCacheStrategy.NONE
                            ));
        }

        ((RequestBuilder) ((RequestBuilder) glide.placeholder(drawable))
                .skipMemoryCache(true))
                .apply(options)
                .into(
                        LayoutViewHolder.getKeyboardImageView(holder)
                );

        // False only for the default English layout, which both handlers refuse to toggle.
        boolean isSelectLimit = layouts.get(position).getId() != LanguageUtils.getDefaultEnglishLayoutId();
        // Both handlers capture the position as it was at bind time.
        LayoutViewHolder.getToggleButton(holder).setOnTouchListener((view, event) -> onItemTouch(isSelectLimit, holder, position, view, event));
        holder.itemView.setOnClickListener(view -> onItemClick(isSelectLimit, holder, position, view));
    }

    /**
     * For toggleable layouts it flips the check on ACTION_DOWN and returns true for every event,
     * so the ToggleButton's own touch handling never runs and the check flips once per press;
     * requestDisallowInterceptTouchEvent stops the parent from taking over the gesture. For the
     * default layout it shows the toast on press and returns false, leaving the event to the
     * button's normal handling.
     */
    private boolean onItemTouch(boolean isSelectLimit, LayoutViewHolder holder, int position, View v, MotionEvent event) {
        if (isSelectLimit) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LayoutViewHolder.getToggleButton(holder).getParent().requestDisallowInterceptTouchEvent(true);
                if (LayoutViewHolder.getToggleButton(holder).isChecked()) {
                    LayoutViewHolder.getToggleButton(holder).setChecked(false);
                    listener.onLayoutSelectionChanged(layouts.get(position), false);
                    LayoutViewHolder.getToggleButton(holder).setBackground(getCheckDrawable(false));
                } else {
                    LayoutViewHolder.getToggleButton(holder).setChecked(true);
                    listener.onLayoutSelectionChanged(layouts.get(position), true);
                    LayoutViewHolder.getToggleButton(holder).setBackground(getCheckDrawable(true));
                }
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ToastManager.getInstance().showToast(context.getString(R.string.cannot_remove_default_layout));
        }
        return false;
    }

    /**
     * Handles a click on the card itself with the same flip and listener call as a touch on the
     * toggle, or shows the toast for the default layout.
     */
    private void onItemClick(boolean isSelectLimit, LayoutViewHolder holder, int position, View v) {
        if (isSelectLimit) {
            if (LayoutViewHolder.getToggleButton(holder).isChecked()) {
                LayoutViewHolder.getToggleButton(holder).setChecked(false);
                listener.onLayoutSelectionChanged(layouts.get(position), false);
                LayoutViewHolder.getToggleButton(holder).setBackground(getCheckDrawable(LayoutViewHolder.getToggleButton(holder).isChecked()));
            } else {
                LayoutViewHolder.getToggleButton(holder).setChecked(true);
                listener.onLayoutSelectionChanged(layouts.get(position), true);
                LayoutViewHolder.getToggleButton(holder).setBackground(getCheckDrawable(LayoutViewHolder.getToggleButton(holder).isChecked()));
            }
        } else {
            ToastManager.getInstance().showToast(context.getString(R.string.cannot_remove_default_layout));
        }
    }

    /**
     * Looks up the four views once per inflated card; bindItem and the handlers reach them only
     * through the static getters.
     */
    public static class LayoutViewHolder extends RecyclerView.ViewHolder {
        private TextView popularBadge;
        private AppCompatImageView keyboardImage;
        private TextView titleView;
        private ToggleButton toggleButton;

        public LayoutViewHolder(View itemView) {
            super(itemView);
            popularBadge = itemView.findViewById(R.id.most_popular_lang);
            keyboardImage = itemView.findViewById(R.id.keyboardImageView);
            titleView = itemView.findViewById(R.id.layout_title);
            toggleButton = itemView.findViewById(R.id.layout_toggle_btn);
        }

        public static AppCompatImageView getKeyboardImageView(LayoutViewHolder holder) {
            return holder.keyboardImage;
        }

        public static TextView getTitleView(LayoutViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getPopularBadge(LayoutViewHolder holder) {
            return holder.popularBadge;
        }

        public static ToggleButton getToggleButton(LayoutViewHolder holder) {
            return holder.toggleButton;
        }
    }

    /**
     * Implemented by both pager activities: onLayoutSelectionChanged is called after each user
     * toggle, and onLayoutShown on each bind.
     */
    public interface LayoutSelectionListener {
        void onLayoutSelectionChanged(LayoutsModel layoutsModel, boolean isSelected);

        void onLayoutShown(long layoutId);
    }
}
