/*
 * Holds one page of payment orders inside the status code and message wrapper. getContentInfo()
 * gives the page. Its list holds orders, each with a serial number, village, status code and
 * status text, creation time and amount.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Payment orders, one page.
 */
public class PayBean {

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

        private List<PayInfoBean> content;
        /**
         * 0-based page number.
         */
        private int number;

        public List<PayInfoBean> getContent() {
            return content;
        }

        /**
         * Page 0 is the first, so number 1 is the second page.
         */
        public int getNumber() {
            return number;
        }

        public static class PayInfoBean {

            private String id;
            private String seriNumber;
            private String villageName;
            /**
             * 1 unpaid, 3 and 4 closed.
             */
            private int orderStatus;
            private String orderStatusStr;
            private long createTime;
            private String payMoney;

            public String getId() {
                return id;
            }

            public String getSeriNumber() {
                return seriNumber;
            }

            public String getVillageName() {
                return villageName;
            }

            /**
             * Both 3 and 4 count as closed, so a closed check must test both. An absent field
             * reads as 0, which is none of 1, 3 or 4.
             */
            public int getOrderStatus() {
                return orderStatus;
            }

            public String getOrderStatusStr() {
                return orderStatusStr;
            }

            public long getCreateTime() {
                return createTime;
            }

            /**
             * The amount is text, so parse it before any arithmetic.
             */
            public String getPayMoney() {
                return payMoney;
            }
        }
    }
}
