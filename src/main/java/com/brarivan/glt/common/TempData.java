/*
 * Static fields carry values between parts of the app; they are shared process-wide, live only in
 * memory and are lost when the process ends.
 */
package com.brarivan.glt.common;

import com.brarivan.glt.bean.LinkMan;
import com.brarivan.glt.bean.chat.BeanMessage;

/**
 * 存放临时数据
 */
public class TempData {
    public static LinkMan linkMan;
    public static String pic_local;

    public static String mailAccountName;

    public static int isSearchShare = 0;
    public static boolean isAddRoom = false;

    public static BeanMessage.ShareUrl shareUrl; //分享知识库信息

    public static String roomName;
}
