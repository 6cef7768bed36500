package com.android.housingonitoringplatform.home.Bean;

/**
 * One viewing permit in detail.
 */
public class AgentPlayHouseInfoBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    private ContentInfoBean content;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public ContentInfoBean getContent() {
        return content;
    }

    public static class ContentInfoBean {

        private String avatar;
        private String agentName;
        private String storeName;
        private String intermediaryCompanyName;
        private String villageName;
        private String buildNumber;
        private String unitNumber;
        private String doorNumber;
        private String applyUserName;
        private String number;
        private int applyVisitNumber;
        private int realVisitNumber;
        private int permitStatus;
        private int flagAffirm;
        /**
         * Times are epoch milliseconds as text; startTime and endTime are empty
         * or absent until the viewing starts or ends.
         */
        private String createTime;
        private String startTime;
        private String endTime;

        public String getAvatar() {
            return avatar;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getIntermediaryCompanyName() {
            return intermediaryCompanyName;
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

        public String getApplyUserName() {
            return applyUserName;
        }

        public String getNumber() {
            return number;
        }

        public int getApplyVisitNumber() {
            return applyVisitNumber;
        }

        public int getRealVisitNumber() {
            return realVisitNumber;
        }

        public int getPermitStatus() {
            return permitStatus;
        }

        public int getFlagAffirm() {
            return flagAffirm;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
