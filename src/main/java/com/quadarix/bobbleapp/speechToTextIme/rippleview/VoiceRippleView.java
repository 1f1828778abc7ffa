/*
 * A custom view that draws a round record button with ripple circles and a microphone icon, in one
 * of three looks: idle, recording or error. startRecording and onRecordingFinished flip
 * isRecording, isError and isActive and recolour the current MeshRenderer. onDraw asks that
 * renderer to paint at the view centre, then draws the matching icon on top. The release of a
 * touch, or of DPAD-centre or Enter, goes straight to the stored click listener. An
 * ArcRippleRenderer installed through setRenderer reports back through onRecordingFinished when
 * its progress fills. init must run before any setter, because it creates the renderer.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.DebugLog;

public class VoiceRippleView extends View implements ArcRippleRenderer.StateListener {
    /**
     * These statics are recomputed in every instance's init from that view's display metrics and
     * are shared by all instances.
     */
    private static int defaultButtonRadius;
    private static int defaultIconSize;
    private static int defaultMinFirstRadius;
    private static int defaultRippleRadius;
    private double amplitude;
    private int audioEncoder;
    private int audioSource;
    private int backgroundRadius;
    private double backgroundRippleRatio;
    private int buttonRadius;
    private View.OnClickListener clickListener;
    private int decayRate;
    private Drawable errorIcon;
    /**
     * Half the icon's side in px, since onDraw sets the bounds to the centre ± iconSize.
     */
    private int iconSize;
    private Drawable idleIcon;
    /**
     * True from startRecording until the first onRecordingFinished. It makes the colour reset and
     * listener call happen once per recording.
     */
    private boolean isActive;
    /**
     * Chooses the error icon when not recording. Every finish call sets it, and startRecording
     * clears it.
     */
    private volatile boolean isError;
    private boolean isRecording;
    private int minFirstRadius;
    private int outputFormat;
    private RecordingListener recordingListener;
    private Drawable recordingIcon;
    private int recordingColor;
    private MeshRenderer renderer;
    private int rippleRadius;
    private int sampleRate;

    public VoiceRippleView(Context context) {
        super(context);
        // -1 marks a value not yet chosen. init then sets decayRate and sampleRate through their
        // setters, while the audio fields stay -1 until their own setters run.
        this.decayRate = -1;
        this.sampleRate = -1;
        this.backgroundRippleRatio = -1.0d;
        this.audioSource = -1;
        this.outputFormat = -1;
        this.audioEncoder = -1;
        this.isError = false;
        init(context, null);
    }

    public VoiceRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.decayRate = -1;
        this.sampleRate = -1;
        this.backgroundRippleRatio = -1.0d;
        this.audioSource = -1;
        this.outputFormat = -1;
        this.audioEncoder = -1;
        this.isError = false;
        init(context, attrs);
    }

    public VoiceRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.decayRate = -1;
        this.sampleRate = -1;
        this.backgroundRippleRatio = -1.0d;
        this.audioSource = -1;
        this.outputFormat = -1;
        this.audioEncoder = -1;
        this.isError = false;
        init(context, attrs);
    }

    /**
     * The defaults are in dp. On a density of 3, 30 dp becomes 90 px.
     */
    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        defaultRippleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
        defaultButtonRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, getResources().getDisplayMetrics());
        defaultIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics());
        defaultMinFirstRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        // With null attrs, as from the one-argument constructor, every lookup below falls back to
        // its dp-derived default.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.VoiceRippleView, 0, 0);
        try {
            // XML values are read with getInt and used as raw pixel counts, while the defaults
            // were converted from dp.
            this.rippleRadius = typedArray.getInt(R.styleable.VoiceRippleView_RippleRadius, defaultRippleRadius);
            this.iconSize = typedArray.getInt(R.styleable.VoiceRippleView_IconSize, defaultIconSize);
            this.buttonRadius = typedArray.getInt(R.styleable.VoiceRippleView_ButtonRadius, defaultButtonRadius);
        } finally {
            typedArray.recycle();
        }
        // The background ripple starts at the same radius as the ripple.
        this.backgroundRadius = this.rippleRadius;
        this.minFirstRadius = defaultMinFirstRadius;
        DebugLog.logError("VoiceRippleView", new StringBuilder("init, rippleRadius : ").append(this.rippleRadius).append(" iconSize : ").append(this.iconSize).append(" backgroundRadius : ").append(this.backgroundRadius).append(" buttonRadius : ").append(this.buttonRadius).append(" minFirstRadius : ").append(this.minFirstRadius).toString());
        setClickable(true);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Overwrites the minFirstRadius just set. With density 3, the default is 9 px and 9 × 1.4
        // + 9 = 21.6 truncates to 21.
        setBackgroundRippleRatio(1.4d);
        // HIGH decay gives decayRate 5, and LOW sample rate gives sampleRate 5.
        setRippleDecayRate(Intensity.HIGH);
        setRippleSampleRate(Intensity.LOW);
        setWillNotDraw(false);
        setWillNotCacheDrawing(true);
        // Idle: a white button with a dark mic; recording: the app colour with a white mic.
        this.idleIcon = ContextCompat.getDrawable(context, R.drawable.ic_voice_mic).mutate();
        this.recordingIcon = ContextCompat.getDrawable(context, R.drawable.ic_voice_mic).mutate();
        this.recordingIcon.setTint(Color.WHITE);
        this.errorIcon = ContextCompat.getDrawable(context, R.drawable.ic_voice_mic).mutate();
        this.errorIcon.setTint(Color.RED);
        this.recordingColor = ContextCompat.getColor(context, R.color.primary_color);
        // Must come before the colour calls below, since renderer is null until here.
        setRenderer(new CircleRippleRenderer());
        // A transparent ripple with a white button is the idle look, the same pair
        // onRecordingFinished restores.
        this.renderer.setRippleColor(Color.TRANSPARENT);
        this.renderer.setButtonColor(Color.WHITE);
    }

    /**
     * Shows the recording state: the button and ripple take the recording colour and the
     * recording icon is drawn.
     */
    public void startRecording() {
        // Clearing isError here means a later finish without error shows the idle icon, not a
        // stale error one.
        this.isError = false;
        this.isRecording = true;
        this.isActive = true;
        this.renderer.setRippleColor(this.recordingColor);
        this.renderer.setButtonColor(this.recordingColor);
        invalidate();
    }

    /**
     * Ends the recording state as a finished recording does; an error leaves the error icon.
     */
    public void stopRecording(boolean isError) {
        // Takes the same path as the arc renderer's finish report, so only the first call after
        // startRecording recolours and notifies.
        onRecordingFinished(isError);
    }

    public boolean isRecording() {
        return this.isRecording;
    }

    public void setRecordingColor(int recordingColor) {
        this.recordingColor = recordingColor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The click fires once, on key release, and the event still goes to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            View.OnClickListener onClickListener = this.clickListener;
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fires on any ACTION_UP, even if the finger lifts outside the view. The event still
        // reaches super afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View.OnClickListener onClickListener = this.clickListener;
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public double getAmplitude() {
        return this.amplitude;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidthHalf = getMeasuredWidth() / 2;
        int viewHeightHalf = getMeasuredHeight() / 2;
        // The renderer draws first so the icon ends up on top of the circles.
        this.renderer.render(canvas, viewWidthHalf, viewHeightHalf, this.buttonRadius, this.rippleRadius, this.backgroundRadius);
        DebugLog.logError("VoiceRippleView", "onDraw, viewWidthHalf : " + viewWidthHalf + " viewHeightHalf : " + viewHeightHalf + " buttonRadius : " + this.buttonRadius + " rippleRadius : " + this.rippleRadius + " backgroundRadius : " + this.backgroundRadius + " isRecording : " + this.isRecording + " isError : " + this.isError + " iconSize : " + this.iconSize);
        // Recording outranks error, and error outranks idle, so isError is ignored while
        // recording.
        if (this.isRecording) {
            // With a centre of 150 and iconSize 45, the bounds are 105 to 195, a 90 px square.
            this.recordingIcon.setBounds(viewWidthHalf - this.iconSize, viewHeightHalf - this.iconSize, viewWidthHalf + this.iconSize, viewHeightHalf + this.iconSize);
            this.recordingIcon.draw(canvas);
            return;
        }
        DebugLog.logError("VoiceRippleView", new StringBuilder("isError : ").append(this.isError).toString());
        if (this.isError) {
            this.errorIcon.setBounds(viewWidthHalf - this.iconSize, viewHeightHalf - this.iconSize, viewWidthHalf + this.iconSize, viewHeightHalf + this.iconSize);
            this.errorIcon.draw(canvas);
            return;
        }
        this.idleIcon.setBounds(viewWidthHalf - this.iconSize, viewHeightHalf - this.iconSize, viewWidthHalf + this.iconSize, viewHeightHalf + this.iconSize);
        this.idleIcon.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is only the padding. Under EXACTLY 300 the view is 300. Under AT_MOST
        // 300 with 20 px of padding, it shrinks to 20.
        setMeasuredDimension(View.resolveSizeAndState(getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 0), View.resolveSizeAndState(getPaddingBottom() + getPaddingTop(), heightMeasureSpec, 0));
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public void setAudioEncoder(int audioEncoder) {
        this.audioEncoder = audioEncoder;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setBackgroundRippleRatio(double backgroundRippleRatio) {
        this.backgroundRippleRatio = backgroundRippleRatio;
        // Derives from the dp default, not the current minFirstRadius, so repeated calls do not
        // compound.
        this.minFirstRadius = (int) ((defaultMinFirstRadius * backgroundRippleRatio) + defaultMinFirstRadius);
        invalidate();
    }

    public void setButtonColor(int buttonColor) {
        this.renderer.setButtonColor(buttonColor);
        invalidate();
    }

    public void setIconSize(int iconSize) {
        // The argument is a full side in dp, halved with integer division. setIconSize(25) uses 12
        // dp, which is 36 px at density 3.
        this.iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSize / 2, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Kept here and not passed to super, so clicks reach the listener only through the two
        // dispatch overrides.
        this.clickListener = l;
    }

    public void setOutputFile(String outputFile) {
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    /**
     * Colours set on a previous renderer are not copied, so callers must set them again after
     * swapping.
     */
    public void setRenderer(MeshRenderer renderer) {
        this.renderer = renderer;
        if (renderer instanceof ArcRippleRenderer) {
            ((ArcRippleRenderer) renderer).setListener(this);
        }
        invalidate();
    }

    public void setRippleColor(int rippleColor) {
        this.renderer.setRippleColor(rippleColor);
    }

    public void setRippleDecayRate(Intensity rippleDecayRate) {
        // A higher intensity gives a smaller decayRate: LOW 20, MEDIUM 10, HIGH 5. A null argument
        // throws NullPointerException at the switch.
        switch (rippleDecayRate) {
            case LOW:
                this.decayRate = 20;
                break;
            case MEDIUM:
                this.decayRate = 10;
                break;
            case HIGH:
                this.decayRate = 5;
                break;
        }
        invalidate();
    }

    public void setRippleRadius(int radius) {
        // Does not invalidate, so the new radius appears on the next redraw.
        this.rippleRadius = radius;
    }

    public void setRippleSampleRate(Intensity rippleSampleRate) {
        // Here the mapping runs the other way: LOW 5, MEDIUM 10, HIGH 20.
        switch (rippleSampleRate) {
            case LOW:
                this.sampleRate = 5;
                break;
            case MEDIUM:
                this.sampleRate = 10;
                break;
            case HIGH:
                this.sampleRate = 20;
                break;
        }
        invalidate();
    }

    @Override // com.quadarix.bobbleapp.speechToTextIme.rippleview.ArcRippleRenderer.StateListener
    public void onRecordingFinished(boolean isError) {
        // These two flags update on every call, even when no recording is active.
        this.isRecording = false;
        this.isError = isError;
        // Repeated calls, such as the arc renderer reporting on each frame, reach this block only
        // once per startRecording.
        if (this.isActive) {
            this.isActive = false;
            this.renderer.setRippleColor(Color.TRANSPARENT);
            this.renderer.setButtonColor(Color.WHITE);
            invalidate();
            // The listener is told after the idle colours are set and a redraw is queued.
            RecordingListener recordingListener = this.recordingListener;
            if (recordingListener != null) {
                recordingListener.onRecordingStopped();
            }
        }
    }

    public void setMediaRecorder(MediaRecorder mediaRecorder) {
    }
}
