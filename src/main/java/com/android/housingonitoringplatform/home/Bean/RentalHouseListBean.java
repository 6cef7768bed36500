/*
 * Holds one reply page of rental houses: result code and message, then houseList, a ContentBean
 * whose content list carries ContentInfoBean rows. Every row field is a string, so callers get the
 * text as sent and do any parsing themselves.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Houses for rent, one page: the page is the top-level houseList, its rows houseList.content.
 */
public class RentalHouseListBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    /**
     * Despite its name this is the page object, not the list; the rows are houseList.getContent().
     */
    private ContentBean houseList;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public ContentBean getHouseList() {
        return houseList;
    }

    public static class ContentBean {

        private List<ContentInfoBean> content;

        public List<ContentInfoBean> getContent() {
            return content;
        }

        public static class ContentInfoBean {

            private String id;
            private String rentTitle;
            private String houseRentCoverPicture;
            /**
             * Rent, shape and size are strings, so showing them needs no conversion, but
             * arithmetic or sorting needs parsing first.
             */
            private String houseRentPay;
            private String houseShape;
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

            public String getHouseRentCoverPicture() {
                return houseRentCoverPicture;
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
             * Splitting on commas yields the tags, e.g. "a,b" gives two; a null value must be
             * checked before splitting.
             */
            public String getHouseRentTags() {
                return houseRentTags;
            }
        }
    }
}
