/*
 * Serializable record of six private string fields describing one application crash entry; it
 * declares only these fields and a serialVersionUID.
 */
package com.daldarix.sdk.entity;

import java.io.Serializable;

public class AppCrashInfo implements Serializable {
    private static final long serialVersionUID = -6277970469438691751L;
    private String time_key;
    private String versionName;
    private String versionCode;
    private String appName;
    private String display;
    private String appCrashExcep;


}
