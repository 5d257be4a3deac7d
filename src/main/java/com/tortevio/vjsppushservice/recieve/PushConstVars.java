/*
 * Constants for push broadcasts: the CMD_ACTION extra carries one of the codes 20001 to 20004,
 * which VJSPPushService sends with a payload, with the client ID, for a rejected app key, or for a
 * failed request.
 */
package com.tortevio.vjsppushservice.recieve;

public class PushConstVars {
    public static final String PUSH_BROADCASE_FLAG="com.tortevio.vjsppushservice.recieves.";
    public static final String CMD_ACTION="VJSPPushCmdAction";
    public static final String KEYNAME_CLIENT_ID="VJSPPushClientID";
    public static final String KEYNAME_PAYLOAD_DATA="VJSPPushPayloadData";
    public static final String KEYNAME_ERROR_DATA="VJSPPushErrorData";
    public static final int CMD_ACTION_PAYLOAD_DATA=20001;
    public static final int CMD_ACTION_CLIENT_ID=20002;
    public static final int CMD_ACTION_ERROR_LICENSE=20003;
    public static final int CMD_ACTION_ERROR_NETWORK=20004;

    public static final String KEYNAME_APPID="com.tortevio.vjsppushservice.AppID";
    public static final String KEYNAME_APPKEY="com.tortevio.vjsppushservice.AppKey";
}
