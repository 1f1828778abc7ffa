/*
 * Turns touches on a view into delete-key events that auto-repeat while the finger stays down.
 * ACTION_DOWN sends a key press and starts a CountDownTimer. Ticks before startTimeout are
 * ignored, the first later tick deletes once and switches to repeating, and each tick after that
 * sends another press and delete. Releasing before repeating began deletes once, while moving out
 * of the view cancels without deleting.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.speechToTextIme.SpeechActionListener;

import java.util.concurrent.TimeUnit;

public class KeyRepeatTouchListener implements View.OnTouchListener
{
    /**
     * Caps one hold: after 30 seconds onFinish fires one last tick and the timer stops, even if
     * the finger stays down.
     */
    public static final long REPEAT_TIMEOUT_LIMIT = TimeUnit.SECONDS.toMillis(30);
    private static final int STATE_NONE = 0;
    private static final int STATE_BACKSPACE_PRESSED = 1;
    private static final int STATE_BACKSPACE_REPEATING = 2;
    public final long startTimeout;
    public final long repeatInterval;
    private SpeechActionListener speechListener = null;
    private KeyboardActionListener keyboardListener = KeyboardActionListener.EMPTY_LISTENER;

    private int state = STATE_NONE;
    private final CountDownTimer repeatTimer;
    /**
     * Reset to 0 on each press and raised by every delete, then passed to onPressKey as the repeat
     * count.
     */
    private int repeatCount = 0;

    public KeyRepeatTouchListener(Context context)
    {
        Resources res = context.getResources();
        startTimeout = res.getInteger(R.integer.config_key_repeat_start_timeout);
        repeatInterval = res.getInteger(R.integer.config_key_repeat_interval);
        repeatTimer = new CountDownTimer(REPEAT_TIMEOUT_LIMIT, repeatInterval)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // CountDownTimer reports time left, so this is time since start. With startTimeout
                // 400 and repeatInterval 50, ticks up to about 350 ms return here, and the first
                // tick at 400 or later repeats.
                long timeExpired = REPEAT_TIMEOUT_LIMIT - millisUntilFinished;
                if (timeExpired < startTimeout)
                {
                    return;
                }
                onRepeatTick();
            }

            @Override
            public void onFinish()
            {
                onRepeatTick();
            }
        };
    }

    private void sendDeleteKeyDown()
    {
        keyboardListener.onPressKey(Key.CODE_DELETE, repeatCount, true /* isSinglePointer */);
    }

    private void repeatDelete()
    {
        keyboardListener.onCodeInput(Key.CODE_DELETE, -1, -1, false);
        keyboardListener.onReleaseKey(Key.CODE_DELETE, false /* withSliding */, 0);
        repeatCount++;
    }

    public void setSpeechListener(SpeechActionListener listener)
    {
        this.speechListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            {
                startPress(view);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float tapX = event.getX();
                float tapY = event.getY();
                // Coordinates are relative to the view, and a point exactly on an edge still
                // counts as inside.
                if (tapX < 0 || view.getWidth() < tapX || tapY < 0 || view.getHeight() < tapY)
                {
                    // Moved out of the target view.
                    cancelPress(view);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                stopPress(view);
                return true;
            }
        }
        return false;
    }


    private void stopPress(View view)
    {
        repeatTimer.cancel();
        // Still PRESSED means no repeat has fired yet, so a tap deletes once on release; after a
        // repeat or a cancel nothing more is sent.
        if (state == STATE_BACKSPACE_PRESSED)
        {
            repeatDelete();
        }
        view.setPressed(false);
        state = STATE_NONE;

        if (speechListener != null)
        {
            speechListener.onFinished();
        }
    }


    public void setKeyboardListener(KeyboardActionListener listener)
    {
        this.keyboardListener = listener;
    }

    private void startPress(View view)
    {
        repeatTimer.cancel();
        repeatCount = 0;
        sendDeleteKeyDown();
        view.setPressed(true);
        state = STATE_BACKSPACE_PRESSED;
        repeatTimer.start();

        if (speechListener != null)
        {
            speechListener.onViewAction(view);
        }
    }

    private void cancelPress(View view)
    {
        repeatTimer.cancel();
        // With NONE set, the later ACTION_UP sends no delete, and stopPress then clears the
        // pressed look.
        view.setBackgroundColor(Color.TRANSPARENT);
        state = STATE_NONE;
    }

    public void onRepeatTick()
    {
        switch (state)
        {
            // The first repeat only deletes, because its key-down was already sent at touch down;
            // later ticks pair a new key-down with each delete.
            case STATE_BACKSPACE_PRESSED: // Timeout for repeat
                repeatDelete();
                state = STATE_BACKSPACE_REPEATING;
                break;
            case STATE_BACKSPACE_REPEATING:
                sendDeleteKeyDown();
                repeatDelete();
                break;
        }
    }
}
