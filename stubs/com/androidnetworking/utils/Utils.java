/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.utils;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.core.Core;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.download.callback.ReceivedNotifier;
import okhttp3.Response;

public final class Utils {
    private Utils() {
    }

    /** Fills an error from a response of code 400 or above: the code, the body text and "responseFromServerError". */
    public static ANError getErrorForServerResponse(ANError anError, ANRequest request, int code) {
        anError.setErrorCode(code);
        anError.setErrorDetail("responseFromServerError");
        Response response = anError.getResponse();
        if (response != null && response.body() != null) {
            try {
                anError.setErrorBody(response.body().string());
            } catch (IOException e) {
                anError.setErrorBody("");
            }
        }
        return anError;
    }

    /** Writes the body of response to dirPath/fileName, creating the folder. */
    public static void saveFile(Response response, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        byte[] buf = new byte[2048];
        try (InputStream is = response.body().byteStream(); OutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        }
    }

    /** Reports the timing and sizes of a call to the listener on the main thread. */
    public static void sendAnalytics(AnalyticsListener analyticsListener, long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
        Core.getInstance().getExecutorSupplier().forMainThreadTasks()
                .execute(new ReceivedNotifier(analyticsListener, timeTakenInMillis, bytesSent, bytesReceived, isFromCache));
    }
}
