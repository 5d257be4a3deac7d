/*
 * Three public string fields (id, path and picUrl), read and written directly with no accessors.
 */
package com.brarivan.glt.bean;

public class BeanChatImage {
    public String id;
    public String path;
    public String picUrl;
}
