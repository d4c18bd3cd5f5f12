package com.talrovo.android.platform.storage.boefs;

/**
 * The brand, build stage and device id that the old SDK's file storage names its folders and
 * files by.
 */
class PlatformInfo {

    private final String buildBrand;
    private final String buildStage;
    private final String uniqueId;

    PlatformInfo(final String buildBrand, final String buildStage, final String uniqueId) {
        this.buildBrand = buildBrand;
        this.buildStage = buildStage;
        this.uniqueId = uniqueId;
    }

    String getBuildBrand() {
        return buildBrand;
    }

    String getBuildStage() {
        return buildStage;
    }

    String getUniqueId() {
        return uniqueId;
    }
}
