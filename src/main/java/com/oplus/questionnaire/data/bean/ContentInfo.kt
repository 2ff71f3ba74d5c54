/*
 * Holds a template item's image and text entries, and looks up the first entry of a requested type
 * in either list.
 */
package com.oplus.questionnaire.data.bean

/**
 * 模板类型子项信息
 */
class ContentInfo : BaseInfo() {
    /**
     * 图片类型
     */
    var imageInfoList: List<ImageInfo>? = null

    /**
     * 文本类型
     */
    var textInfoList: List<TextInfo>? = null

    var isCloseBtn: Boolean = false;

    /**
     * Scans in list order and returns the first match; a null list or no match gives null.
     */
    fun getImageInfo(type: String): ImageInfo? {
        if (imageInfoList != null) {
            for (imageInfo in imageInfoList!!) {
                // The match is case-sensitive, and an entry whose type is null never matches.
                if (type.equals(imageInfo.type)) {
                    return imageInfo;
                }
            }
        }
        return null;
    }

    fun getTextInfo(type: String): TextInfo? {
        if (textInfoList != null) {
            for (textInfo in textInfoList!!) {
                if (type.equals(textInfo.type)) {
                    return textInfo;
                }
            }
        }
        return null;
    }
}
