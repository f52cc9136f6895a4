/*
 * Common head of the response classes that extend it. Status is a primitive boolean, so a response
 * that never sets it reads as false. ErrorCode and ErrorMessage stay null in that case.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 请求响应的公共部分: Status、ErrorCode、ErrorMessage
 */
public class BaseResponse {
    private boolean Status;
    private String ErrorCode;
    private String ErrorMessage;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean Status) {
        this.Status = Status;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }
}
