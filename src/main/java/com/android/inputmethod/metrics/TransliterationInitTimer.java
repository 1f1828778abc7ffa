package com.android.inputmethod.metrics;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * Batches init completion times in groups of 20 and reports each batch's average. Unlike the
 * dictionary timer, it does not count starts.
 */
public class TransliterationInitTimer {
    private static TransliterationInitTimer instance;
    private Object lock = new Object();

    private Long[] samples;
    private int sampleIndex;

    private TransliterationInitTimer() {
    }

    public static TransliterationInitTimer getInstance() {
        synchronized (TransliterationInitTimer.class) {
            if (instance == null) {
                instance = new TransliterationInitTimer();
                // resetSamples must run here, after the assignment, so the array exists before the
                // first recordSample.
                instance.resetInstance();
            }
        }
        return instance;
    }

    private void resetInstance() {
        TransliterationInitTimer transliterationInitTimer = instance;
        if (transliterationInitTimer != null) {
            transliterationInitTimer.resetSamples();
        }
    }

    private void reportInitTime() {
        // The "20_" prefix matches the batch size. For example, twenty samples totalling 3010 give
        // 3010 / 20 = 150 in integer division, reported as "20_150".
        EventLogger2.getInstance().logEventLegacy("ERROR LOG", "Transliteration Average Init Complete Time", "transliteration_average_init_complete_time", new StringBuilder("20_").append(averageTime()).toString(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    private Long averageTime() {
        Long total = Long.valueOf(0);
        for (int sample = 0; sample < 20; sample++) {
            total = total + samples[sample];
        }
        return total / 20;
    }

    public void resetSamples() {
        sampleIndex = 0;
        samples = new Long[20];
    }

    // Once 20 samples are collected, their average is reported and collection restarts.
    public void recordSample(Long sample) {
        synchronized (lock) {
            samples[sampleIndex] = sample;
            sampleIndex++;
            if (sampleIndex >= 20) {
                reportInitTime();
                resetSamples();
            }
        }
    }
}
