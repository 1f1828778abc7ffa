/*
 * Runs a dedicated looper thread that executes keyboard background jobs one message at a time, in
 * order. startThread launches the thread and blocks until run has created the handler. Each public
 * method then posts a message whose what code selects a case in KeyboardHandler, which calls back
 * into the keyboard. The keyboard is held weakly, and a message is dropped if it has been
 * collected. Posting methods do nothing while handler is null, that is, before run creates it and
 * after run clears it.
 */
package com.quadarix.bobbleapp.keyboard;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.latin.utils.WeakOwnerHandler;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;

import java.lang.ref.WeakReference;

public class KeyboardTaskThread implements Runnable {


    private final String tag = KeyboardHandler.class.getSimpleName();

    /**
     * Codes for Message.what, each matched by one case in KeyboardHandler.handleMessage.
     */
    private final int MSG_IS_DELETING = 0;
    private final int MSG_LOG_ACD_EVENT = 1;
    private final int MSG_LANGUAGE_CHANGE = 2;
    private final int MSG_PERSONALISE_WORDS = 4;
    private final int MSG_RUN_MAINTENANCE = 5;
    private final int MSG_RELOAD_EMOJI = 6;
    private final int MSG_CHECK_UPDATES = 7;
    /**
     * Lets startThread wait until run has published the handler.
     */
    private final Object lock = new Object();
    private KeyboardHandler handler;
    /**
     * Weak, so this object does not keep the keyboard reachable.
     */
    private WeakReference<BobbleKeyboard> keyboardRef;
    private final String DELETING_KEY = "is_deleting";
    private final String SENTENCE_KEY = "SENTENCE";

    public KeyboardTaskThread(BobbleKeyboard keyboard) {
        keyboardRef = new WeakReference<>(keyboard);
    }


    /**
     * for flushing cached ACD events
     */
    public void logAcdEvent() {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_LOG_ACD_EVENT);
            handler.sendMessage(message);
        }
    }

    public void reloadEmojiMap() {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_RELOAD_EMOJI);
            handler.sendMessage(message);
        }
    }

    public void runMaintenance() {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_RUN_MAINTENANCE);
            handler.sendMessage(message);
        }
    }

    public void checkForUpdates() {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_CHECK_UPDATES);
            handler.sendMessage(message);
        }
    }

    @Override
    public void run() {
        // The looper must be prepared before the Handler is built, because the handler binds to
        // this thread's looper.
        Looper.prepare();

        // startThread holds this lock from start() until wait() releases it. So run cannot reach
        // notify before the caller is waiting, and the wakeup is not lost.
        synchronized (lock) {
            handler = new KeyboardHandler(keyboardRef.get(), Looper.myLooper());
            lock.notify();
        }

        // Blocks here dispatching messages until quitLooper calls quit. Afterwards the handler is
        // cleared so later posts become no-ops.
        Looper.loop();

        synchronized (lock) {
            handler = null;
        }
    }

    /**
     * Call once before any posting method; it blocks until the handler exists. If the wait is
     * interrupted, the exception is logged and the method returns, and the handler may not yet
     * exist.
     */
    public void startThread(String threadName) {
        synchronized (lock) {
            Thread taskThread = new Thread(this, threadName);
            taskThread.start();
            try {
                lock.wait();
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * The sentence travels in the message Bundle under SENTENCE_KEY and is read back in the
     * MSG_PERSONALISE_WORDS case.
     */
    public void personaliseWords(String sentence) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_PERSONALISE_WORDS);
            Bundle data = new Bundle();
            data.putString(SENTENCE_KEY, sentence);
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Reads the field once into a local, so a concurrent reset to null cannot hit between the
     * check and the use. quit discards any messages still pending.
     */
    public void quitLooper() {
        KeyboardHandler handler = this.handler;
        Looper looper = handler != null ? handler.getLooper() : null;
        if (looper != null) {
            try {
                looper.quit();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * The flag rides in the Bundle under DELETING_KEY. If the key is missing, getBoolean yields
     * false on the handler side.
     */
    public void setDeleting(boolean isDeleting) {
        if (handler != null) {
            Bundle data = new Bundle();
            data.putBoolean(DELETING_KEY, isDeleting);
            Message msg = handler.obtainMessage(MSG_IS_DELETING);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * The bundle should carry previousLanguageCode and currentLanguageCode strings; a missing key
     * reaches executeTaskOnLanguageChange as null.
     */
    public void sendLanguageChange(Bundle data) {
        if (handler != null) {
            Message langChangeMsg = handler.obtainMessage(MSG_LANGUAGE_CHANGE);
            langChangeMsg.setData(data);
            handler.sendMessage(langChangeMsg);
        }
    }

    /**
     * Runs on the task thread. getOwner returns the weakly held keyboard passed to the
     * constructor.
     */
    public class KeyboardHandler extends WeakOwnerHandler<BobbleKeyboard> {

        public KeyboardHandler(BobbleKeyboard outerInstance, Looper looper) {
            super(outerInstance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BobbleKeyboard hostInstance = getOwner();
            // Messages that arrive after the keyboard has been collected are skipped.
            if (hostInstance == null)
                return;
            // An unrecognised what code matches no case and does nothing.
            switch (msg.what) {
                case MSG_IS_DELETING:
                    hostInstance.getInputLogic().inputConnection.setDeleting(msg.getData().getBoolean(DELETING_KEY));
                    break;

                case MSG_LANGUAGE_CHANGE:
                    String previousLanguage = msg.getData().getString("previousLanguageCode");
                    String currentLanguage = msg.getData().getString("currentLanguageCode");
                    DebugLog.logError(tag, "MSG_EXECUTE_TASK_ON_LANGUAGE_CHANGE prev " + previousLanguage + " current " + currentLanguage);
                    hostInstance.executeTaskOnLanguageChange(previousLanguage, currentLanguage);
                    break;

                case MSG_LOG_ACD_EVENT:
                    DebugLog.logError(tag, "MSG_EXECUTE_ACD_LOG_EVENT_TO_SERVER_TASK");
                    RemoteConfigUtils.flushPendingEvents(hostInstance.getApplicationContext());
                    break;

                // Deletion errors are caught and logged, so they do not propagate out of
                // handleMessage and end the looper thread.
                case MSG_RUN_MAINTENANCE:
                    try {
                        FileUtils.deleteEmojiDirectory();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    break;

                case MSG_RELOAD_EMOJI:
                    DebugLog.logError(tag, "MSG_EXECUTE_TASK_RELOAD_EMOJI_MAPPING");
                    hostInstance.loadSuggestedWordToEmojiMap();
                    break;

                case MSG_CHECK_UPDATES:
                    DebugLog.logError(tag, "MSG_EXECUTE_TASK_CHECK_FOR_UPDATES");
                    hostInstance.checkForUpdates();
                    break;

                case MSG_PERSONALISE_WORDS:
                    String sentence = msg.getData().getString(SENTENCE_KEY);
                    hostInstance.personaliseWords(sentence);
                    break;
            }
        }
    }

}
