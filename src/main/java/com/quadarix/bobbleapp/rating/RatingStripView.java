/*
 * Shows a keyboard rating strip with three panels that replace one another: a row of five star
 * keys plus cancel, a feedback prompt, and a store-rating prompt. Tapping star key i selects keys
 * 0 through i, records i + 1 as the rating and, after 100 ms on the main thread, switches to the
 * store panel for 5 or to the feedback panel otherwise. Back keys return to the star row, and the
 * prompt texts and the cancel key report to the RatingCallback listener. Changing visibility or
 * detaching drops any pending switch, and changing visibility also returns to a cleared star row.
 */
package com.quadarix.bobbleapp.rating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobbleapp.R;

import java.util.ArrayList;
import java.util.List;

public class RatingStripView extends RelativeLayout {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Star keys in ascending order, from index 0 for one star to index 4 for five; applyRating
     * relies on this order.
     */
    private List<View> rateKeys = new ArrayList<>();
    private View iconsLayout;
    private View playStoreLayout;
    private View feedbackLayout;

    private RatingCallback actionListener;
    /**
     * One-based rating from the most recent star tap, passed to onRatingFeedback.
     */
    private int selectedRating;

    public RatingStripView(Context context) {
        super(context);
        initViews();
    }

    public RatingStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RatingStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Views are looked up and listeners attached only when the inflater service is available;
        // otherwise the panel fields stay null.
        if (inflater != null) {
            inflater.inflate(R.layout.layout_rating_strip_view, this);
            iconsLayout = findViewById(R.id.l_icons_layout);
            AppCompatImageView cancelKey = findViewById(R.id.cancel_key);
            rateKeys.add(findViewById(R.id.rate_one_key));
            rateKeys.add(findViewById(R.id.rate_two_key));
            rateKeys.add(findViewById(R.id.rate_three_key));
            rateKeys.add(findViewById(R.id.rate_four_key));
            rateKeys.add(findViewById(R.id.rate_five_key));
            feedbackLayout = findViewById(R.id.feedback_layout);
            AppCompatImageView feedbackBackKey = findViewById(R.id.feedback_back_key);
            TextView giveFeedbackText = findViewById(R.id.give_feedback_text);
            playStoreLayout = findViewById(R.id.play_store_layout);
            AppCompatImageView playStoreBackKey = findViewById(R.id.feedback_back_playstore_key);
            TextView playStoreFeedbackText = findViewById(R.id.rate_now_text);

            cancelKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onRatingCanceled();
                    }
                }
            });
            for (int i = 0; i < rateKeys.size(); i++) {
                // Copies the loop index into a final local, so each listener keeps its own
                // position.
                final int position = i;
                rateKeys.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyRating(position);
                    }
                });
            }
            feedbackBackKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyScreen(Screen.VIEW_RATINGS);
                }
            });
            giveFeedbackText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onRatingFeedback(selectedRating);
                    }
                }
            });
            playStoreBackKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyScreen(Screen.VIEW_RATINGS);
                }
            });
            playStoreFeedbackText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onRatingPlayStore();
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback, so a queued panel switch cannot run after
        // the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    public void setActionListener(RatingCallback actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Cancels any queued switch before resetting, so a star tapped just before hiding does not
        // reopen a prompt panel later. This also runs for GONE, so the next show starts on the
        // star row.
        handler.removeCallbacksAndMessages(null);
        applyScreen(Screen.VIEW_RATINGS);
        if (rateKeys != null) {
            for (int i = 0; i < rateKeys.size(); i++) {
                rateKeys.get(i).setSelected(false);
            }
        }
    }

    private void applyRating(int selectedIndex) {
        selectedRating = selectedIndex + 1;
        for (int i = 0; i < rateKeys.size(); i++) {
            // Example: selectedIndex 2 selects keys 0 to 2 and deselects keys 3 and 4, giving
            // rating 3.
            if (i <= selectedIndex) {
                rateKeys.get(i).setSelected(true);
            } else {
                rateKeys.get(i).setSelected(false);
            }
        }

        // Earlier posts are not removed, and each runnable reads selectedRating only when it runs.
        // Tapping five stars and then two within 100 ms runs two switches, and both go to the
        // feedback panel.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedRating == 5) {
                    applyScreen(Screen.VIEW_PLAYSTORE);
                } else {
                    applyScreen(Screen.VIEW_FEEDBACK);
                }
            }
        }, 100);
    }

    private void applyScreen(Screen screen) {
        // Each case makes exactly one of the three panels visible and hides the other two.
        switch (screen) {
            case VIEW_RATINGS:
                playStoreLayout.setVisibility(GONE);
                feedbackLayout.setVisibility(GONE);
                iconsLayout.setVisibility(VISIBLE);
                break;

            case VIEW_FEEDBACK:
                playStoreLayout.setVisibility(GONE);
                feedbackLayout.setVisibility(VISIBLE);
                iconsLayout.setVisibility(GONE);
                break;

            case VIEW_PLAYSTORE:
                playStoreLayout.setVisibility(VISIBLE);
                feedbackLayout.setVisibility(GONE);
                iconsLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Panels that applyScreen can show; each value has its own case there.
     */
    public enum Screen {
        VIEW_RATINGS, VIEW_PLAYSTORE, VIEW_FEEDBACK
    }

}
