/*
 * Holds one page of collected rental houses inside the status code and message wrapper, read with
 * getContent().getContent(). The rows mirror MyOldHouseCollectionBean, with rentTitle,
 * houseRentPicture, houseRentPay and houseRentTags in place of the sale fields.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Collected rental houses, one page: content.content holds the rows.
 */
public class MyRentalCollectionBean {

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

        private List<ContentInfoBean> content;

        public List<ContentInfoBean> getContent() {
            return content;
        }

        public static class ContentInfoBean {

            private String id;
            private String rentTitle;
            private String houseRentPicture;
            private String villageName;
            /**
             * Rent is text, so numeric use needs parsing with a guard for null or non-digit
             * values.
             */
            private String houseRentPay;
            private String houseShape;
            /**
             * Size is text as well and needs the same parsing.
             */
            private String houseSize;
            private String address;
            /**
             * Tags joined with commas, e.g. "a,b".
             */
            private String houseRentTags;

            public String getId() {
                return id;
            }

            public String getRentTitle() {
                return rentTitle;
            }

            public String getHouseRentPicture() {
                return houseRentPicture;
            }

            public String getVillageName() {
                return villageName;
            }

            public String getHouseRentPay() {
                return houseRentPay;
            }

            public String getHouseShape() {
                return houseShape;
            }

            public String getHouseSize() {
                return houseSize;
            }

            public String getAddress() {
                return address;
            }

            /**
             * Splitting on commas turns "a,b" into two tags. An empty value splits into one empty
             * element, so skip empty values before splitting.
             */
            public String getHouseRentTags() {
                return houseRentTags;
            }
        }
    }
}
