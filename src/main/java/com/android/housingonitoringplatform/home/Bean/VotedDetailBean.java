/*
 * Serializable response wrapper holding an int result code, a message string and one nested
 * VotedInfoBean, each reached through accessors. The nested static class is a flat holder of
 * string identifiers and text, long time values, int counts and codes, float figures and one
 * boolean. No accessor computes, checks or converts anything, so a field never set keeps its Java
 * default: null for strings and the nested object, 0 for numbers, false for the boolean.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and it changes
 * when fields are added or removed.
 */
public class VotedDetailBean implements Serializable {

    /**
     * Raw status number; the class gives no value a special meaning, and it reads 0 until set.
     */
    private int resultCode;
    private String message;//返回信息
    /**
     * Stays null until setContent runs; getContentInfo then returns this same reference.
     */
    private VotedInfoBean content;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The getter is named getContentInfo while the setter is setContent; both touch the single
     * content field, and the object is returned directly, not copied.
     */
    public VotedInfoBean getContentInfo() {
        return content;
    }

    /**
     * Stores the caller's reference as is, so later edits made through that reference also appear
     * through getContentInfo.
     */
    public void setContent(VotedInfoBean contentInfo) {
        this.content = contentInfo;
    }

    /**
     * Static nested, so it is built without any outer VotedDetailBean instance and can be filled
     * and reused on its own.
     */
    public static class VotedInfoBean {

        /**
         * Identifiers such as id and villageId are Strings, so no numeric parsing or range check
         * happens here.
         */
        private String id;
        private String title;
        private String detail;
        /**
         * resultstatus, votestatus and votetype are plain ints; the class defines no allowed codes
         * and accepts any integer.
         */
        private int resultstatus;
        private int votestatus;
        private int votetype;
        private String villageId;
        private String villageName;
        /**
         * Time values are longs passed through with no unit conversion; starttime is lower-case,
         * which is why its accessors are getStarttime and setStarttime.
         */
        private long createTime;
        private long endTime;
        private long starttime;
        private int voteday;
        /**
         * Float fields keep about seven significant digits: 12345678.9 is stored as 12345679.0,
         * because between 8388608 and 16777216 adjacent floats are exactly 1 apart.
         */
        private float passuserPercent;
        private float passpercent;
        private float totalArea;
        private float passarea;
        private float passareaPercent;
        /**
         * Counts are independent ints; no setter keeps them consistent with each other or with
         * totalNumber, so any combination can be stored.
         */
        private int votenumber;
        private int votenopass;
        private int votepass;
        private int votewaiver;
        private float votepassarea;
        private float votewaiverareas;
        private float votenotareas;
        private float votenopassareas;
        private int totalNumber;
        private int passnumber;
        private int voteNoNumber;
        private String passconditions;

        /**
         * The only boolean; following the is-prefix convention its getter is isPassand, and it is
         * false until set.
         */
        private boolean passand;
        private String userName;
        private String buildNumber;
        private String unitNumber;
        /**
         * Text fields are stored exactly as passed, null and empty strings included, with no
         * trimming.
         */
        private String limitTimeStr;
        private String peopleAnalysis;
        private String areaAnalysis;
        /**
         * userVotePass and canVote are ints, not booleans, so any integer is kept; a never-set
         * value reads as 0.
         */
        private int userVotePass;
        private int canVote;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getVillageId() {
            return villageId;
        }

        public void setVillageId(String villageId) {
            this.villageId = villageId;
        }

        public String getVillageName() {
            return villageName;
        }

        public void setVillageName(String villageName) {
            this.villageName = villageName;
        }

        public int getUserVotePass() {
            return userVotePass;
        }

        public void setUserVotePass(int userVotePass) {
            this.userVotePass = userVotePass;
        }

        /**
         * Returns the long as stored, with no time-zone or unit handling.
         */
        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public int getVoteday() {
            return voteday;
        }

        public void setVoteday(int voteday) {
            this.voteday = voteday;
        }

        public int getVotestatus() {
            return votestatus;
        }

        public void setVotestatus(int votestatus) {
            this.votestatus = votestatus;
        }

        public int getResultstatus() {
            return resultstatus;
        }

        public void setResultstatus(int resultstatus) {
            this.resultstatus = resultstatus;
        }

