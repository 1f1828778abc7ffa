/*
 * Abstract WorkManager Worker that only forwards its constructor arguments; subclasses still
 * supply doWork.
 */
package com.quadarix.bobbleapp.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public abstract class WorkerBase extends Worker {

    public WorkerBase(Context context, WorkerParameters params) {
        super(context, params);
    }

}
