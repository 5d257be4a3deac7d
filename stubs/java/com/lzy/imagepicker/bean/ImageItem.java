// Stand-in for the ImagePicker library, vendor fork (com.lzy.imagepicker.bean.ImageItem): one
// picked image. Besides the library's fields the fork adds id, fileId and isSelect.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    public String id;
    public String fileId;
    public int isSelect;

    /** Two items are the same image when path and time added match. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem item = (ImageItem) o;
        return (path == null ? item.path == null : path.equalsIgnoreCase(item.path)) && addTime == item.addTime;
    }

    @Override
    public int hashCode() {
        return (path == null ? 0 : path.toLowerCase().hashCode()) * 31 + (int) (addTime ^ (addTime >>> 32));
    }
}
