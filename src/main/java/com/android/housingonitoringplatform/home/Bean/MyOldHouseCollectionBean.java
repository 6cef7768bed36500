/*
 * Holds one page of collected second-hand houses inside the status code and message wrapper.
 * getContent().getContent() gives the rows, each with a title, picture, village, total price,
 * layout, size, address and tags, all kept as strings.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Collected second-hand houses, one page: content.content holds the rows.
 */
public class MyOldHouseCollectionBean {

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
            private String sellTitle;
            private String houseSellPicture;
            private String villageName;
            /**
             * The price is text, so sorting or summing needs parsing and a null check.
             */
            private String sellTotalPay;
            private String houseShape;
            /**
             * Also text, like the price, so parse it before any numeric use.
             */
            private String houseSize;
            private String address;
            /**
             * Tags joined with commas, e.g. "a,b".
             */
            private String houseSellTags;

            public String getId() {
                return id;
            }

            public String getSellTitle() {
                return sellTitle;
            }

            public String getHouseSellPicture() {
                return houseSellPicture;
            }

            public String getVillageName() {
                return villageName;
            }

            public String getSellTotalPay() {
                return sellTotalPay;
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
             * Split on commas to list the tags, so "a,b" gives two. An empty string still splits
             * into one empty element, so check for empty first.
             */
            public String getHouseSellTags() {
                return houseSellTags;
            }
        }
    }
}
