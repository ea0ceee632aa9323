/*
 * A base subscriber for the app's HTTP Flowables that routes each outcome to onSuccess or
 * onFailure. onStart stops the request when the device is offline. onError maps transport and
 * parsing exceptions to a short toast message, and onNext branches on the HttpResult status, also
 * logging the user out on one server code. Subclasses implement onSuccess and onFailure and may
 * override onNoNetWork.
 */
package com.quarano.app.base_module.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParseException;
import com.quarano.app.base_module.BaseApplication;

import io.reactivex.subscribers.DisposableSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

import unnamed.EventKeys;
import unnamed.EventManager;

public abstract class RxSubscriber<T> extends DisposableSubscriber<T> {
    @Override
    protected void onStart() {
        super.onStart();
        // When offline, onNoNetWork runs and the subscription is cancelled right after
        // super.onStart has requested items; onFailure is not called on this path.
        if (!NetworkUtils.isConnected()) {
            onNoNetWork();
            cancel();
        }
    }

    protected void onNoNetWork() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String e);

    @Override
    public void onError(Throwable e) {
        // Exceptions of any other type leave errorMsg null, so no toast is shown and onFailure
        // receives null. A ServerException whose message is null ends the same way.
        String errorMsg = null;
        if (e instanceof UnknownHostException) {
            errorMsg = "没有网络";
        } else if (e instanceof HttpException) {
            errorMsg = "网络错误";
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = "网络连接超时";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            errorMsg = "解析错误";
        } else if (e instanceof ConnectException) {
            errorMsg = "连接失败";
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            errorMsg = resultException.message;
        }
        LogUtils.e("e", e.toString());
        // The toast is skipped when the message is null, empty or the literal text "null", but
        // onFailure is still called in every case.
        if (errorMsg != null && !TextUtils.isEmpty(errorMsg) && !TextUtils.equals(errorMsg, "null")) {
            ToastUtils.showShort(errorMsg);
        }
        onFailure(errorMsg);
    }

    @Override
    public void onNext(T t) {
        // T must be an HttpResult, or this cast throws a ClassCastException.
        HttpResult httpResult = (HttpResult) t;
        if (httpResult.getStatus() == 200) {
            onSuccess(t);   //返回的数据是正确的
        } else if (httpResult.getStatus() == 400) {
            if (httpResult.getCode() == 510) {   //token过期
                BaseApplication.getInstance().clearUserInfo();
                EventManager.getInstance().post(EventKeys.LOGOUT, "");
            }
            ToastUtils.showShort(httpResult.getMsg());
            onFailure(httpResult.getMsg());
        } else {// 其他状态码：提示并把错误信息交给onFailure
            ToastUtils.showShort(httpResult.getMsg());
            onFailure(httpResult.getMsg());
        }
    }

    @Override
    public void onComplete() {
    }
}
