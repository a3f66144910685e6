/*
 * Holds one run session's data as plain strings, for SqliteCreateUtil to map onto a table named
 * AppRunInfos. Each non-static field becomes a varchar column. uuid_key, because its name ends in
 * _key, becomes the primary key. The mapping reads and writes the declared fields by reflection,
 * so columns follow the fields rather than the accessors. The getters and setters just read and
 * write those fields, with no checks. Serializable lets the whole object be written by Java
 * serialization.
 */
package com.daldarix.sdk.entity;

import java.io.Serializable;

/**
 * One run session of the app, keyed by uuid_key: filled by MyLifecycleHandler and LogUploadUtils,
 * stored while it can't be sent and pushed to the log server. All fields are strings.
 */
public class AppRunInfos implements Serializable {
    /**
     * Being static, this is skipped by SqliteCreateUtil and gets no column; the fixed id lets Java
     * serialization read objects written before a compatible change to the class.
     */
    private static final long serialVersionUID = -6277970469438691751L;

    //主键
    private String uuid_key;
    //应用名称
    private String appName;
    //应用编码
    private String code;
    //地市编码
    private String areaCode;
    //地市名称
    private String areaName;
    //部门编码
    private String deptCode;
    //部门名称
    private String deptName;
    //所属单位编码
    private String companyCode;
    //所属单位名称
    private String companyName;
    //业务类型
    private String businessType;
    //开始时间
    private String startTime;
    //暂停时间
    private String stopTime;
    //间隔时间
    private String intervalTime;
    //imei
    private String imei;
    //imsi
    private String imsi;
    //人员编号
    private String startPersonCode;
    //人员姓名
    private String startPerson;
    //人员部门
    private String startPersonDept;
    //人员部门名称
    private String startPersonDeptName;
    //手机型号
    private String deviceModel;
    //网络环境
    private String networkEnv;
    //应用版本
    private String versionNum;

    /**
     * This is the primary-key column. insertInto throws through insertOrThrow when a row with this
     * key already exists, while replaceInto overwrites that row.
     */
    public String getUuid_key() {
        return uuid_key;
    }

    /**
     * The key set here decides which stored row a later replaceInto replaces.
     */
    public void setUuid_key(String uuid_key) {
        this.uuid_key = uuid_key;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Times are held as strings and stored as varchar, so any SQL ordering or comparison on them
     * works on text, not on numbers.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * The stored value still reaches the database, because SqliteCreateUtil reads the field
     * itself, not an accessor.
     */
    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getStartPersonCode() {
        return startPersonCode;
    }

    public void setStartPersonCode(String startPersonCode) {
        this.startPersonCode = startPersonCode;
    }

    public String getStartPerson() {
        return startPerson;
    }

    public void setStartPerson(String startPerson) {
        this.startPerson = startPerson;
    }

    public String getStartPersonDept() {
        return startPersonDept;
    }

    public void setStartPersonDept(String startPersonDept) {
        this.startPersonDept = startPersonDept;
    }

    public String getStartPersonDeptName() {
        return startPersonDeptName;
    }

    public void setStartPersonDeptName(String startPersonDeptName) {
        this.startPersonDeptName = startPersonDeptName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getNetworkEnv() {
        return networkEnv;
    }

    public void setNetworkEnv(String networkEnv) {
        this.networkEnv = networkEnv;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}
