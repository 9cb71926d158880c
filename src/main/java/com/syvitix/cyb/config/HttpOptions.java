/*
 * Builds the server URLs once, when the class loads, picking the test or production host from
 * ConfigInfo.DEBUG. The API host appends "icy/" to the chosen base, the download host is the base
 * alone, and the image host is the upload endpoint.
 */
package com.syvitix.cyb.config;

public class HttpOptions {
    private static final String DEBUGHOST = "http://192.168.1.41/l_icy/public/";

    private static final String ONLINEHOST = "http://api.venture-app.example/public/";

    private static final String ONLINEIMAGEHOST = "http://api.venture-app.example/public/index.php/api/imgupload";

    private static final String DEBUGIMAGEHOST = "http://192.168.1.41/l_icy/public/index.php/api/imgupload";

    public static int adScrollUpdate = 120000;

    // 服务器地址
    public static String host = ConfigInfo.DEBUG ? DEBUGHOST + "icy/" : ONLINEHOST + "icy/";

    public static String downloadHost = ConfigInfo.DEBUG ? DEBUGHOST : ONLINEHOST;

    public static String imageHost = ConfigInfo.DEBUG ? DEBUGIMAGEHOST : ONLINEIMAGEHOST;

}
