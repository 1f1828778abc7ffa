package com.android.inputmethod.metrics;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * Process-wide collector. It counts dictionary init starts and averages init completion times, and
 * reports both through EventLogger2 in batches of five.
 */
public class DictionaryInitTimer {
    private static DictionaryInitTimer instance;
    private Object lock = new Object();

    private Long[] samples;
    private int sampleIndex;
    private int startCount;
    private static final int SAMPLE_SIZE = 5;
    private static final int TIMER_START_COUNT = 5;

    private DictionaryInitTimer() {
    }

    public static DictionaryInitTimer getInstance() {
        synchronized (DictionaryInitTimer.class) {
            if (instance == null) {
                instance = new DictionaryInitTimer();
                // initialize reads the static instance, so it must run after this assignment.
                // Until it runs, samples is null and recordSample would throw.
                instance.initialize();
            }
        }
        return instance;
    }

    private void initialize() {
        DictionaryInitTimer dictionaryInitTimer = instance;
        if (dictionaryInitTimer != null) {
            dictionaryInitTimer.resetSamples();
            instance.resetStartCount();
        }
    }

    private void reportCompleteTime() {
        // The value is prefixed with the batch size. For example, samples 100, 200, 300, 400 and
        // 500 are reported as "5_300".
        EventLogger2.getInstance().logEventLegacy("ERROR LOG", "Main Dictionary Average Init Complete Time", "main_dictionary_average_init_complete_time", new StringBuilder("5_").append(averageTime()).toString(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    private void reportStartTime() {
        EventLogger2.getInstance().logEventLegacy("ERROR LOG", "Main Dictionary Average Init Start", "main_dictionary_average_init_start", String.valueOf(TIMER_START_COUNT), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    private Long averageTime() {
        Long total = Long.valueOf(0);
        for (int sample = 0; sample < SAMPLE_SIZE; sample++) {
            // Every slot is filled here because this is only reached once sampleIndex hits
            // SAMPLE_SIZE; a null slot would throw on unboxing.
            total = total + samples[sample];
        }
        // This is integer division, so 1, 1, 1, 1, 2 totals 6 and averages to 1.
        return total / SAMPLE_SIZE;
    }

    public void onStart() {
        synchronized (lock) {
            startCount++;
            // Reports on every fifth start, then counting starts again from zero.
            if (startCount >= TIMER_START_COUNT) {
                reportStartTime();
                resetStartCount();
            }
        }
    }

    public void resetSamples() {
        sampleIndex = 0;
        samples = new Long[SAMPLE_SIZE];
    }

    public void resetStartCount() {
        startCount = 0;
    }

    // Once SAMPLE_SIZE samples are collected, their average is reported and collection restarts.
    public void recordSample(Long sample) {
        synchronized (lock) {
            samples[sampleIndex] = sample;
            sampleIndex++;
            if (sampleIndex >= SAMPLE_SIZE) {
                reportCompleteTime();
                resetSamples();
            }
        }
    }
}
