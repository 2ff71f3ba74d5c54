/*
 * Holds two image URL strings, picUrl and darkPicUrl, on top of what BaseInfo carries; the
 * accessors read and write them directly with no checks, so either may be null.
 */
package com.oplus.questionnaire.data.bean;

public final class ImageInfo extends BaseInfo {
    private String darkPicUrl;
    private String picUrl;

    public final String getDarkPicUrl() {
        return this.darkPicUrl;
    }

    public final String getPicUrl() {
        return this.picUrl;
    }

    public final void setDarkPicUrl(String darkPicUrl) {
        this.darkPicUrl = darkPicUrl;
    }

    public final void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
