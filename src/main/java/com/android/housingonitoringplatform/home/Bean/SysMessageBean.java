/*
 * Holds no data of its own: it only nests pageBean, ContentBean and MessageBean, and each
 * MessageBean carries a title, sending department, HTML body and creation time.
 */
package com.android.housingonitoringplatform.home.Bean;

/**
 * System messages; MyData.sys_message_list holds their MessageBean rows.
 */
public class SysMessageBean {

    /**
     * pageBean and the ContentBean inside it declare no fields or methods; they only give
     * MessageBean its qualified name.
     */
    public static class pageBean {

        public static class ContentBean {

            public static class MessageBean {

                private String title;
                private String deliverDepartmentName;
                /**
                 * HTML text.
                 */
                private String content;
                private long createTime;

                public String getTitle() {
                    return title;
                }

                public String getDeliverDepartmentName() {
                    return deliverDepartmentName;
                }

                public String getContent() {
                    return content;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
