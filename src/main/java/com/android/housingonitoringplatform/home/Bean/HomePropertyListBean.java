/*
 * Holds the houses bound to the user inside the status code and message wrapper. Unlike most
 * wrappers here, content is the list itself, so getContent() gives the rows directly. Each row has
 * its bind role, a confirmation flag, and the village, building, unit and door that locate it.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * The houses bound to the user: content is the list.
 */
public class HomePropertyListBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    private List<ContentBean> content;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private String id;
        /**
         * 1 owner, 2 family member, 3 tenant.
         */
        private int bindType;
        private String userName;
        private String villageName;
        private String buildNumber;
        private String unitNumber;
        private String doorNumber;
        private String address;
        /**
         * 1 when the binding is confirmed.
         */
        private int flagAffirm;

        public String getId() {
            return id;
        }

        /**
         * An absent field reads as 0, which matches none of the three roles, so callers need a
         * default branch.
         */
        public int getBindType() {
            return bindType;
        }

        public String getUserName() {
            return userName;
        }

        public String getVillageName() {
            return villageName;
        }

        public String getBuildNumber() {
            return buildNumber;
        }

        public String getUnitNumber() {
            return unitNumber;
        }

        public String getDoorNumber() {
            return doorNumber;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Any value but 1 is unconfirmed, including 0 from an absent field.
         */
        public int getFlagAffirm() {
            return flagAffirm;
        }
    }
}
