/*
 * Holds the reply listing property companies: a result code and message at the top, and a nested
 * ContentBean whose content list carries PropertyInfoBean rows, each an id and a company name.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Property companies: content.content holds them.
 */
public class PropertyBean {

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
     * Named getContentInfo, though the field is content; it returns null when the reply carried no
     * content.
     */
    public ContentBean getContentInfo() {
        return content;
    }

    public static class ContentBean {

        private List<PropertyInfoBean> content;

        public List<PropertyInfoBean> getContent() {
            return content;
        }

        public static class PropertyInfoBean {

            private String id;
            private String propertyCompanyName;

            public String getId() {
                return id;
            }

            public String getPropertyCompanyName() {
                return propertyCompanyName;
            }
        }
    }
}
