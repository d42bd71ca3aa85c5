/*
 * Adapts an RxJava stream of BaseResponse values into the IRequestCallback methods a subclass
 * implements. onSubscribe keeps the Disposable and, if an owner (context, ViewModel, fragment or
 * plain key) was given, registers it with DisposableManager under that owner's key, so disposing
 * the owner cancels the request. onNext routes each body to onSuccess or onError(code, message) by
 * its success flag. onError(Throwable) maps the failure to a readable message, reports it through
 * onError(code, message), then calls onComplete.
 */
package com.brirevik.android.app.data.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonParseException;
import com.brirevik.android.app.data.network.exception.BaseException;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>>, IRequestCallback<T> {

    private static final String TAG = "BaseObserver";
    private static final int DEFAULT_CODE = -1;
    /**
     * Set in onSubscribe; null until the stream has been subscribed.
     */
    private Disposable mDisposable;
    /**
     * Owner fields: each constructor sets at most one of these, and with the no-arg constructor
     * none is set, so the subscription is never registered with DisposableManager.
     */
    private Context mContext;
    private ViewModel mViewModel;
    private Fragment mFragment;
    private String mKey;

    public BaseObserver() {

    }

    /**
     * 指定context 调用dispose后自动解除注册
     *
     * @param context 上下文
     */
    public BaseObserver(Context context) {
        mContext = context;
    }


    public BaseObserver(ViewModel viewModel) {
        mViewModel = viewModel;
    }

    public BaseObserver(Fragment fragment) {
        mFragment = fragment;
    }

    public BaseObserver(String key) {
        mKey = key;
    }


    /**
     * Precondition: onSubscribe must have run, otherwise mDisposable is still null.
     */
    public void dispose() {
        mDisposable.dispose();
    }


    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        // Owners are checked in this order; the key built here must match the one
        // DisposableManager.dispose builds for the same owner, or that call will not find this
        // subscription.
        if (mContext != null) {
            DisposableManager.add(new DisposableWrap(DisposableManager.createKey(mContext), d));
        } else if (mViewModel != null) {
            DisposableManager.add(new DisposableWrap(DisposableManager.createKey(mViewModel), d));
        } else if (mFragment != null) {
            DisposableManager.add(new DisposableWrap(DisposableManager.createKey(mFragment), d));
        } else if (mKey != null) {
            DisposableManager.add(new DisposableWrap(mKey, d));
        }
    }

    /**
     * Drops the message and forwards to the one-argument onSuccess that subclasses implement.
     */
    @Override
    public void onSuccess(T data, String message) {
        onSuccess(data);
    }

    /**
     * No-op by default; subclasses override it to receive both server-reported and mapped
     * transport errors.
     */
    @Override
    public void onError(int code, String message) {

    }

    /**
     * No-op by default; onError(Throwable) calls it after reporting, so it runs on failure as well
     * as on normal completion.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        BaseException ex = null;
        if (e != null) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.e("onError", e.getMessage());
            }
        }
        if (e != null) {
            if (e instanceof BaseException) {
                // 业务错误
                ex = (BaseException) e;
                // Business errors are reported here and return early, skipping the general mapping
                // below; only messages containing "Connection reset" are replaced by the generic
                // network text.
                if (ex.getErrorMsg().contains("Connection reset")) {
                    //请求超时，网络开小差
                    onError(-1, "Network error, please check the network connection");
                    onError(500, "Network error, please check the network connection");
                } else {
                    onError(-1, ex.getErrorMsg());
                }
                onComplete();
                return;

            } else if (e instanceof HttpException) {
                // 服务器返回的错误
                Response response = ((HttpException) e).response();
                if (null != response) {
                    // Try-with-resources closes the error body after reading it; if reading fails,
                    // msg stays null.
                    try (ResponseBody errorBody = response.errorBody()) {
                        String msg = null;
                        if (null != errorBody) {
                            try {
                                msg = errorBody.string();
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }

                            // The raw error body text becomes the message, so a server error body
                            // is passed straight to the caller.
                            ex = new BaseException(msg, e);
                        } else {
                            ex = new BaseException("Network problem: " + e.getMessage(), e);
                        }
                    }
                } else {
                    ex = new BaseException("Network problem: " + e.getMessage(), e);
                }
            } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                // 网络问题:没有网络。
                ex = new BaseException("Connection error: " + e.getMessage(), e);
            } else if (e instanceof InterruptedIOException) {
                // 网络超时:连接超时/读/写 超时。
                ex = new BaseException("Connection timeout: " + e.getMessage(), e);
            } else if (e instanceof JsonParseException || e instanceof JSONException
                    || e instanceof ParseException) {
                // 解析错误:数据解析异常
                ex = new BaseException("Failed to parse data: " + e.getMessage(), e);
            } else {
                ex = new BaseException("unknown error: " + e.getMessage(), e);
            }
        } else {
            ex = new BaseException("unknown error");
        }
        // The prefixes built above ("Network problem", "Connection error", "Connection timeout")
        // and the other matched phrases all collapse into one generic text; for example an
        // UnknownHostException becomes "Connection error: ..." and is reported as "Network error,
        // please check the network connection".
        if (ex.getErrorMsg().contains("Network problem") || ex.getErrorMsg().contains("Connection error") || ex.getErrorMsg().contains("Connection timeout") || ex.getErrorMsg().contains("Connection reset") || ex.getErrorMsg().contains("connection closed")) {
            //请求超时，网络开小差
            onError(-1, "Network error, please check the network connection");
            onError(500, "Network error, please check the network connection");
        } else {
            // When the built message is empty and the cause is an HTTP error, the status code is
            // used instead; for example an empty error body on a 404 gives onError(-1, "404").
            if (TextUtils.isEmpty(ex.getErrorMsg()) && e instanceof HttpException) {
                onError(-1, String.valueOf(((HttpException) e).code()));
            } else {
                onError(-1, ex.getErrorMsg());
            }

        }
        onComplete();
    }


    @Override
    public void onNext(BaseResponse<T> body) {
        // A delivered body that reports failure goes to onError with the server's own code and
        // message, not through onError(Throwable).
        if (body.isSuccess()) {
            onSuccess(body.getData(), body.getMessage());
        } else {
            onError(body.getCode(), body.getMessage());
        }
    }
}
