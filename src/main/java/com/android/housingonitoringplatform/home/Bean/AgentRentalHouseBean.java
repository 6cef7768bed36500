package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Rental houses of the agent's company, one page: content.content holds the rows.
 */
public class AgentRentalHouseBean {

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
            private String rentSecondTitle;
            private String houseRentPicture;
            private String villageName;
            private String houseRentPay;
            private String houseShape;
            private String houseSize;
            private String address;

            public String getId() {
                return id;
            }

            public String getRentSecondTitle() {
                return rentSecondTitle;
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
        }
    }
}
