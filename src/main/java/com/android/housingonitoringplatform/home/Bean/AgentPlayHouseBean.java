package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Viewing permits, one page of them: content.content holds the rows.
 */
public class AgentPlayHouseBean {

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

        private List<ContentInfoBean> content;

        public List<ContentInfoBean> getContent() {
            return content;
        }

        public static class ContentInfoBean {

            private String id;
            private String number;
            /**
             * 1 renting, any other value a second-hand house.
             */
            private int permitType;
            /**
             * 0 to confirm, 1 to rate, 2 cancelled, 3 viewing, 4 rated.
             */
            private int permitStatus;
            /**
             * 1 when the owner has confirmed.
             */
            private int flagAffirm;
            /**
             * Times are epoch milliseconds.
             */
            private long createTime;
            private long startTime;
            private long endTime;
            private String avatar;
            private String applyUserName;
            private String applyUserMobilephone;
            private String agentAvatar;
            private String agentName;
            private String agentMobilephone;
            private String delegateId;
            private String houseCoverPicture;
            private String villageName;
            private String price;
            private String houseShape;
            private String houseSize;
            private String address;

            public String getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public int getPermitType() {
                return permitType;
            }

            public int getPermitStatus() {
                return permitStatus;
            }

            public int getFlagAffirm() {
                return flagAffirm;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getApplyUserName() {
                return applyUserName;
            }

            public String getApplyUserMobilephone() {
                return applyUserMobilephone;
            }

            public String getAgentAvatar() {
                return agentAvatar;
            }

            public String getAgentName() {
                return agentName;
            }

            public String getAgentMobilephone() {
                return agentMobilephone;
            }

            public String getDelegateId() {
                return delegateId;
            }

            public String getHouseCoverPicture() {
                return houseCoverPicture;
            }

            public String getVillageName() {
                return villageName;
            }

            public String getPrice() {
                return price;
            }

            public String getHouseShape() {
                return houseShape;
            }

            public String getHouseSize() {
                return houseSize;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
