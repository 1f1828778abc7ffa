package intentdetection.core.engine;

import intentdetection.core.model.IntentResults;

/** Told on the detection thread once a queued sentence has been evaluated. */
public interface ResultCallback {
    void onResult(IntentResults results);
}
