/*
 * Defines an XMPP IQ packet used to authenticate, register or group a push client. It is built
 * empty with element dlhoyiapns in the jabber:iq:register namespace, and callers fill its string
 * fields through setters. Only when the IQ type is set does getIQChildElementBuilder write those
 * fields, as child elements in a fixed order. Fields left null are skipped.
 */
package com.tortevio.vjsppushservice.packet;

import com.cy.app.Log;

import org.jivesoftware.smack.packet.IQ;

/**
 * 注册apnservice对象
 */
public class VJSPPushIQ extends IQ {
    public static final String ELEMENT = "dlhoyiapns";
    public static final String NAME_SPACE = "jabber:iq:register";

    /**
     * Intended values for the iqtype field; group is also reused as the element name for the group
     * field.
     */
    public static final String IQTYPE_AUTHAPPKEY = "authAppID";//登录
    public static final String IQTYPE_REGISTER = "registerAPNS";//注册
    public static final String IQTYPE_GROUP = "group";//分组

    /**
     * Child element names used when serializing the fields below.
     */
    private static final String ELEMENT_IQTYPE = "iqtype";//iqtype字段
    private static final String ELEMENT_APNSJID = "apnsJID";//apnsJID字段
    private static final String ELEMENT_APPID = "apnsAppID";//apnsAppID字段
    private static final String ELEMENT_APPKEY = "apnsAppKey";//apnsAppkey字段

    private static final String ELEMENT_TYPE = "devicetype";//devicetype字段
    private static final String ELEMENT_TOKEN = "devicetoken";//devicetoken字段

    private String iqtype;
    private String apnsJID;
    private String apnsAppID;
    private String apnsAppKey;
    private String devicetype;
    private String devicetoken;
    private String group;

    /**
     * The element name and namespace are fixed for every instance; the type and fields are set
     * afterwards.
     */
    public VJSPPushIQ() {
        super(ELEMENT, NAME_SPACE);
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getIqtype() {
        return iqtype;
    }

    public void setIqtype(String iqtype) {
        this.iqtype = iqtype;
    }

    public String getApnsJID() {
        return apnsJID;
    }

    public void setApnsJID(String apnsJID) {
        this.apnsJID = apnsJID;
    }

    public String getApnsAppID() {
        return apnsAppID;
    }

    public void setApnsAppID(String apnsAppID) {
        this.apnsAppID = apnsAppID;
    }

    public String getApnsAppKey() {
        return apnsAppKey;
    }

    public void setApnsAppKey(String apnsAppKey) {
        this.apnsAppKey = apnsAppKey;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    /**
     * Closes the opening tag, then, for a set IQ, writes iqtype followed by each non-null field,
     * and then any extension XML. For example, setting iqtype registerAPNS and app id a1 yields
     * <iqtype>registerAPNS</iqtype><apnsAppID>a1</apnsAppID>. For other IQ types the element has
     * no children.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder buf) {
        buf.rightAngleBracket();
        if (this.getType() == Type.set) {
            buf.append("<" + ELEMENT_IQTYPE + ">").append(iqtype).append("</" +
                    ELEMENT_IQTYPE + ">");
            if (apnsJID != null) {
                buf.append("<" + ELEMENT_APNSJID + ">").append(apnsJID).append("</" +
                        ELEMENT_APNSJID + ">");
            }
            if (apnsAppID != null) {
                buf.append("<" + ELEMENT_APPID + ">").append(apnsAppID).append("</" +
                        ELEMENT_APPID + ">");
            }
            if (apnsAppKey != null) {
                buf.append("<" + ELEMENT_APPKEY + ">").append(apnsAppKey).append("</" +
                        ELEMENT_APPKEY + ">");
            }
            if (devicetype != null) {
                buf.append("<" + ELEMENT_TYPE + ">").append(devicetype).append("</" +
                        ELEMENT_TYPE + ">");
            }
            if (devicetoken != null) {
                buf.append("<" + ELEMENT_TOKEN + ">").append(devicetoken).append("</" +
                        ELEMENT_TOKEN + ">");
            }
            if (group != null) {
                buf.append("<" + IQTYPE_GROUP + ">").append(group).append("</" +
                        IQTYPE_GROUP + ">");
            }
            // Extension elements always follow the fixed fields.
            buf.append(getExtensionsXML());
        }
        // Logs the full child XML each time the packet is serialized.
        Log.i("VJSP-Push-xml:" + buf.toString());
        return buf;
    }
}
