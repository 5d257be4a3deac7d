package com.brarivan.glt.reciever;

/**
 * A push message as PushBroadcastReceiver parses it from the payload (appID, msgType, msgDetail):
 * the base model's fields.
 */
public class APNSPushSendModel extends APNSPushBaseModel {
}
