/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.internal;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.RequestType;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.utils.SourceCloseUtil;
import com.androidnetworking.utils.Utils;

import okhttp3.Response;

/** Runs a request on the calling thread and returns its outcome (the execute* calls). */
public final class SynchronousCall {
    private SynchronousCall() {
    }

    public static <T> ANResponse<T> execute(ANRequest request) {
        Response response = null;
        try {
            switch (request.getRequestType()) {
                case RequestType.DOWNLOAD:
                    response = InternalNetworking.performDownloadRequest(request);
                    break;
                case RequestType.MULTIPART:
                    response = InternalNetworking.performUploadRequest(request);
                    break;
                default:
                    response = InternalNetworking.performSimpleRequest(request);
            }
            if (response.code() >= 400) {
                return new ANResponse<>(Utils.getErrorForServerResponse(new ANError(response), request, response.code()));
            }
            ANResponse<T> result;
            if (request.getRequestType() == RequestType.DOWNLOAD) {
                result = new ANResponse<>((T) "success");
            } else if (request.getResponseAs() == ResponseType.OK_HTTP_RESPONSE) {
                result = new ANResponse<>((T) response);
            } else {
                result = request.parseResponse(response);
            }
            result.setOkHttpResponse(response);
            return result;
        } catch (Exception e) {
            ANError error = new ANError(e);
            error.setErrorDetail("connectionError");
            error.setErrorCode(0);
            return new ANResponse<>(error);
        } finally {
            SourceCloseUtil.close(response, request);
        }
    }
}
