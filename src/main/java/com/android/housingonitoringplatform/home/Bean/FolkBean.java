/*
 * Holds the owner's family members inside the status code and message wrapper. The rows are read
 * with getContent().getContent(), and each has a name, a phone number, a bind flag and a creation
 * time.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * The owner's family members: content.content holds the rows.
 */
public class FolkBean {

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

        private List<FolkInfo> content;

        public List<FolkInfo> getContent() {
            return content;
        }

        public static class FolkInfo {

            private String id;
            private String familyName;
            private String mobilephone;
            /**
             * 1 when the member has bound the house.
             */
            private int flagBind;
            private long createTime;

            public String getId() {
                return id;
            }

            public String getFamilyName() {
                return familyName;
            }

            public String getMobilephone() {
                return mobilephone;
            }

            /**
             * Only 1 counts as bound; 0 and a missing field both read as not bound.
             */
            public int getFlagBind() {
                return flagBind;
            }

            /**
             * A long with no unit given here; it stays 0 when the field is absent.
             */
            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
