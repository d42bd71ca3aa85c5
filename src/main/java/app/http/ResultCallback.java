/*
 * Callback for a report request. deliverSuccess parses the body on the calling thread, then posts
 * onSuccess and onFinish to the main thread in that order; deliverFailure chooses a message and
 * posts onError and onFinish the same way.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用回调（泛型版本）
 */
public abstract class ResultCallback<T> {
    /**
     * Shared by all callbacks and bound to the main Looper, so every callback method runs on the
     * main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFinish();

    public abstract void onError(int code, String msg);

    public abstract void onSuccess(T response);

    public abstract T parseResponse(String result);

    public void deliverSuccess(final ReportResult result) {
        // Parsing happens before the post, so an exception thrown by parseResponse reaches the
        // caller and no callbacks run.
        final T response = parseResponse(result.result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(response);
                onFinish();
            }
        });
    }

    public void deliverFailure(final ReportResult result) {
        // Priority is the response body, then errorMsg, then the exception's toString, then this
        // default.
        String errorMessage = "unknown error";
        if (!TextUtils.isEmpty(result.result)) {
            errorMessage = result.result;
        } else if (!TextUtils.isEmpty(result.errorMsg)) {
            errorMessage = result.errorMsg;
        } else if (result.exception != null) {
            errorMessage = result.exception.toString();
        }

        final String finalError = errorMessage;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(result.code, finalError);
                onFinish();
            }
        });
    }

    public static abstract class JsonResultCallback extends ResultCallback<JSONObject> {
        @Override
        public void onFinish() {
            // no op
        }

        @Override
        public JSONObject parseResponse(String result) {
            JSONObject response = null;
            try {
                if (!TextUtils.isEmpty(result)) {
                    response = new JSONObject(result);
                }
            } catch (JSONException e) {
                // ignore
            }
            return response;
        }
    }

    /**
     * Passes the raw body through unchanged and leaves onFinish to subclasses.
     */
    public static abstract class StringResultCallback extends ResultCallback<String> {
        @Override
        public String parseResponse(String result) {
            return result;
        }
    }
}
