/*
 * Serializable bean for one app usage log entry: device address, source activity, package and
 * version name, four lifecycle times held as strings, and a background count. Every field has a
 * plain getter and setter with no checks, so callers fill it field by field and read it back.
 * toString prints every field for logging.
 */
package com.daldarix.sdk.entity;

import java.io.Serializable;

public class AppLogInfo implements Serializable {
    /**
     * The explicit ID keeps serialized instances readable across recompiles while the field layout
     * stays compatible. The sibling entity classes use the same value, which does not clash
     * because the ID is checked per class.
     */
    private static final long serialVersionUID = -6277970469438691751L;


    //设备地址
    private String appAddress_key;
    //from活动名称
    private String fromActivityName;
    //包名
    private String pkgName;
    //软件版本名称
    private String versionName;
    //开启app时间
    private String startTime = "0";
    //恢复app时间
    private String resumeTime = "0";
    //关闭app时间
    private String destroyTime = "0";
    //停留时间
    private String residenceTime = "0";
    //后台运行次数
    private int backgroundNum = 0;

    /**
     * Static accessor that returns the constant and reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getAppAddress_key() {
        return appAddress_key;
    }

    public void setAppAddress_key(String appAddress_key) {
        this.appAddress_key = appAddress_key;
    }

    public String getFromActivityName() {
        return fromActivityName;
    }

    public void setFromActivityName(String fromActivityName) {
        this.fromActivityName = fromActivityName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(String resumeTime) {
        this.resumeTime = resumeTime;
    }

    public String getDestroyTime() {
        return destroyTime;
    }

    public void setDestroyTime(String destroyTime) {
        this.destroyTime = destroyTime;
    }

    public String getResidenceTime() {
        return residenceTime;
    }

    public void setResidenceTime(String residenceTime) {
        this.residenceTime = residenceTime;
    }

    public int getBackgroundNum() {
        return backgroundNum;
    }

    public void setBackgroundNum(int backgroundNum) {
        this.backgroundNum = backgroundNum;
    }

    /**
     * Each string field is quoted but backgroundNum is not; a null string prints inside the
     * quotes, for example pkgName='null'.
     */
    @Override
    public String toString() {
        return "AppLogInfo{" +
                "appAddress_key='" + appAddress_key + '\'' +
                ", fromActivityName='" + fromActivityName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", resumeTime='" + resumeTime + '\'' +
                ", destroyTime='" + destroyTime + '\'' +
                ", residenceTime='" + residenceTime + '\'' +
                ", backgroundNum=" + backgroundNum +
                '}';
    }
}
