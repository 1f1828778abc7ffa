/*
 * A WorkManager job that posts a head's metadata to the head creation API and asks for a retry on
 * any failure. It copies five input-data keys into a body map and lets a registered
 * ApiParamsFiller add its own parameters. It then builds a POST to /heads/{headId}/metadata and
 * runs it synchronously on the worker's thread.
 */
package com.zenrania.headcreation.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.url.UrlBuilder;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import java.util.HashMap;

public class HeadMetaDataWorker extends Worker {

    public HeadMetaDataWorker(
            Context appContext,
            WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A key missing from the input data is stored as a null value.
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("headId", getInputData().getString("headId"));
        bodyParams.put("relationship", getInputData().getString("relationship"));
        bodyParams.put("minAge", getInputData().getString("minAge"));
        bodyParams.put("maxAge", getInputData().getString("maxAge"));
        bodyParams.put("gender", getInputData().getString("gender"));
        HeadCreationSDK.ApiParamsFiller mApiParamsFiller = HeadCreationSDK.getApiParamsFiller();
        // Extra parameters are added only when a filler has been registered with the SDK.
        if (mApiParamsFiller != null) {
            mApiParamsFiller.add(bodyParams);
        }

        try {
            String url = UrlBuilder.INSTANCE.buildUrl("/heads/{headId}/metadata");
            ANRequest.PostRequestBuilder requestBuilder = new ANRequest.PostRequestBuilder<>(url);
            String headId = getInputData().getString("headId");
            // The headId input fills the path placeholder as well as the body.
            requestBuilder.addPathParameter("headId", headId);
            requestBuilder.addBodyParameter(bodyParams);
            requestBuilder.setTag("HeadMetaDataWorker");
            requestBuilder.setPriority(Priority.IMMEDIATE);

            // A non-success response and a thrown exception both return retry, so WorkManager
            // reschedules the job with its backoff and the job never ends as failed.
            if (new ANRequest<>(requestBuilder).executeForJSONObject().isSuccess()) {
                return ListenableWorker.Result.success();
            } else {
                return ListenableWorker.Result.retry();
            }
        } catch (Exception e) {
            return ListenableWorker.Result.retry();
        }
    }
}
