/*
 * Holds banner ads inside the status code and message wrapper. getContentInfo().getContent() gives
 * the ads, each with an image link, a target link and a title.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Banner ads: content.content holds them.
 */
public class GuangGaoBean {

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

        private List<GGInfoBean> content;

        public List<GGInfoBean> getContent() {
            return content;
        }

        public static class GGInfoBean {

            /**
             * Image url of the ad.
             */
            private String imgUrl;
            /**
             * Page the ad opens; may be empty.
             */
            private String url;
            private String title;

            public String getImgUrl() {
                return imgUrl;
            }

            /**
             * Check for null or empty before opening it, since an ad may carry no target; an
             * absent field reads as null.
             */
            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
