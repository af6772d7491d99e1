package com.j2.updatemanagement.utils;

/**
 * This class is used to convert the android version name from the target api
 * You can convert the version name by using getAndroidVersionFromTargetSdk method
 */
public class AndroidVersionNameConverter {


    /**
     * This method is used to convert the version code to the version name
     *
     * @param targetSDKVersion
     * @return corresponding android name ,if the desired android if not mapped ,it will return empty string
     */
    public static String getAndroidVersionFromTargetSdk(int targetSDKVersion) {
        // Any level not listed below, including negative values and levels above 34, returns this
        // empty string, so callers must read "" as "no name known".
        String androidVersion = "";
        // Branches are tested top down and each level maps to exactly one label. Adding a new
        // level only needs one more branch before the return.
        if (targetSDKVersion == 14) {
            // ICE_CREAM_SANDWICH
            androidVersion = "Android 4.0.1-4.0.2 (Ice Cream Sandwich)";
        } else if (targetSDKVersion == 15) {
            // ICE_CREAM_SANDWICH_MR1
            androidVersion = "Android 4.0.3-4.0.4 (Ice Cream Sandwich)";
        } else if (targetSDKVersion == 16) {
            // JELLY_BEAN
            androidVersion = "Android 4.1 (Jelly Bean)";
        } else if (targetSDKVersion == 17) {
            // JELLY_BEAN_MR1
            androidVersion = "Android 4.2 (Jelly Bean)";
        } else if (targetSDKVersion == 18) {
            // JELLY_BEAN_MR2
            androidVersion = "Android 4.3 (Jelly Bean)";
        } else if (targetSDKVersion == 19) {
            // Levels 19 and 20 share the KitKat name; 20 carries the W suffix to keep the two
            // labels apart.
            androidVersion = "Android 4.4 (KitKat)";
        } else if (targetSDKVersion == 20) {
            // KITKAT_WATCH
            androidVersion = "Android 4.4W (KitKat)";
        } else if (targetSDKVersion >= 21 && targetSDKVersion < 22) {
            // LOLLIPOP
            androidVersion = "Android 5.0 (Lollipop)";
        } else if (targetSDKVersion == 22) {
            // LOLLIPOP_MR1
            androidVersion = "Android 5.1 (Lollipop)";
        } else if (targetSDKVersion == 23) {
            // Marshmallow
            androidVersion = "Android 6 (Marshmallow)";
        } else if (targetSDKVersion == 24) {
            // Nougat
            androidVersion = "Android 7.0 (Nougat)";
        } else if (targetSDKVersion == 25) {
            // Nougat
            androidVersion = "Android 7.1 (Nougat)";
        } else if (targetSDKVersion == 26) {
            // Oreo
            androidVersion = "Android 8 (Oreo)";
        } else if (targetSDKVersion == 27) {
            // Oreo
            androidVersion = "Android 8.1 (Oreo)";
        } else if (targetSDKVersion == 28) {
            // Pie
            androidVersion = "Android 9 (Pie)";
        } else if (targetSDKVersion == 29) {
            // Android 10
            androidVersion = "Android 10 (Quince Tart)";
        } else if (targetSDKVersion == 30) {
            // Android 11
            androidVersion = "Android 11 (Red Velvet Cake)";
        } else if (targetSDKVersion == 31) {
            // Android 12
            androidVersion = "Android 12 (Snow Cone)";
        } else if (targetSDKVersion == 32) {
            // Android 12L
            androidVersion = "Android 12L (Snow Cone)";
        } else if (targetSDKVersion == 33) {
            // Android 13
            androidVersion = "Android 13 (Tiramisu)";
        } else if (targetSDKVersion == 34) {
            // Android 14
            androidVersion = "Android 14 (Upside Down Cake)";
        }
        // The level-21 branch is written as a range, but for an int it matches only 21.
        return androidVersion;
    }


}
