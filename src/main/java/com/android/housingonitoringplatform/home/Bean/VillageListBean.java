/*
 * Holds one reply page of the user's communities: result code, message, and a ContentBean whose
 * content list carries VillageInfoBean rows.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;

/**
 * The user's communities, one page: content.content holds the rows.
 */
public class VillageListBean {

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

    /**
     * Adds one level over VillageBean, whose content is the list itself; getContent here returns
     * null when the page had no content field.
     */
    public static class ContentBean {

        private List<VillageInfoBean> content;

        public List<VillageInfoBean> getContent() {
            return content;
        }
    }

    /**
     * Same fields as VillageBean.VillageInfoBean but a separate type and not Serializable, so rows
     * of one cannot be passed where the other is expected.
     */
    public static class VillageInfoBean {

        private String id;
        private String name;
        private String greeningRate;
        private String volumeRate;
        private String buildingYears;
        private int buildingCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getGreeningRate() {
            return greeningRate;
        }

        public String getVolumeRate() {
            return volumeRate;
        }

        public String getBuildingYears() {
            return buildingYears;
        }

        public int getBuildingCount() {
            return buildingCount;
        }
    }
}
