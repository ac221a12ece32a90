package com.talnonia.toolbox.bean;

/**
 * The data service's answer: error_code 0 means success, reason says why otherwise. Field names
 * follow the service's JSON.
 */
public class BaseResult<T> {
    private String reason;
    private T result;
    private int error_code;

    public String getReason() {
        return reason;
    }

    public T getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }
}
