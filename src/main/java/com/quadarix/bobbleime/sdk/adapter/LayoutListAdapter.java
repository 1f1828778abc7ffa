/*
 * RecyclerView adapter that shows keyboard layouts as rows, each with a preview image, a title, a
 * popularity badge and a selection toggle. setLayoutStateList swaps in the whole backing list and
 * redraws every row. bindItem fills each row from its LayoutItemState and loads the preview
 * through Glide, using a locally loaded bitmap when one exists and the remote URL otherwise. A row
 * click and a touch on the toggle both go through toggleLayoutSelection. That method asks the
 * OnLayoutSelectedListener for the new checked state and repaints the toggle only when the state
 * changes.
 */
package com.quadarix.bobbleime.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.databinding.LayoutItemBinding;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleime.sdk.state.LayoutItemState;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public final class LayoutListAdapter extends RecyclerView.Adapter<LayoutListAdapter.ViewHolder> {
    private final Context context;
    private final OnLayoutSelectedListener listener;
    /**
     * Starts empty and stays empty if reading the colour array fails; the placeholder is then left
     * untinted.
     */
    private List<Integer> placeholderColors;
    /**
     * Preview corner radius: 6 dp converted to pixels once, at construction.
     */
    private final int cornerRadius;
    /**
     * Held by reference as passed to setLayoutStateList; getItemCount and bindItem read it
     * directly.
     */
    private ArrayList<LayoutItemState> layoutStates;

    public interface OnLayoutSelectedListener {
        /**
         * Receives the model and the toggle's checked state before the change. Returns the checked
         * state the toggle should show afterwards.
         */
        boolean onLayoutSelected(LayoutsModel layoutsModel, boolean isCurrentlySelected);
    }

    public LayoutListAdapter(Context context, OnLayoutSelectedListener onLayoutSelectedListener) {
        this.context = context;
        this.listener = onLayoutSelectedListener;
        this.placeholderColors = new ArrayList<>();
        this.cornerRadius = DisplayUtils.dpToPx(6.0f, context);
        this.layoutStates = new ArrayList<>();
        // A failure here is only logged, so the adapter still builds with no placeholder colours.
        try {
            this.placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_app));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Keeps the row's view binding so bindItem reaches its views without lookups.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final LayoutItemBinding binding;

        public ViewHolder(LayoutItemBinding binder) {
            super(binder.getRoot());
            this.binding = binder;
        }

        public final LayoutItemBinding getBinding() {
            return this.binding;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row view itself.
        LayoutItemBinding itemBinding = LayoutItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.layoutStates.size();
    }

    private void bindItem(ViewHolder holder, int position) {
        final LayoutItemBinding binding = holder.getBinding();
        final LayoutItemState layoutItemState = this.layoutStates.get(position);

        // With exactly one layout, the preview is sized to 202 by 157 dp and the title gets a 150
        // dp minimum width and 30 dp end padding. With more layouts, the sizes set here are left
        // as they are.
        if (this.layoutStates.size() == 1) {
            binding.keyboardImageView.getLayoutParams().width = DisplayUtils.dpToPx(202.0f, this.context);
            binding.keyboardImageView.getLayoutParams().height = DisplayUtils.dpToPx(157.0f, this.context);
            binding.layoutTitle.setMinWidth(DisplayUtils.dpToPx(150.0f, this.context));
            binding.layoutTitle.setPadding(DisplayUtils.dpToPx(4.0f, this.context), 0, DisplayUtils.dpToPx(30.0f, this.context), 0);
        }
        binding.mostPopularLang.setVisibility(layoutItemState.getLayoutsModel().isPopular() ? View.VISIBLE : View.INVISIBLE);
        String fullName = layoutItemState.getLayoutsModel().getFullName();
        // An empty full name falls back to the short name.
        if (fullName.length() == 0) {
            fullName = layoutItemState.getLayoutsModel().getShortName();
        }
        binding.layoutTitle.setText(fullName);
        // Checked state and background come from isSelected() on every bind, so a rebind shows the
        // stored state whatever the toggle showed before.
        binding.layoutToggleBtn.setChecked(layoutItemState.isSelected());
        binding.layoutToggleBtn.setBackground(getToggleDrawable(layoutItemState.isSelected()));

        String previewImageUrl = layoutItemState.getLayoutsModel().getPreviewImageUrl();
        Drawable placeholder = ContextCompat.getDrawable(this.context, R.drawable.theme_placeholder);
        // The tint index is a random number from 0 to 99 taken modulo the list size. For example,
        // with 5 colours a draw of 73 gives index 3.
        if (placeholder != null && !Utils2.isNullOrEmpty(this.placeholderColors)) {
            placeholder.setColorFilter(this.placeholderColors.get(((int) (Math.random() * 100)) % this.placeholderColors.size()).intValue(), PorterDuff.Mode.SRC_OVER);
        }
        RequestBuilder<Drawable> request;
        // A local preview bitmap takes priority over the URL and is kept out of the disk cache.
        // The URL path keeps Glide's default disk caching.
        Bitmap loadLanguagePreview = LanguageUtils.loadLanguagePreview(this.context, layoutItemState.getId(), false);
        if (loadLanguagePreview != null) {
            request = Glide.with(this.context).asDrawable().load(loadLanguagePreview).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        } else {
            request = Glide.with(this.context).load(previewImageUrl);
        }

        RequestBuilder<Drawable> requestBuilder = request.placeholder(placeholder);
        // Both paths skip the memory cache and get rounded corners of cornerRadius pixels.
        requestBuilder = requestBuilder.skipMemoryCache(true);
        RequestBuilder<Drawable> roundedRequest = requestBuilder.apply(new RequestOptions().transform(new RoundedCorners(this.cornerRadius)));
        roundedRequest.into(binding.keyboardImageView);
        // The default layout cannot be toggled
        final boolean canToggle = ((int) layoutItemState.getId()) != LanguageUtils.getDefaultEnglishLayoutId();
        // Clicking the row requests the same toggle as touching the button. For the default layout
        // canToggle is false and nothing happens. The id is cast to int before that comparison.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                LayoutListAdapter.this.toggleLayoutSelection(canToggle, layoutItemState, binding);
            }
        });
        // Returning true consumes every touch event, so the toggle's own touch handling never
        // runs; the selection request is made once per gesture, on ACTION_DOWN. performClick runs
        // once, on ACTION_UP, for accessibility, and the checked state it flips is restored.
        binding.layoutToggleBtn.setOnTouchListener(new View.OnTouchListener() {

            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (view != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    boolean checked = binding.layoutToggleBtn.isChecked();
                    view.performClick();
                    binding.layoutToggleBtn.setChecked(checked);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    LayoutListAdapter.this.toggleLayoutSelection(canToggle, layoutItemState, binding);
                }
                return true;
            }
        });
    }

    /**
     * Without a listener the new state equals the current one, so nothing changes. Example: the
     * toggle is checked and the listener returns false, so the toggle is unchecked and gets the
     * unchecked icon. If the listener returns true, nothing is redrawn.
     */
    private void toggleLayoutSelection(boolean canToggle, LayoutItemState layoutItemState, LayoutItemBinding layoutItemBinding) {
        if (canToggle) {
            boolean newChecked;
            if (this.listener != null) {
                LayoutsModel layoutsModel = layoutItemState.getLayoutsModel();
                newChecked = this.listener.onLayoutSelected(layoutsModel, layoutItemBinding.layoutToggleBtn.isChecked());
            } else {
                newChecked = layoutItemBinding.layoutToggleBtn.isChecked();
            }
            if (newChecked != layoutItemBinding.layoutToggleBtn.isChecked()) {
                layoutItemBinding.layoutToggleBtn.setChecked(newChecked);
                layoutItemBinding.layoutToggleBtn.setBackground(getToggleDrawable(newChecked));
            }
        }
    }

    /**
     * Tangerine icon when selected, unchecked icon otherwise. The same choice is used on bind and
     * after a toggle.
     */
    private Drawable getToggleDrawable(boolean isSelected) {
        return ContextCompat.getDrawable(this.context, isSelected ? R.drawable.ic_selected_tangerine : R.drawable.ic_selected_unchecked);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setLayoutStateList(ArrayList<LayoutItemState> layoutStateList) {
        this.layoutStates = layoutStateList;
        notifyDataSetChanged();
    }
}
