package com.beltelio.yiquapp.network.base;

/**
 * The content server's reply: a code (200 = data follows, 1007 = no data) and the data.
 */
public class BaseResponse<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
