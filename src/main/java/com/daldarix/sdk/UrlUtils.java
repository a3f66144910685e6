/*
 * Holds the server base URL and the relative endpoint paths for account, token, app listing,
 * channel, detail and PIN requests.
 */
package com.daldarix.sdk;

public class UrlUtils {

    public static String baseUrl = "http://DOMAIN:PORT/PATH/";



    public static String REGISTER = "register";
    public static String LOGIN = "login";
    public static String REFRESH = "token/refresh";

    public static String GETAPPLIST_PERSONAL = "app/list/all";
    public static String GETAPPCHANNELINFO = "app/channel";
    /**
     * Ends in "app_id=", so callers append the app id.
     */
    public static String APPDETAIL = "app/detail?app_id=";

    public static String setPin = "pin/set";

}
