/*
 * Wraps a server reply in one generic envelope: status and code tell the outcome, msg carries
 * text, and data holds the payload typed by T, which stays null when nothing sets it.
 */
package com.quarano.app.base_module.net;

/**
 * Server envelope: status 200 is success, 400 an error whose code 510 means the token expired.
 */
public class HttpResult<T> {
    private int status;
    private int code;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
