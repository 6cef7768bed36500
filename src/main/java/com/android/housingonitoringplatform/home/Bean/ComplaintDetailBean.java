package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * One complaint in detail, with its handling steps, pictures and the user's rating.
 */
public class ComplaintDetailBean {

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

        private String content;
        private String userName;
        private String houseNumber;
        private String houseId;
        private long createTime;
        private int proccessStatu;
        private List<commplaintHandlingProgress> commplaintHandlingProgressList;
        private List<ComplaintMediaBean> complaintMediaList;
        private List<ComplaintResultAssessmentVoBean> complaintResultAssessmentVoList;

        public String getContent() {
            return content;
        }

        public String getUserName() {
            return userName;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public String getHouseId() {
            return houseId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getProccessStatu() {
            return proccessStatu;
        }

        public List<commplaintHandlingProgress> getCommplaintHandlingProgressList() {
            return commplaintHandlingProgressList;
        }

        public List<ComplaintMediaBean> getComplaintMediaList() {
            return complaintMediaList;
        }

        public List<ComplaintResultAssessmentVoBean> getComplaintResultAssessmentVoList() {
            return complaintResultAssessmentVoList;
        }
    }

    public static class commplaintHandlingProgress {

        private int statu;
        private String departmentName;
        private long createTime;
        private String remarks;
        private String complainId;

        public int getStatu() {
            return statu;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getComplainId() {
            return complainId;
        }
    }

    public static class ComplaintMediaBean {

        private String mediaUrl;

        public String getMediaUrl() {
            return mediaUrl;
        }
    }

    public static class ComplaintResultAssessmentVoBean {

        private String resultRemark;
        private long createTime;
        private int resultScore;

        public String getResultRemark() {
            return resultRemark;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getResultScore() {
            return resultScore;
        }
    }
}
