/*
 * Delivers request outcomes to each request's callback. Synchronous results call the callback at
 * once on the calling thread; asynchronous ones are wrapped in ResponseDeliveryRunnable and posted
 * to the handler given at construction. A cancelled request is finished instead of called back,
 * checked when delivery is asked for and again when the posted runnable runs.
 */
package com.torsano.lib.http.tool

import android.os.Handler
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExResponseDelivery
import java.util.concurrent.Executor

class ExResponseDelivery(handler: Handler) : IExResponseDelivery {

    private val mResponsePoster: Executor;

    init {
        // Adapts the handler to an Executor, so each delivery runs on that handler's looper
        // thread.
        mResponsePoster = object : Executor {
            override fun execute(runnable: Runnable) {
                handler.post(runnable)
            }
        }
    }

    override fun postResponse(request: ExRequest,
                              response: ExResponse,
                              isSync: Boolean) {
        postResponse(request, response, isSync, null);
    }

    override fun postResponse(request: ExRequest,
                              response: ExResponse,
                              isSync: Boolean,
                              runnable: Runnable?) {
        if (request.isCancel) {
            request.finish();
            return;
        }

        // The sync path ignores the extra runnable and does not copy the request's remark onto the
        // response or error.
        if (isSync) {
            if (response.isSuccess) {
                request.callback.onSuccess(response)
            } else {
                with(ExError.newInstance(response)) {
                    request.callback.onError(this, responseCode, responseMessage)
                }
            }
            return;
        }

        // A failed response gets an error built from it, so the runnable takes its error branch
        // and not the fallback.
        if (response.isSuccess) {
            mResponsePoster.execute(ResponseDeliveryRunnable(request,
                    response,
                    null,
                    runnable))
        } else {
            mResponsePoster.execute(ResponseDeliveryRunnable(request,
                    response,
                    ExError.newInstance(response),
                    runnable))
        }
    }

    override fun postError(request: ExRequest, error: ExError, isSync: Boolean) {
        if (request.isCancel) {
            request.finish();
            return;
        }

        if (isSync) {
            request.callback.onError(error, error.responseCode, error.responseMessage)
        } else {
            mResponsePoster.execute(ResponseDeliveryRunnable(request,
                    null,
                    error,
                    null));
        }
    }

    private inner class ResponseDeliveryRunnable(private val mRequest: ExRequest,
                                                 private val mResponse: ExResponse?,
                                                 private val mError: ExError?,
                                                 private val mRunnable: Runnable?) : Runnable {

        override fun run() {
            // Checked again because the request may be cancelled after posting but before the
            // handler runs this.
            if (mRequest.isCancel) {
                mRequest.finish()
                return;
            }

            if (mResponse != null
                    && mResponse.isSuccess
                    && mError == null) {
                mResponse.remark = mRequest.remark
                mRequest.callback.onSuccess(mResponse);
            } else if (mError != null) {
                mError.remark = mRequest.remark
                mRequest.callback.onError(mError, mError.responseCode, mError.responseMessage);
            } else {
                // Fallback when there is neither a successful response nor an error: a default
                // error code with the message "error is null" is reported.
                val error = ExError.newInstance(mRequest, ExHttpException("error is null"));
                error.remark = mRequest.remark
                mRequest.callback.onError(error, ExError.EX_ERROR_DEFAULT, "error is null");
            }

            // The extra runnable runs only after a callback has fired, never for a cancelled
            // request.
            mRunnable?.run();
        }
    }

}
