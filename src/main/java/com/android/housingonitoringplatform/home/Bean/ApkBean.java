package com.android.housingonitoringplatform.home.Bean;

/**
 * Newest app version.
 */
public class ApkBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    private ContentBean content;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        /**
         * Version code of the newest build.
         */
        private int interiorCode;
        private String dlUrl;

        public int getInteriorCode() {
            return interiorCode;
        }

        public String getDlUrl() {
            return dlUrl;
        }
    }
}