        /**
         * Returns the float as stored; the class neither scales it nor bounds it to a range.
         */
        public float getPassareaPercent() {
            return passareaPercent;
        }

        public void setPassareaPercent(float passareaPercent) {
            this.passareaPercent = passareaPercent;
        }

        public int getVotetype() {
            return votetype;
        }

        public void setVotetype(int votetype) {
            this.votetype = votetype;
        }

        public float getPassuserPercent() {
            return passuserPercent;
        }

        public void setPassuserPercent(float passuserPercent) {
            this.passuserPercent = passuserPercent;
        }

        public float getPasspercent() {
            return passpercent;
        }

        public void setPasspercent(float passpercent) {
            this.passpercent = passpercent;
        }

        public float getPassarea() {
            return passarea;
        }

        public void setPassarea(float passarea) {
            this.passarea = passarea;
        }

        public int getPassnumber() {
            return passnumber;
        }

        public void setPassnumber(int passnumber) {
            this.passnumber = passnumber;
        }

        public boolean isPassand() {
            return passand;
        }

        public void setPassand(boolean passand) {
            this.passand = passand;
        }

        public float getVotepassarea() {
            return votepassarea;
        }

        public void setVotepassarea(float votepassarea) {
            this.votepassarea = votepassarea;
        }

        public int getVotewaiver() {
            return votewaiver;
        }

        public void setVotewaiver(int votewaiver) {
            this.votewaiver = votewaiver;
        }

        public int getVotenopass() {
            return votenopass;
        }

        public void setVotenopass(int votenopass) {
            this.votenopass = votenopass;
        }

        public int getVotepass() {
            return votepass;
        }

        public void setVotepass(int votepass) {
            this.votepass = votepass;
        }

        public int getVotenumber() {
            return votenumber;
        }

        public void setVotenumber(int votenumber) {
            this.votenumber = votenumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public float getTotalArea() {
            return totalArea;
        }

        public void setTotalArea(float totalArea) {
            this.totalArea = totalArea;
        }

        public String getPassconditions() {
            return passconditions;
        }

        public void setPassconditions(String passconditions) {
            this.passconditions = passconditions;
        }

        public String getBuildNumber() {
            return buildNumber;
        }

        public void setBuildNumber(String buildNumber) {
            this.buildNumber = buildNumber;
        }

        public String getUnitNumber() {
            return unitNumber;
        }

        public void setUnitNumber(String unitNumber) {
            this.unitNumber = unitNumber;
        }

        public int getVoteNoNumber() {
            return voteNoNumber;
        }

        public void setVoteNoNumber(int voteNoNumber) {
            this.voteNoNumber = voteNoNumber;
        }

        public float getVotenopassareas() {
            return votenopassareas;
        }

        public void setVotenopassareas(float votenopassareas) {
            this.votenopassareas = votenopassareas;
        }

        public float getVotewaiverareas() {
            return votewaiverareas;
        }

        public void setVotewaiverareas(float votewaiverareas) {
            this.votewaiverareas = votewaiverareas;
        }

        public float getVotenotareas() {
            return votenotareas;
        }

        public void setVotenotareas(float votenotareas) {
            this.votenotareas = votenotareas;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        /**
         * Sets this value alone; the count fields are not recomputed or checked against it.
         */
        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
        }

        /**
         * Its setter appears later, after the analysis accessors; member order has no effect on
         * behavior.
         */
        public String getLimitTimeStr() {
            return limitTimeStr;
        }

        public String getPeopleAnalysis() {
            return peopleAnalysis;
        }

        public void setPeopleAnalysis(String peopleAnalysis) {
            this.peopleAnalysis = peopleAnalysis;
        }

        public String getAreaAnalysis() {
            return areaAnalysis;
        }

        public void setAreaAnalysis(String areaAnalysis) {
            this.areaAnalysis = areaAnalysis;
        }

        public void setLimitTimeStr(String limitTimeStr) {
            this.limitTimeStr = limitTimeStr;
        }

        /**
         * Returns the stored int unchanged, so code reading it sees 0 whenever setCanVote was
         * never called.
         */
        public int getCanVote() {
            return canVote;
        }

        public void setCanVote(int canVote) {
            this.canVote = canVote;
        }
    }
}
