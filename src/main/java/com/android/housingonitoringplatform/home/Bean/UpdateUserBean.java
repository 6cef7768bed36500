/*
 * Holds the profile reply: result code, message, and a ContentBean with community id, avatar,
 * nickname, phone, sex, age, real-name flag, name and ID card number. Every profile field but
 * realName is a string.
 */
package com.android.housingonitoringplatform.home.Bean;

/**
 * The user's profile.
 */
public class UpdateUserBean {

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

        private String villageId;
        private String avatar;
        private String nickname;
        private String mobilephone;
        /**
         * "1" male, "2" female.
         */
        private String sex;
        /**
         * Age is a string, like sex above, whereas UserBean.UserInfoBean keeps sex as an int, so
         * copying between the two needs a conversion.
         */
        private String age;
        /**
         * True once the ID check has passed.
         */
        private boolean realName;
        private String name;
        private String idCard;

        public String getVillageId() {
            return villageId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        /**
         * Read with isRealName here but with getRealName in UserBean.UserInfoBean.
         */
        public boolean isRealName() {
            return realName;
        }

        public String getName() {
            return name;
        }

        public String getIdCard() {
            return idCard;
        }
    }
}
