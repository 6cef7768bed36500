/*
 * Holds one house with its owner's name and phone, its village, its size and its property company,
 * wrapped in the status code and message. getContent() returns a single object, not a list.
 */
package com.android.housingonitoringplatform.home.Bean;

/**
 * One house with its owner and property company.
 */
public class HouseBean {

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

        private String userName;
        private String mobilephone;
        private String villageName;
        private String houseSize;
        private String propertyCompanyName;

        public String getUserName() {
            return userName;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getVillageName() {
            return villageName;
        }

        /**
         * Size is text, so numeric use needs parsing and a null check.
         */
        public String getHouseSize() {
            return houseSize;
        }

        public String getPropertyCompanyName() {
            return propertyCompanyName;
        }
    }
}
