/*
 * Holds the communities of one property company: result code, message, and content as a plain list
 * of VillageInfoBean rows rather than a paged object.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Communities of a property company: content is the list.
 */
public class VillageBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    private List<VillageInfoBean> content;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public List<VillageInfoBean> getContent() {
        return content;
    }

    /**
     * Serializable, so a row can be put whole into an Intent or Bundle; all its fields are strings
     * or an int.
     */
    public static class VillageInfoBean implements Serializable {

        private String id;
        private String name;
        /**
         * Rates and building years are strings; only buildingCount is numeric.
         */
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
