// Stand-in for the Umeng share/login SDK (com.umeng.socialize.Config): global switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
