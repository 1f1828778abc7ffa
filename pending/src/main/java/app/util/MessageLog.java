package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.MessageSink;

import java.util.Objects;
import java.util.Set;

public class MessageLog {
    public static MessageSink sink = new DefaultMessageSink();

    /**
     * Throws ClassCastException if sink is not a DefaultMessageSink, and NullPointerException if
     * sink is null.
     */
    public static void checkInstance(String str) {
        DefaultMessageSink defaultSink = (DefaultMessageSink) sink;
        Objects.requireNonNull(defaultSink);
    }

    // Each message is recorded only the first time it is seen.
    public static void logOnce(String str){
        DefaultMessageSink defaultSink = (DefaultMessageSink) sink;
        Objects.requireNonNull(defaultSink);
        Set<String> set = DefaultMessageSink.loggedMessages;
        if(!set.contains(str)){
            set.add(str);
        }
    }

    /**
     * Shares the message set with logOnce, so text already passed to either method is not recorded
     * again.
     */
    public static void logError(@NonNull String message,@Nullable Throwable throwable) {
        DefaultMessageSink defaultSink = (DefaultMessageSink) sink;
        Objects.requireNonNull(defaultSink);
        Set<String> set = DefaultMessageSink.loggedMessages;
        if(!set.contains(message)) {
            set.add(message);
        }
    }
}
