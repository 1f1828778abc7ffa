/*
 * Describes one animation segment: start and end values, the frames it spans and optional
 * interpolators, tied to a LottieComposition. getStartProgress and getEndProgress turn frame
 * numbers into fractions of the composition's length, compute each once and cache it in
 * startProgress and endProgress. containsFrame tests a progress value against that half-open
 * range, and without a composition the range is always 0 to 1.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    public float endValueFloat;
    public float startValueFloat;
    public final LottieComposition composition;
    @Nullable
    public final Interpolator xInterpolator;
    @Nullable
    public final Interpolator yInterpolator;
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;

    /**
     * Builds a constant segment: start and end share one value, and with no composition the
     * progress bounds are fixed at 0 and 1 whatever the frames.
     */
    public Keyframe(T startValue) {
        startValueFloat = -3987645.8f;
        endValueFloat = -3987645.8f;
        composition = null;
        this.startValue = startValue;
        endValue = startValue;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * The x and y interpolators stay null here, so hasNoInterpolators depends on interpolator
     * alone.
     */
    public Keyframe(
            @Nullable LottieComposition composition,
            @Nullable T startValue,
            @Nullable T endValue,
            @Nullable Interpolator interpolator,
            float startFrame,
            @Nullable Float endFrame) {
        startValueFloat = -3987645.8f;
        endValueFloat = -3987645.8f;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    // The end frame argument is stored as given by this constructor.
    public Keyframe(
            @Nullable LottieComposition composition,
            @Nullable T startValue,
            @Nullable T endValue,
            @Nullable Interpolator xInterpolator,
            @Nullable Interpolator yInterpolator,
            float startFrame,
            @Nullable Float endFrame) {
        startValueFloat = -3987645.8f;
        endValueFloat = -3987645.8f;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(
            @Nullable LottieComposition composition,
            @Nullable T startValue,
            @Nullable T endValue,
            @Nullable Interpolator interpolator,
            @Nullable Interpolator xInterpolator,
            @Nullable Interpolator yInterpolator,
            float startFrame,
            @Nullable Float endFrame) {
        startValueFloat = -3987645.8f;
        endValueFloat = -3987645.8f;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * With start 0.2 and end 0.5, progress 0.2 is inside but 0.5 is not, so two keyframes sharing
     * a boundary never both claim it.
     */
    public boolean containsFrame(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Float.MIN_VALUE marks a progress not yet computed; once a getter fills it in, it is never
     * recomputed, so later changes to endFrame are not reflected.
     */
    public float endProgress = Float.MIN_VALUE;
    public float startProgress = Float.MIN_VALUE;
    public final float startFrame;
    @Nullable
    public Float endFrame;
    @Nullable
    public final Interpolator interpolator;
    public PointF startPoint = null;
    public PointF endPoint = null;
    public final T startValue;
    public T endValue;

    /**
     * Start progress plus frame span over composition length: duration 100, composition start 0,
     * startFrame 20 and endFrame 50 give 0.2 + 30/100 = 0.5.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // The span is measured from this keyframe's own startFrame, so the composition's
                // start frame enters only through getStartProgress.
                float startProgress = getStartProgress();
                float timelineDuration = endFrame - startFrame;
                // A zero duration gives an infinite or NaN result through float division, not an
                // exception.
                float frameDuration = composition.getDurationFrames();
                endProgress = startProgress + (timelineDuration / frameDuration);
            }
        }

        return endProgress;
    }

    public boolean hasNoInterpolators() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    /**
     * Offsets by the composition's start frame before dividing: composition start 10, duration 100
     * and startFrame 30 give 20/100 = 0.2.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            float startFrame = this.startFrame - composition.getStartFrame();
            float frameDuration = composition.getDurationFrames();
            startProgress = startFrame / frameDuration;
        }
        return startProgress;
    }

    @Override
    public String toString() {
        // Omits the composition, the cached progress and the x and y interpolators.
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame="
                + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
