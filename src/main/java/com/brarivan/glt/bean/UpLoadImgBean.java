package com.brarivan.glt.bean;

/**
 * One file of a multi-image upload: file is the base64 content, filesize its size in bytes and
 * dirtype the storage folder on the server.
 */
public class UpLoadImgBean {

    private String dirtype;
    private String filename;
    private long filesize;
    private String file;

    public String getDirtype() {
        return dirtype;
    }

    public void setDirtype(String dirtype) {
        this.dirtype = dirtype;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
