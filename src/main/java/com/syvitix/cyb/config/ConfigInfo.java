/*
 * Compile-time switches for log output and for choosing the test or production server.
 */
package com.syvitix.cyb.config;

public class ConfigInfo {
    /** true时进行log信息打印，否则不打印*/
    public final static boolean LOGFLAG = false;

    /** true时使用测试服务器，否则使用正式服务器*/
    public final static boolean DEBUG = false;
}
