/*
 * Holds one page of notices or knowledge articles inside the status code and message wrapper.
 * getContentInfo() gives the page with its number, size and article list. Each article carries a
 * title, a link, an image link, a view count and a publish time.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Notices or knowledge articles, one page.
 */
public class GovNoticMessageBean {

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
     * Note the getter name getContentInfo; it returns null when content is absent.
     */
    public ContentBean getContentInfo() {
        return content;
    }

    public static class ContentBean {

        private List<MessageBean> content;
        private int number;
        private int size;

        public List<MessageBean> getContent() {
            return content;
        }

        public int getNumber() {
            return number;
        }

        public int getSize() {
            return size;
        }

        public static class MessageBean {

            private String title;
            private String url;
            private String imgUrl;
            private int visitCount;
            /**
             * Epoch milliseconds as text.
             */
            private String publisherTime;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public int getVisitCount() {
                return visitCount;
            }

            /**
             * Parse before formatting, for example Long.parseLong(getPublisherTime()). parseLong
             * throws NumberFormatException on null or non-digit text, so a missing time needs a
             * guard.
             */
            public String getPublisherTime() {
                return publisherTime;
            }
        }
    }
}
