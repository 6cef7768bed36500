package com.android.housingonitoringplatform.home.Bean;

/**
 * The register reply, read for its result code and message.
 */
public class RegisterUserBean {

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
