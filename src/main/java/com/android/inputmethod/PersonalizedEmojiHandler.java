package com.android.inputmethod;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quadarix.bobbleapp.custom.EmojiCandidate;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

/**
 * Runs personalized emoji lookups on a dedicated HandlerThread, so the keyboard's
 * getPersonalizedEmojis call happens on that thread rather than on the thread that requested it.
 */
public class PersonalizedEmojiHandler implements Handler.Callback {
    public final BobbleKeyboard keyboard;
    public final Handler handler;

    public PersonalizedEmojiHandler(BobbleKeyboard keyboard) {
        HandlerThread thread = new HandlerThread(PersonalizedEmojiHandler.class.getSimpleName());
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
        this.keyboard = keyboard;
    }

    // Only the latest pending request is kept; the lookup runs on the handler thread.
    public void requestEmojis(EmojiCandidate candidate, int max) {
        handler.removeMessages(1);
        // The limit travels in arg1 and the candidate in obj; handleMessage reads them back from
        // the same slots.
        handler.obtainMessage(1, max, 0, candidate).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            this.keyboard.getPersonalizedEmojis((EmojiCandidate) msg.obj, msg.arg1);
        }
        // Returning true marks every message as handled, whatever its what value.
        return true;
    }
}
