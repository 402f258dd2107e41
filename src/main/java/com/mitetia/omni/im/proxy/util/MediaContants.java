/*
 * Holds shared string constants for one media type and four picture format names, with no methods
 * or state of its own.
 */
package com.mitetia.omni.im.proxy.util;

/**
 * Every member is static final, so callers read the values through the class name.
 */
public class MediaContants {

    /**
     * 媒体类型-图片
     */
    public static final String MEDIA_TYPE_IMG = "image";

    /**
     * 图片格式-PNG
     */
    public static final String PICTURE_FORMAT_PNG = "PNG";

    /**
     * 图片格式-JPEG
     */
    public static final String PICTURE_FORMAT_JPG = "JPG";

    /**
     * 图片格式-GIF
     */
    public static final String PICTURE_FORMAT_GIF = "GIF";

    /**
     * 图片格式-BMP
     */
    public static final String PICTURE_FORMAT_BMP = "BMP";
}
