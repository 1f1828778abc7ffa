package app.setup.callbacks;

import com.quadarix.bobbleapp.util.DebugLog;

import io.reactivex.functions.Consumer;

/**
 * RxJava's fallback error handler: an error no subscriber can take (for example one raised after
 * disposal) is logged instead of crashing the app.
 */
public final class FallbackListener implements Consumer<Throwable> {
    public static final FallbackListener INSTANCE = new FallbackListener();

    private FallbackListener() {
    }

    @Override
    public void accept(Throwable throwable) {
        DebugLog.logException(throwable);
    }
}
