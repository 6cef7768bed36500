/*
 * Holds the stores that serve a house's community, plus how many already hold the entrustment,
 * inside the status code and message wrapper. getContent() gives that object. Its stores list
 * names each store with its id, company, address and default agent.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Stores that serve the house's community.
 */
public class IntermediaryStoreBean {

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

        /**
         * Stores the house is already entrusted to (at most 3).
         */
        private int delegateStoreSize;
        private List<ContentInfoBean> stores;

        /**
         * With the cap of 3 in the field comment, a value of 2 leaves room for 1 more store and 3
         * leaves none. An absent field reads as 0.
         */
        public int getDelegateStoreSize() {
            return delegateStoreSize;
        }

        public List<ContentInfoBean> getStores() {
            return stores;
        }

        public static class ContentInfoBean {

            private String intermediaryStoreId;
            private String defaultAgentName;
            private String defaultAgentMobilephone;
            private String intermediaryCompanyName;
            private String intermediaryStoreName;
            private String intermediaryStoreAddress;

            /**
             * Store rows here carry intermediaryStoreId, while the entrusted-store rows of
             * EntrustStoreBean carry id and houseId instead.
             */
            public String getIntermediaryStoreId() {
                return intermediaryStoreId;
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
        }
    }
}
