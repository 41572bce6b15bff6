/*
 * Stand-in for the XingCloud analytics SDK (XTimeStamp): the current time.
 */
package com.xingcloud.analytic.utils;

public class XTimeStamp {

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
