/*
 * Holds one page of bills awaiting payment inside the status code and message wrapper.
 * getContentInfo() reaches the page. Its list holds bills located by village, building, unit and
 * door, each with a bill amount and an overdue charge.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Bills to pay, one page.
 */
public class ForwardPayBean {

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

    /**
     * Named getContentInfo, not getContent; returns null when content is absent.
     */
    public ContentBean getContentInfo() {
        return content;
    }

    public static class ContentBean {

        private List<ForwardPayInfoBean> content;
        /**
         * 0-based page number.
         */
        private int number;

        public List<ForwardPayInfoBean> getContent() {
            return content;
        }

        /**
         * Page 0 is the first page, so number 2 is the third.
         */
        public int getNumber() {
            return number;
        }

        public static class ForwardPayInfoBean {

            private String id;
            private String houseId;
            private String villageName;
            private String buildNumber;
            private String unitNumber;
            private String doorNumber;
            /**
             * A long that stays 0 when the field is absent.
             */
            private long createTime;
            /**
             * Both amounts are float, which keeps about seven significant decimal digits, so large
             * sums or repeated additions can round.
             */
            private float billMoney;
            private float overdatePay;

            public String getId() {
                return id;
            }

            public String getHouseId() {
                return houseId;
            }

            public String getVillageName() {
                return villageName;
            }

            public String getBuildNumber() {
                return buildNumber;
            }

            public String getUnitNumber() {
                return unitNumber;
            }

            public String getDoorNumber() {
                return doorNumber;
            }

            public long getCreateTime() {
                return createTime;
            }

            public float getBillMoney() {
                return billMoney;
            }

            public float getOverdatePay() {
                return overdatePay;
            }
        }
    }
}
