/*
 * Hosts the head-capture screen: a live camera preview, a still preview image, loading and
 * progress overlays, a title, a back button and an optional external error view. The binding is
 * inflated into this layout and then themed for dark or light mode. Back and confirm taps go to
 * the listener given to setListener. loadPreviewImage and showPreviewImpl switch between the still
 * image and the live camera, and each hides the error view. Rx subscriptions added to
 * getDisposable() are disposed whenever the view is detached.
 */
package com.zenrania.headcreation.custom;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.databinding.HeadCreationViewBinding;
import com.zenrania.headcreation.utils.ImageLoadListener;

public final class HeadCreationView extends ConstraintLayout {
    /**
     * This is optional and set by the caller through setErrorView, and every use of it checks for
     * null.
     */
    public ConstraintLayout errorView;
    public final HeadCreationViewBinding binding;
    public interface HeadCreationListener {
         void onBackPressed();
         void onConfirmClicked();
    }

    private final PreviewView cameraPreviewView;
    private HeadCreationListener listener;
    private final ImageView.ScaleType previewScaleType;
    public boolean darkTheme;

    private final io.reactivex.disposables.CompositeDisposable disposable;

    public HeadCreationView(@NonNull Context context, boolean isDarkTheme) {
        super(context);
        // Passing this as the parent attaches the inflated views directly to this layout.
        binding = HeadCreationViewBinding.inflate(LayoutInflater.from(getContext()), this);
        this.cameraPreviewView = binding.cameraPreviewView;
        this.previewScaleType = ImageView.ScaleType.CENTER_CROP;
        this.disposable = new io.reactivex.disposables.CompositeDisposable();
        this.darkTheme = isDarkTheme;
        // The dark and light branches set the same three views, so any new themed view needs both
        // branches.
        if (isDarkTheme) {
            binding.title.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.zenrania.headcreation.R.color.NinetyPercentWhite));
            binding.headLayout.setBackgroundResource(com.zenrania.headcreation.R.drawable.create_head_back_dark);
            binding.backButton.setImageResource(R.drawable.s2_noun_back_30451_copy);
        } else {
            binding.title.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.zenrania.headcreation.R.color.black));
            binding.headLayout.setBackgroundResource(com.zenrania.headcreation.R.drawable.create_head_back);
            binding.backButton.setImageResource(R.drawable.s2_back_light);
        }
        binding.backButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackPressed();
            }
        });

        // The dummy view serves as the confirm tap target, and like back it does nothing until a
        // listener is set.
        binding.dummyView.setOnClickListener(v -> {
            if (listener != null) {
                 listener.onConfirmClicked();
            }
        });
    }

    /**
     * Both arguments are string resource ids. If no error view is set, or the view lacks either
     * text view, that text is skipped without error.
     */
    public void showErrorText(int errorTextId1, int errorTextId2) {
        TextView t1 = null, t2 = null;
        if (errorView != null) {
            t1 = errorView.findViewById(R.id.error_text_one);
        }
        if (errorView != null) {
            t2 = errorView.findViewById(R.id.error_text_two);
        }
        if (t1 != null) {
            t1.setText(errorTextId1);
        }
        if (t2 != null) {
            t2.setText(errorTextId2);
        }
    }

    public void hideBackButton() {
        binding.backButton.setVisibility(View.INVISIBLE);
    }

    public void showBackButton() {
        binding.backButton.setVisibility(View.VISIBLE);
    }

    /**
     * This runs on every detach, not just once. Callers adding work to getDisposable() should
     * expect dispose() to be called here after the superclass detach.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A disposed CompositeDisposable immediately disposes anything added to it afterwards.
        // Work added after a detach is therefore cancelled at once, even if the view is attached
        // again.
        disposable.dispose();
    }

    public void setPreviewImage(@NonNull Uri source) {
         // This path uses the fixed CENTER_CROP type, so the padding below is always cleared.
         loadPreviewImage(source, previewScaleType);
    }

    /**
     * Image loading for setPreviewImage.
     * */
    public void loadPreviewImage(@NonNull Uri source, @NonNull  ImageView.ScaleType scaleType ) {
        binding.previewView.setScaleType(scaleType);

        // Only CENTER_INSIDE gets the final-head padding. Other types reset it to zero, because an
        // earlier call may have left padding in place.
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            int padding = (int) getContext().getResources().getDimension(R.dimen.padding_final_head);
            binding.previewView.setPadding(padding, padding, padding, padding);
        } else {
            binding.previewView.setPadding(0, 0, 0, 0);
        }

        com.bumptech.glide.Glide.with(getContext())
                .asBitmap()
                .load(source)
                .listener(
                    new ImageLoadListener() {
                        @Override
                        public final void onComplete() {
                            binding.previewView.setVisibility(VISIBLE);
                            binding.cameraPreviewView.setVisibility(INVISIBLE);
                            binding.previewContainer.setVisibility(VISIBLE);
                            if (errorView != null)
                                errorView.setVisibility(GONE);
                        }
                    }
                )
                .into(binding.previewView);
    }

    /**
     * Back to the live camera: the reverse of loadPreviewImage's onComplete.
     */
    public void showPreviewImpl() {
        binding.cameraPreviewView.setVisibility(VISIBLE);
        binding.previewView.setVisibility(INVISIBLE);
        binding.previewContainer.setVisibility(VISIBLE);
        if (errorView != null)
            errorView.setVisibility(GONE);
    }

    public void setProgress(int progress) {
        binding.circularProgressBar.setProgress(progress);
    }

    public final HeadCreationViewBinding getBinding() {
        return this.binding;
    }

    public final PreviewView getCameraPreviewView() {
        return this.cameraPreviewView;
    }


    public final HeadCreationListener getListener() {
        return this.listener;
    }

    public final ConstraintLayout getErrorView() {
        return this.errorView;
    }

    public final void setDarkTheme(boolean isDarkTheme) {
        this.darkTheme = isDarkTheme;
    }

    public final void setTitleText(@NonNull int stringId) {
        binding.title.setText(stringId);
    }

    public final void setTitleText(@NonNull String title) {
        binding.title.setText(title);
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposable() {
        return this.disposable;
    }

    public final void setErrorView(ConstraintLayout errorView) {
        this.errorView = errorView;
    }

    public final void setListener(HeadCreationListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the loading indicator without a title.
     * */
    public static void setPreviewLoadingDefault(HeadCreationView view) {
        // Same as setPreviewLoading(true, null): the spinner is shown and the title is hidden.
        view.setPreviewLoading(true, null);
    }

    /**
    * Show or hide loading, with an optional title
    * */
    public void setPreviewLoading(boolean isLoading, @Nullable Integer title) {
        // The title is decided independently of isLoading, so a call with false and a title still
        // shows the title.
        binding.previewLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (title == null) {
            binding.previewTitle.setVisibility(View.GONE);
        } else {
            binding.previewTitle.setVisibility(View.VISIBLE);
            // title is a string resource id and is unboxed here.
            binding.previewTitle.setText(title);
        }
        // The mask gets the dark overlay even when isLoading is false; only hidePreviewLoading
        // sets it back to transparent.
        binding.circularMaskView.setOverlayColor(com.zenrania.headcreation.R.color.black_transparent_40);
    }

    /**
     * Hide loading
     * */
    public void hidePreviewLoading() {
        binding.previewLoading.setVisibility(View.GONE);
        binding.previewTitle.setVisibility(View.GONE);
        binding.circularMaskView.setOverlayColor(android.R.color.transparent);
    }
}
