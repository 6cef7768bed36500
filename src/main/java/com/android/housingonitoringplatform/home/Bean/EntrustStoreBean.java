/*
 * Holds the stores a house is entrusted to, inside the status code and message wrapper. The rows
 * sit one level down and are read with getContentInfo().getContent(). Each row names the store,
 * its company and its default agent, and carries three int flags.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * The stores a house is entrusted to: content.content holds the rows.
 */
public class EntrustStoreBean {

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
     * Named getContentInfo rather than getContent, so callers must use this name to reach the
     * wrapper. It returns null when content was not set.
     */
    public ContentBean getContentInfo() {
        return content;
    }

    public static class ContentBean {

        private List<StoreInfoBean> content;

        public List<StoreInfoBean> getContent() {
            return content;
        }

        public static class StoreInfoBean {

            private String id;
            private String houseId;
            private String defaultAgentName;
            private String defaultAgentMobilephone;
            private String intermediaryCompanyName;
            private String intermediaryStoreName;
            private String intermediaryStoreAddress;
            /**
             * 0 one-key entrustment, otherwise uploaded by an agent.
             */
            private int deputeType;
            /**
             * 0 not published.
             */
            private int flagPublish;
            /**
             * 1 sale, otherwise rental.
             */
            private int delegateType;

            public String getId() {
                return id;
            }

            public String getHouseId() {
                return houseId;
            }

            public String getDefaultAgentName() {
                return defaultAgentName;
            }

            public String getDefaultAgentMobilephone() {
                return defaultAgentMobilephone;
            }

            public String getIntermediaryCompanyName() {
                return intermediaryCompanyName;
            }

            public String getIntermediaryStoreName() {
                return intermediaryStoreName;
            }

            public String getIntermediaryStoreAddress() {
                return intermediaryStoreAddress;
            }

            /**
             * A missing field reads as 0, which the field comment treats as one-key entrustment.
             */
            public int getDeputeType() {
                return deputeType;
            }

            /**
             * The default 0 also reads as not published, so an absent field and an explicit 0 look
             * the same.
             */
            public int getFlagPublish() {
                return flagPublish;
            }

            /**
             * Only 1 means sale; 0, 2 or a missing field all count as rental.
             */
            public int getDelegateType() {
                return delegateType;
            }
        }
    }
}
