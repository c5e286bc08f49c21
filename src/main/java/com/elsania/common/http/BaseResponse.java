/*
 * Envelope filled by Gson from JSON; succeed() treats every code except 1, including the default
 * 0, as failure.
 */
package com.elsania.common.http;

/**
 * The server's common answer: {"code":1,"msg":"...","data":...}. Code 1 is success.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public boolean succeed() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }
}
