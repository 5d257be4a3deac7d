package com.tortevio.vjsppushservice.model;

/**
 * A push message as the server sends it (appID, msgType, msgDetail): the base model's fields.
 */
public class APNSPushSendModel extends APNSPushBaseModel {

    private static final long serialVersionUID = 1L;
}
