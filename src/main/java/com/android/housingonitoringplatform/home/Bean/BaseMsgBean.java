package com.android.housingonitoringplatform.home.Bean;

/**
 * A reply read only for its result code and message.
 */
public class BaseMsgBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
