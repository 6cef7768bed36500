/*
 * Holds the logged-in session: session id, community id, a numeric user type, and a nested
 * UserInfoBean with the profile. UserInfoBean has setters for avatar, sex, age, nickname and the
 * real-name flag, so a held instance can be changed in place, while session id, community id, user
 * type, phone, safety level and the payment-password flag can only be read.
 */
package com.android.housingonitoringplatform.home.Bean;

/**
 * The logged-in user, as the decrypted content of the login reply.
 */
public class UserBean {

    private String sessionId;
    private String villageId;
    /**
     * 9 may switch to the agent role.
     */
    private int userType;
    /**
     * Returns null when the content lacked a user object.
     */
    private UserInfoBean user;

    public String getSessionId() {
        return sessionId;
    }

    public String getVillageId() {
        return villageId;
    }

    public int getUserType() {
        return userType;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public static class UserInfoBean {

        private String avatar;
        /**
         * 1 male, 2 female.
         */
        private int sex;
        private String age;
        private String nickname;
        private String mobilephone;
        private boolean realName;
        /**
         * "1" low, "2" middle, "3" high.
         */
        private String safeLevel;
        /**
         * True when a payment password is set.
         */
        private boolean setPayPassword;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Sex is an int here, but a string in UpdateUserBean.ContentBean.
         */
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        /**
         * Uses the get prefix for a boolean, unlike isSetPayPassword below.
         */
        public boolean getRealName() {
            return realName;
        }

        public void setRealName(boolean realName) {
            this.realName = realName;
        }

        /**
         * A string, so compare with "1", "2" or "3", not with numbers.
         */
        public String getSafeLevel() {
            return safeLevel;
        }

        public boolean isSetPayPassword() {
            return setPayPassword;
        }
    }
}
