package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Second-hand houses of the agent's company, one page: content.content holds the rows.
 */
public class AgentSecondHouseBean {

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
            private String houseSellCoverPicture;
            private String villageName;
            private String sellTotalPay;
            private String houseShape;
            private String houseSize;
            private String address;

            public String getId() {
                return id;
            }

            public String getSellTitle() {
                return sellTitle;
            }

            public String getHouseSellCoverPicture() {
                return houseSellCoverPicture;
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
        }
    }
}
