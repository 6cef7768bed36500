/*
 * Holds one page of housekeeping orders inside the status code and message wrapper, read with
 * getContentInfo().getContent(). Two more nested types, Processing and
 * HousekeepingProcessingDistribute, are not part of that list. They have setters and are filled
 * one field at a time; a distribute object is attached to a step with
 * setHousekeepingProcessingDistribute. An order row carries its status, service type and location.
 * A step carries its handling result, operator, status, remarks, a flag for showing a change
 * button and an optional rating.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * Housekeeping orders, one page: content.content holds the rows.
 */
public class HouseKeepingBean {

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
     * Named getContentInfo, not getContent; returns null when content is absent.
     */
    public ContentBean getContentInfo() {
        return content;
    }

    public static class ContentBean {

        private List<HouseKeepingInfoBean> content;

        public List<HouseKeepingInfoBean> getContent() {
            return content;
        }

        public static class HouseKeepingInfoBean {

            private String id;
            /**
             * Text of one order. It is separate from the list field of the same name in the
             * enclosing ContentBean.
             */
            private String content;
            /**
             * An int that reads as 0 when the field is absent.
             */
            private int statu;
            /**
             * Service type 1..9 as text.
             */
            private String type;
            /**
             * Null when the order was placed for a typed address.
             */
            private String villageName;
            private String houseAddress;
            private long createTime;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getStatu() {
                return statu;
            }

            /**
             * Compare as text: "3".equals(getType()) matches type 3 and is false on null.
             * Integer.parseInt(getType()) would instead throw NumberFormatException on null.
             */
            public String getType() {
                return type;
            }

            /**
             * Test for null before display; the row keeps houseAddress as a separate field.
             */
            public String getVillageName() {
                return villageName;
            }

            public String getHouseAddress() {
                return houseAddress;
            }

            public long getCreateTime() {
                return createTime;
            }
        }

        /**
         * One handling step of an order, built from the detail reply.
         */
        public static class Processing {

            private long createTime;
            private String houseKeepingId;
            private String creator;
            private String handleResult;
            private String operateId;
            private String operateName;
            private long operateTime;
            /**
             * An int, while the distribute object keeps its own status as a String; the two are
             * separate values.
             */
            private int statu;
            private String remarks;
            /**
             * Starts false and changes only through setShowChangeBtn; nothing in this class
             * derives it from statu.
             */
            private boolean showChangeBtn;
            /**
             * Null until setHousekeepingProcessingDistribute is called, so code reading the worker
             * fields must check it first.
             */
            private HousekeepingProcessingDistribute housekeepingProcessingDistribute;
            /**
             * The rating of this step; null when not rated.
             */
            private Object houseKeepingScoreVo;

            public long getCreateTime() {
                return createTime;
            }

            /**
             * Setters return nothing, so each field is set in its own statement rather than
             * chained.
             */
            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getHouseKeepingId() {
                return houseKeepingId;
            }

            public void setHouseKeepingId(String houseKeepingId) {
                this.houseKeepingId = houseKeepingId;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public String getHandleResult() {
                return handleResult;
            }

            public void setHandleResult(String handleResult) {
                this.handleResult = handleResult;
            }

            public void setOperateId(String operateId) {
                this.operateId = operateId;
            }

            public String getOperateName() {
                return operateName;
            }

            public void setOperateName(String operateName) {
                this.operateName = operateName;
            }

            public void setOperateTime(long operateTime) {
                this.operateTime = operateTime;
            }

            public int getStatu() {
                return statu;
            }

            public void setStatu(int statu) {
                this.statu = statu;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public boolean isShowChangeBtn() {
                return showChangeBtn;
            }

            public void setShowChangeBtn(boolean showChangeBtn) {
                this.showChangeBtn = showChangeBtn;
            }

            public HousekeepingProcessingDistribute getHousekeepingProcessingDistribute() {
                return housekeepingProcessingDistribute;
            }

            public void setHousekeepingProcessingDistribute(HousekeepingProcessingDistribute housekeepingProcessingDistribute) {
                this.housekeepingProcessingDistribute = housekeepingProcessingDistribute;
            }

            /**
             * Typed Object, so a caller must check for null and then cast to whatever type was
             * stored with setHouseKeepingScoreVo.
             */
            public Object getHouseKeepingScoreVo() {
                return houseKeepingScoreVo;
            }

            public void setHouseKeepingScoreVo(Object houseKeepingScoreVo) {
                this.houseKeepingScoreVo = houseKeepingScoreVo;
            }
        }

        /**
         * The worker a step sent to the house.
         */
        public static class HousekeepingProcessingDistribute {

            private String id;
            private String housekeepingCompanyId;
            private String housekeepingCompanyName;
            private String housekeepingWorkerId;
            private String housekeepingWorkerName;
            private String housekeepingWorkerMobilePhone;
            private String status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setHousekeepingCompanyId(String housekeepingCompanyId) {
                this.housekeepingCompanyId = housekeepingCompanyId;
            }

            public String getHousekeepingCompanyName() {
                return housekeepingCompanyName;
            }

            public void setHousekeepingCompanyName(String housekeepingCompanyName) {
                this.housekeepingCompanyName = housekeepingCompanyName;
            }

            public void setHousekeepingWorkerId(String housekeepingWorkerId) {
                this.housekeepingWorkerId = housekeepingWorkerId;
            }

            public String getHousekeepingWorkerName() {
                return housekeepingWorkerName;
            }

            public void setHousekeepingWorkerName(String housekeepingWorkerName) {
                this.housekeepingWorkerName = housekeepingWorkerName;
            }

            /**
             * Null until set, so code that shows or dials the number should check it first.
             */
            public String getHousekeepingWorkerMobilePhone() {
                return housekeepingWorkerMobilePhone;
            }

            public void setHousekeepingWorkerMobilePhone(String housekeepingWorkerMobilePhone) {
                this.housekeepingWorkerMobilePhone = housekeepingWorkerMobilePhone;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
