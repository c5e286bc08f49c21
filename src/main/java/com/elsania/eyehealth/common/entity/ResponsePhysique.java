/*
 * Wraps a server answer around a payload of type T. succeed() checks only the result code, so any
 * code other than 1, including an unset 0, counts as failure whatever the abnormal flag says.
 */
package com.elsania.eyehealth.common.entity;

/**
 * Answer of the screening endpoints. Result code 1 is success; abnormal marks a result some of
 * whose records were rejected.
 */
public class ResponsePhysique<T> {
    private int resultCode;
    private String message;
    private boolean abnormal;
    private T data;

    public boolean succeed() {
        return resultCode == 1;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public T getData() {
        return data;
    }
}
