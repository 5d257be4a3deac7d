/*
 * Integer codes that tell a text emoticon click apart from a big-image one.
 */
package com.brarivan.glt.widget.keyboard.common;

public class Constants {
    public static int EMOTICON_CLICK_TEXT = 1;// 表情点击事件
    public static int EMOTICON_CLICK_BIGIMAGE = 2;// 表情点击事件
}
