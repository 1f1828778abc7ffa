/*
 * Executes an ANRequest synchronously and routes its outcome. Successful results are handed
 * straight to the request's deliver methods, while every error goes through notifyResult to the
 * library's main-thread executor. Simple and multipart requests follow one pattern: a raw OkHttp
 * response is handed over as is, a status of 400 or more becomes a server error, and anything else
 * is parsed and then delivered or rejected. Any exception becomes a connectionError with code 0.
 */
package app.download.task;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.RequestType;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.core.Core;
import com.androidnetworking.error.ANError;
import com.androidnetworking.internal.InternalNetworking;
import com.androidnetworking.utils.SourceCloseUtil;
import com.androidnetworking.utils.Utils;

import okhttp3.Response;

/**
 * Runs one request on the calling thread and picks the call by request type: 0 a simple request,
 * 1 a download and 2 a multipart upload. A code outside 0 to 2 matches no case, so the request gets no result or
 * error callback.
 */
public class DownloadRunnable implements Runnable {

    public final ANRequest request;
    public final int sequence;
    public final Priority priority;

    /**
     * sequence and priority are copied once here, so later changes to the request's fields do not
     * reach them.
     */
    public DownloadRunnable(ANRequest request) {
        this.request = request;
        this.sequence = request.getSequenceNumber();
        this.priority = request.getPriority();
    }

    /**
     * Only error paths call this. deliverError runs before finish inside one main-thread task, so
     * the request is finished only after its error has been passed on.
     */
    public final void notifyResult(final ANRequest request, final ANError error){
        Core.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
                request.finish();
            }
        });
    }

    @Override
    public void run() {
        final ANRequest task = request;
                // Declared outside the switch so the finally blocks can pass it to
                // SourceCloseUtil.close, even when the call threw and it is still null.
                Response response = null;
                switch (task.getRequestType()){
                    case RequestType.SIMPLE:
                        try {
                            response = InternalNetworking.performSimpleRequest(task);
                            // When the caller asked for the raw OkHttp response, it is delivered
                            // before any status check, so a 404 reaches the caller as a normal
                            // response; the return still passes through the finally block.
                            if(task.getResponseAs() == ResponseType.OK_HTTP_RESPONSE){
                                task.deliverOkHttpResponse(response);
                                return;
                            } else if(response.code() >= 400){
                                ANError badResponseError = new ANError(response);
                                Utils.getErrorForServerResponse(badResponseError, task, response.code());
                                notifyResult(task, badResponseError);
                            } else {
                                // A failed parse reports the error it carries; on success the
                                // OkHttp response is attached to the parsed result before
                                // delivery.
                                ANResponse parsedResponse = task.parseResponse(response);
                                if(!parsedResponse.isSuccess()){
                                    notifyResult(task, parsedResponse.getError());
                                } else {
                                    parsedResponse.setOkHttpResponse(response);
                                    task.deliverResponse(parsedResponse);
                                }
                            }
                        } catch (Exception e) {
                            // A null response reaching response.code() throws NullPointerException
                            // and lands here too, as does any exception thrown by the deliver
                            // calls, all reported as connectionError code 0.
                            ANError error = new ANError(e);
                            error.setErrorDetail("connectionError");
                            error.setErrorCode(0);
                            notifyResult(task, error);
                        } finally {
                            SourceCloseUtil.close(response, task);
                        }
                        break;
                    case RequestType.DOWNLOAD:
                        try {
                            // A download never parses the body or delivers a result. It only reports
                            // success or failure, and unlike the other two it has no finally step.
                            response = InternalNetworking.performDownloadRequest(task);
                            if(response.code() >= 400){
                                ANError badResponseError = new ANError(response);
                                Utils.getErrorForServerResponse(badResponseError, task, response.code());

                                notifyResult(task, badResponseError);
                            } else {
                                // A status below 400, such as 200 or 304, is treated as a
                                // completed download and signaled through
                                // updateDownloadCompletion.
                                task.updateDownloadCompletion();
                            }
                        } catch (Exception e) {
                            // With no null check on this path, a null response fails at
                            // response.code() with NullPointerException and is reported here as
                            // connectionError code 0.
                            ANError error = new ANError(e);
                            error.setErrorDetail("connectionError");
                            error.setErrorCode(0);
                            notifyResult(task, error);
                        }
                        break;
                    case RequestType.MULTIPART:
                        try {
                            response = InternalNetworking.performUploadRequest(task);
                            // An upload handles a null response on its own and reports it as
                            // connectionError code 0.
                            if(response == null){
                                ANError err = new ANError();
                                err.setErrorDetail("connectionError");
                                err.setErrorCode(0);
                                notifyResult(task, err);
                            } else {
                                if(task.getResponseAs() == ResponseType.OK_HTTP_RESPONSE){
                                    task.deliverOkHttpResponse(response);
                                    return;
                                } else if(response.code() >= 400){
                                    ANError badResponseError = new ANError(response);
                                    Utils.getErrorForServerResponse(badResponseError, task, response.code());

                                    notifyResult(task, badResponseError);
                                } else {
                                    ANResponse parsedResponse = task.parseResponse(response);
                                    if(!parsedResponse.isSuccess()){
                                        notifyResult(task, parsedResponse.getError());
                                    } else {
                                        parsedResponse.setOkHttpResponse(response);
                                        task.deliverResponse(parsedResponse);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ANError error = new ANError(e);
                            error.setErrorDetail("connectionError");
                            error.setErrorCode(0);
                            notifyResult(task, error);
                        } finally {
                            SourceCloseUtil.close(response, task);
                        }
                        break;
                }
    }
}
