/*
 * Gson fills the fields by name, so the snake_case names in DataModel must match the server's JSON
 * keys exactly. A key missing from the answer leaves its field null or false.
 */
package com.dormetix.musiceditor.model;

/**
 * The ads configuration that add_disp.php answers for this app's package name, mapped by Gson.
 */
public class AdsModel {
    /**
     * False unless the server sends true; SplashActivity keeps the model only when this is set.
     */
    public boolean status;
    /**
     * May be null even when status is true, if the answer has no data object.
     */
    public DataModel data;

    public boolean isStatus() {
        return status;
    }

    public DataModel getDataModel() {
        return data;
    }

    /**
     * Nested so Gson can map the data object; every value stays as text, with no parsing into
     * other types.
     */
    public static class DataModel {
        public String ads_type;
        public String admob_add_banner;
        public String admob_full_screen;
        public String fb_add_banner;
        public String fb_rectangle_banner;
        public String fb_full_screen;
        public String developer_acc_link;
        public String samsung_developer_acc_link;
        public String privacy_policy;

        public String getAds_type() {
            return ads_type;
        }

        public String getAdmob_add_banner() {
            return admob_add_banner;
        }

        public String getAdmob_full_screen() {
            return admob_full_screen;
        }

        public String getFb_add_banner() {
            return fb_add_banner;
        }

        public String getFb_rectangle_banner() {
            return fb_rectangle_banner;
        }

        public String getFb_full_screen() {
            return fb_full_screen;
        }

        public String getDeveloper_acc_link() {
            return developer_acc_link;
        }

        public String getSamsung_developer_acc_link() {
            return samsung_developer_acc_link;
        }

        public String getPrivacy_policy() {
            return privacy_policy;
        }
    }
}
