/*
 * Holds the entrustment form data: a status code and message around one content object. That
 * object carries the tag list, four code-to-name tables, and at most one saved sale and one saved
 * rental entrustment. The entrustment beans store their options as int codes. A caller turns a
 * code into display text by looking up its string form in the matching table of content. No
 * constructor or setter writes any field, so each keeps its Java default (0, false or null) unless
 * filled by reflection.
 */
package com.android.housingonitoringplatform.home.Bean;

import java.util.List;
import java.util.Map;

/**
 * The form data for entrusting a house to a store: tag names, option tables and any
 * entrustment already saved.
 */
public class EntrustBean {

    /**
     * 1 means success.
     */
    private int resultCode;
    private String message;
    private ContentBean content;

    /**
     * Any value other than 1 is not success, including the default 0 when the field is absent.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when content was never set, so check it before reaching into the tables or the
     * saved entrustments.
     */
    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        /**
         * The saved sale entrustment; null when none.
         */
        private SellBean houseSell;
        /**
         * The saved rental entrustment; null when none.
         */
        private RentBean houseRent;
        /**
         * Each entry carries only a name. These names are what houseSellTags and houseRentTags
         * join with commas.
         */
        private List<HouseTagsBean> houseTags;
        /**
         * Option tables keyed "1".."n" with the display names.
         */
        private Map<String, String> rentTypes;
        /**
         * Keyed by string, while RentBean.decoration is an int, so look it up as
         * decorations.get(String.valueOf(decoration)); for example, decoration 2 reads the entry
         * under "2".
         */
        private Map<String, String> decorations;
        /**
         * Serves both SellBean.orientation and RentBean.orientation. A code of 0, the default when
         * the field is absent, is not among the keys "1".."n", so Map.get returns null for it.
         */
        private Map<String, String> orientations;
        private Map<String, String> houseSharps;

        public SellBean getHouseSell() {
            return houseSell;
        }

        public RentBean getHouseRent() {
            return houseRent;
        }

        public List<HouseTagsBean> getHouseTags() {
            return houseTags;
        }

        public Map<String, String> getRentTypes() {
            return rentTypes;
        }

        public Map<String, String> getDecorations() {
            return decorations;
        }

        public Map<String, String> getOrientations() {
            return orientations;
        }

        public Map<String, String> getHouseSharps() {
            return houseSharps;
        }
    }

    public static class HouseTagsBean {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class SellBean {

        /**
         * Picture urls joined with commas.
         */
        private String houseSellPicture;
        /**
         * Kept as a String, unlike the int floor and year fields, so any arithmetic on it needs
         * parsing and a null guard first.
         */
        private String sellTotalPay;
        private int floorNumber;
        private int buildingYears;
        private int floorTotal;
        private String houseDescribe;
        private String houseShape;
        /**
         * A key of orientations.
         */
        private int orientation;
        /**
         * Tag names joined with commas.
         */
        private String houseSellTags;

        /**
         * Split on commas for the separate urls, with the same empty-string caveat as
         * getHouseSellTags.
         */
        public String getHouseSellPicture() {
            return houseSellPicture;
        }

        public String getSellTotalPay() {
            return sellTotalPay;
        }

        public int getFloorNumber() {
            return floorNumber;
        }

        public int getBuildingYears() {
            return buildingYears;
        }

        public int getFloorTotal() {
            return floorTotal;
        }

        public String getHouseDescribe() {
            return houseDescribe;
        }

        public String getHouseShape() {
            return houseShape;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * Splitting on commas gives one name per tag, so "a,b" gives two. String.split on an empty
         * string still yields one empty element, so an empty value needs its own check.
         */
        public String getHouseSellTags() {
            return houseSellTags;
        }
    }

    /**
     * Has the same fields as SellBean, plus three int codes: decoration, orientation and
     * houseRentType. Each code resolves through its own table in ContentBean.
     */
    public static class RentBean {

        /**
         * Picture urls joined with commas.
         */
        private String houseRentPicture;
        private String houseRentPay;
        private int floorNumber;
        private int buildingYears;
        private int floorTotal;
        private String houseDescribe;
        private String houseShape;
        /**
         * A key of decorations.
         */
        private int decoration;
        /**
         * A key of orientations.
         */
        private int orientation;
        /**
         * A key of rentTypes.
         */
        private int houseRentType;
        /**
         * Tag names joined with commas.
         */
        private String houseRentTags;

        public String getHouseRentPicture() {
            return houseRentPicture;
        }

        public String getHouseRentPay() {
            return houseRentPay;
        }

        public int getFloorNumber() {
            return floorNumber;
        }

        public int getBuildingYears() {
            return buildingYears;
        }

        public int getFloorTotal() {
            return floorTotal;
        }

        public String getHouseDescribe() {
            return houseDescribe;
        }

        public String getHouseShape() {
            return houseShape;
        }

        public int getDecoration() {
            return decoration;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * Resolved through rentTypes; for example, houseRentType 1 reads rentTypes.get("1"), and
         * the absent-field default 0 finds no entry.
         */
        public int getHouseRentType() {
            return houseRentType;
        }

        public String getHouseRentTags() {
            return houseRentTags;
        }
    }
}
