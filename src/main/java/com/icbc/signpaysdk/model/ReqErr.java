/*
 * Payment error passed to IPayEventHandler.onErr, carrying one error-type string.
 */
package com.icbc.signpaysdk.model;

/**
 * 支付错误
 */
public class ReqErr {

    private String errorType;

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
