/*
 * Describes a shared photo by its file, its path and its pixel size, keeping width and height as
 * strings.
 */
package com.brarivan.glt.bean;

import java.io.File;
import java.io.Serializable;

public class SharePhotoBean implements Serializable{
    private String imgWidth;
    private String imgHeight;

    /**
     * The constructor turns the int sizes into text with String.valueOf, so 640 and 480 become
     * "640" and "480"; the setters, by contrast, take strings directly, so no conversion happens
     * there.
     */
    public SharePhotoBean(int imgWidth, int imgHeight, File imgFile, String imgPath) {
        this.imgWidth = String.valueOf(imgWidth);
        this.imgHeight = String.valueOf(imgHeight);
        this.imgFile = imgFile;
        this.imgPath = imgPath;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public File getImgFile() {
        return imgFile;
    }

    public void setImgFile(File imgFile) {
        this.imgFile = imgFile;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    private File imgFile;
    private String imgPath;
}
