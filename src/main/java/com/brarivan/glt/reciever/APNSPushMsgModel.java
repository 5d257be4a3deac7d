package com.brarivan.glt.reciever;

/**
 * Content of a push message as the app receives it: the push module's model
 * (msgTitle, msgContext, msgNum, msgExtend with messageUrl and extendObj).
 */
public class APNSPushMsgModel extends com.tortevio.vjsppushservice.model.APNSPushMsgModel {

    private static final long serialVersionUID = 1L;
}
