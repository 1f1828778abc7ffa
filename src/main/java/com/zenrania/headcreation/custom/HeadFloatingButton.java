/*
 * A rounded card that shows an icon and a text label. The icon is either a camera drawable or a
 * head image loaded by Glide, and animateText briefly reveals the label. animateText posts two
 * delayed steps on one Handler. At one second the label is made visible and faded in; at three
 * seconds a fade-out starts, and the label is set GONE when it ends. Pending steps are cleared on
 * detach.
 */
package com.zenrania.headcreation.custom;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.cardview.widget.CardView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.databinding.LayoutHeadFloatingViewBinding;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class  HeadFloatingButton extends CardView {
    private final LayoutHeadFloatingViewBinding binding;
    /**
     * The Handler is bound to the looper of the thread that constructs the view, so the posted
     * steps run on that thread.
     */
    private final Handler animateHandler = new Handler();

    public HeadFloatingButton(Context context) {
        // Delegates to the default-argument constructor with mask 2, which passes null attributes
        // on.
        this(context, null, 2, null);
    }

    // Default-argument constructor: bit 2 of the mask drops the attributes.
    public HeadFloatingButton(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask means attrs was omitted: mask 2 gives null, while mask 0 keeps attrs.
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public HeadFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = LayoutHeadFloatingViewBinding.inflate(LayoutInflater.from(context), this);
        this.setRadius(context.getResources()
                .getDimension(R.dimen.head_floating_button_radius));
    }

    public final void setCameraMode() {
        binding.cameraIcon.setImageResource(R.drawable.s2_camera_dark);
    }

    public final void setHead(String uri) {
        Glide.with(this).asBitmap().load(uri).into(binding.cameraIcon);
    }

    public final void animateText() {
        // Each call posts a fresh pair of steps, and steps from an earlier call are not cancelled.
        animateHandler.postDelayed(
                new Runnable() {

                    @Override
                    public final void run() {
                        // start animation
                        Animation animation = AnimationUtils.loadAnimation(getContext()
                                , R.anim.floating_icon_fade_in);
                        binding.iconText.setVisibility(View.VISIBLE);
                        binding.iconText.startAnimation(animation);
                        // The runnable is already executing, so this only drops any other queued
                        // copies of it.
                        animateHandler.removeCallbacks(this);
                        // Lets the card's layout transition animate size changes as the label
                        // appears.
                        getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    }
                }
        , 1000L);

        this.animateHandler.postDelayed(
                new Runnable() {

                    @Override
                    public final void run() {
                        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                                R.anim.floating_icon_fade_out);
                        binding.iconText.startAnimation(animation);
                        animateHandler.removeCallbacks(this);
                        // The listener is attached after startAnimation. It is what hides the
                        // label once the fade-out finishes.
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                binding.iconText.setVisibility(View.GONE);
                                getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                },
         3000L);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removes every pending step, including steps from repeated calls, before the view leaves
        // the window.
        animateHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public final LayoutHeadFloatingViewBinding getBinding() {
        return this.binding;
    }
}
