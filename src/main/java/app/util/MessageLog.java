package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieLogger;
import com.airbnb.lottie.utils.LogcatLogger;

import java.util.Objects;

public class MessageLog {
    public static LottieLogger sink = new LogcatLogger();

    /**
     * Throws ClassCastException if sink is not a LogcatLogger, and NullPointerException if
     * sink is null.
     */
    public static void checkInstance(String str) {
        LogcatLogger defaultSink = (LogcatLogger) sink;
        Objects.requireNonNull(defaultSink);
    }

    // Each message is recorded only the first time it is seen.
    public static void logOnce(String str){
        LogcatLogger defaultSink = (LogcatLogger) sink;
        Objects.requireNonNull(defaultSink);
        defaultSink.warning(str);
    }

    /**
     * Shares the message set with logOnce, so text already passed to either method is not recorded
     * again.
     */
    public static void logError(@NonNull String message,@Nullable Throwable throwable) {
        LogcatLogger defaultSink = (LogcatLogger) sink;
        Objects.requireNonNull(defaultSink);
        defaultSink.warning(message, throwable);
    }
}
