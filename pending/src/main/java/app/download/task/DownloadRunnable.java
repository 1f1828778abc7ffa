package app.download.task;

import app.download.core.ExecutorHolder;
import app.download.core.ThreadPool;
import app.download.error.DownloadError;
import app.download.request.DownloadPool;
import app.download.request.DownloadRequest;
import app.download.request.DownloadState;
import app.download.request.ResponseResult;

import k.j0;

/**
 * Runs one request on the calling thread and picks the call by method code: 0 uses get, 1 uses
 * head and 2 uses post. A code outside 0 to 2 matches no case, so the request gets no result or
 * error callback.
 */
public class DownloadRunnable implements Runnable {

    public final DownloadRequest request;
    public final int maxRetries;
    public final DownloadPool client;

    /**
     * maxRetries and client are copied once here, so later changes to the request's fields do not
     * reach them.
     */
    public DownloadRunnable(DownloadRequest request) {
        this.request = request;
        this.maxRetries = request.maxRetries;
        this.client = request.pool;
    }

    /**
     * Hands the error to the shared executor rather than the calling thread. onError always runs
     * before finish, in the same task.
     */
    public final void notifyResult(final DownloadRequest request, final DownloadError error){
        ((ThreadPool) ExecutorHolder.getInstance().executorSupplier).executor.execute(new Runnable() {
            @Override
            public void run() {
                request.onError(error);
                request.finish();
            }
        });
    }

    @Override
    public void run() {
        final DownloadRequest task = request;
                j0 response = null;
                switch (task.method){
                    case 0:
                        try {
                            response = HttpExecutor.get(task);
                            // OK_HTTP_RESPONSE passes the raw response to the request and returns.
                            // The finally block below still runs on this return.
                            if(task.state == DownloadState.OK_HTTP_RESPONSE){
                                task.handleResponse(response);
                                return;
                            } else if(response.f_3 >= 400){
                                DownloadError badResponseError = new DownloadError(response);
                                e.r.c0.a.s(badResponseError, task, response.f_3);
                                notifyResult(task, badResponseError);
                            } else {
                                ResponseResult parsedResponse = task.parseResponse(response);
                                if(!parsedResponse.isSuccess()){
                                    notifyResult(task, parsedResponse.error);
                                } else {
                                    parsedResponse.response = response;
                                    task.deliver(parsedResponse);
                                }
                            }
                        } catch (Exception e) {
                            DownloadError error = new DownloadError(e);
                            error.message = "connectionError";
                            error.code = 0;
                            notifyResult(task, error);
                        } finally {
                            // Runs on every path, including the early return, so response may be
                            // null here.
                            e.r.c0.a.g(response, task);
                        }
                        break;
                    case 1:
                        try {
                            // HEAD never parses the body or delivers a result. It only reports
                            // success or failure, and unlike GET and POST it has no finally step.
                            response = HttpExecutor.head(task);
                            if(response.f_3 >= 400){
                                DownloadError badResponseError = new DownloadError(response);
                                e.r.c0.a.s(badResponseError, task, response.f_3);

                                notifyResult(task, badResponseError);
                            } else {
                                task.onSuccess();
                            }
                        } catch (Exception e) {
                            DownloadError error = new DownloadError(e);
                            error.message = "connectionError";
                            error.code = 0;
                            notifyResult(task, error);
                        }
                        break;
                    case 2:
                        try {
                            response = HttpExecutor.post(task);
                            // POST handles a null response on its own and reports it as
                            // connectionError code 0.
                            if(response == null){
                                DownloadError err = new DownloadError();
                                err.message = "connectionError";
                                err.code = 0;
                                notifyResult(task, err);
                            } else {
                                if(task.state == DownloadState.OK_HTTP_RESPONSE){
                                    task.handleResponse(response);
                                    return;
                                } else if(response.f_3 >= 400){
                                    DownloadError badResponseError = new DownloadError(response);
                                    e.r.c0.a.s(badResponseError, task, response.f_3);

                                    notifyResult(task, badResponseError);
                                } else {
                                    ResponseResult parsedResponse = task.parseResponse(response);
                                    if(!parsedResponse.isSuccess()){
                                        notifyResult(task, parsedResponse.error);
                                    } else {
                                        parsedResponse.response = response;
                                        task.deliver(parsedResponse);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            DownloadError error = new DownloadError(e);
                            error.message = "connectionError";
                            error.code = 0;
                            notifyResult(task, error);
                        } finally {
                            e.r.c0.a.g(response, task);
                        }
                        break;
                }
    }
}
