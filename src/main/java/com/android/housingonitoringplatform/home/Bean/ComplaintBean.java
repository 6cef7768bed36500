package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * The user's complaints, one page: content.content holds the rows.
 */
public class ComplaintBean {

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

        private List<ComplaintInfoBean> content;

        public List<ComplaintInfoBean> getContent() {
            return content;
        }

        public static class ComplaintInfoBean {

            private String id;
            private String content;
            private int proccessStatu;
            private String villageName;
            private long createTime;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getProccessStatu() {
                return proccessStatu;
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
