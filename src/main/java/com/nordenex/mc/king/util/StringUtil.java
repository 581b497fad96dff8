/*
 * Builds thumbnail URLs by replacing an image URL's extension with a size suffix plus ".jpg",
 * picking width and height from a size index.
 */
package com.nordenex.mc.king.util;

/**
 * 
 * 字符串处理工具类
 * 
 * 
 */
public class StringUtil {
    /**
     * 头像缩略图计算方法; 返回缩略图
     * 
     * @param url原图片路径
     * 
     * @param sizeType图片尺寸范围约束索引
     * 
     * @return 缩略图路径
     */
    public static String getThumbnailHeadUrl(String url, int sizeType) {
        String size = "_%s_%s";

        switch (sizeType) {
        case 0:
            size = String.format(size, "32", "32");
            break;
        case 1:
            size = String.format(size, "40", "40");
            break;
        case 2:
            size = String.format(size, "80", "80");
            break;
        case 3:
            size = String.format(size, "180", "0");
            break;
        }

        // Everything from the last dot on is dropped, so the URL must contain a dot; for example
        // "a/b.png" with index 2 becomes "a/b_80_80.jpg".
        return url.substring(0, url.lastIndexOf(".")) + size + ".jpg";
    }

    /**
     * 图片缩略图计算方法; 返回缩略图
     * 
     * @param objectUrl原图片路径
     * 
     * @param sizeType图片尺寸范围约束索引
     * 
     * @return 缩略图路径
     */
    public static String getThumbnailImageUrl(String objectUrl, int sizeType) {
        String size = "_%s_%s";
        // Indexes 0 through 7 map to widths from 60 up to 800, all with height 0 except index 1,
        // which is 72 by 72.
        switch (sizeType) {
        case 0:
            size = String.format(size, "60", "0");
            break;
        case 1:
            size = String.format(size, "72", "72");
            break;
        case 2:
            size = String.format(size, "120", "0");
            break;
        case 3:
            size = String.format(size, "180", "0");
            break;
        case 4:
            size = String.format(size, "220", "0");
            break;
        case 5:
            size = String.format(size, "280", "0");
            break;
        case 6:
            size = String.format(size, "300", "0");
            break;
        case 7:
            size = String.format(size, "800", "0");
            break;
        }
        // Same rule as the head version: index 1 turns "x/p.gif" into "x/p_72_72.jpg", whatever
        // the original extension.
        return objectUrl.substring(0, objectUrl.lastIndexOf(".")) + size
                + ".jpg";
    }
}
