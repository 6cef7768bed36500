/*
 * Holds one reply page of the user's repair requests: result code, message, and a ContentBean
 * whose content list carries RepairInfoBean rows of id, text, status code, community name and
 * creation time.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * The user's repairs, one page: content.content holds the rows.
 */
public class RepairBean {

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

    public ContentBean getContentInfo() {
        return content;
    }

    public static class ContentBean {

        private List<RepairInfoBean> content;

        public List<RepairInfoBean> getContent() {
            return content;
        }

        public static class RepairInfoBean {

            private String id;
            /**
             * Here content is the repair's text, not the row list of the same name one level up.
             */
            private String content;
            private int statu;
            private String villageName;
            /**
             * Kept as a raw long; turning it into a readable date is left to the caller.
             */
            private long createTime;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getStatu() {
                return statu;
            }

            public String getVillageName() {
                return villageName;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
