package app.reporting

import android.util.Log
import app.helpers.Request
import app.requests.RequestInfo
import app.tarot.BillingConnector
import app.tarot.ResultCallback

/** Delivers billing answers handed over by TaskRunnable kinds 9 and up. */
class ResultHandler {
    // A query's answer: the details found for the request's products are logged.
    fun handleResponse(request: Request?, response: ResponseData?) {
        Log.d("ResultHandler", "${request?.productIds()}: ${response?.details?.size ?: 0} found (${response?.code})")
    }

    // A request that ran out of time: the callback gets the timeout and the request's data.
    fun handleResult(callback: ResultCallback, info: RequestInfo?) {
        callback.onError(ErrorConstants.errorCode, info?.data)
    }

    // A failed request is reported through the connector.
    fun handleFailure(info: RequestInfo?, connector: BillingConnector?) {
        connector?.reportError("Billing request failed (${info?.data})")
    }
}
