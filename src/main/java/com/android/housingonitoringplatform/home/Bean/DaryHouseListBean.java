package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Second-hand houses for sale, one page: the page is the top-level houseList, its rows
 * houseList.content.
 */
public class DaryHouseListBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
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
            private String sellTitle;
            private String houseSellCoverPicture;
            private String sellTotalPay;
            private String houseShape;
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

            public String getHouseSellCoverPicture() {
                return houseSellCoverPicture;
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

            public String getHouseSellTags() {
                return houseSellTags;
            }
        }
    }
}
