/*
 * Serializable bean for one channel record, with thirteen fields: a package key and package ID,
 * app name, forwarding value, channel and runtime service addresses and ports, update time, flag,
 * error text and two type fields. Every value, ports and update time included, is held as a
 * String, and the setters store whatever they are given, null included, so parsing and validation
 * are left to the caller. Getters and setters keep the upper-case field names exactly, as in
 * getCHANNELIP and setCHANNEL_TYPE. toString dumps all fields for logging.
 */
package com.daldarix.sdk.entity;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    /*
     * 通道表实体bean
     * */
    private static final long serialVersionUID = -6277970469438691751L;
    private String PACKAGEID_KEY;// 软件包ID
    private String APPNAME;//  	软件名称
    /**
     * Stored separately from PACKAGEID_KEY; both are free strings, and nothing in this class ties
     * one to the other.
     */
    private String PACKAGEID;
    private String FORWARDING;//  	转发
    private String CHANNELIP;//  	通道服务ip
    /**
     * Like PORT, the port is stored as text, so "8080" stays the string "8080"; converting it to a
     * number and handling non-numeric input happens wherever it is read.
     */
    private String CHANNELPORT;//  	通道端口
    private String IP;//  	运行服务ip
    private String PORT;//  	运行服务端口
    /**
     * The update time is also text with no format enforced here.
     */
    private String UPDATETIME;//  	更新时间
    private String FLAG;//  	标志位
    private String ERRO;//  	错误信息
    private String TYPE;//   类型
    private String CHANNEL_TYPE;//   通道类型

    public String getPACKAGEID_KEY() {
        return PACKAGEID_KEY;
    }

    public void setPACKAGEID_KEY(String PACKAGEID_KEY) {
        this.PACKAGEID_KEY = PACKAGEID_KEY;
    }

    public String getAPPNAME() {
        return APPNAME;
    }

    public void setAPPNAME(String APPNAME) {
        this.APPNAME = APPNAME;
    }

    public String getPACKAGEID() {
        return PACKAGEID;
    }

    public void setPACKAGEID(String PACKAGEID) {
        this.PACKAGEID = PACKAGEID;
    }

    public String getFORWARDING() {
        return FORWARDING;
    }

    public void setFORWARDING(String FORWARDING) {
        this.FORWARDING = FORWARDING;
    }

    public String getCHANNELIP() {
        return CHANNELIP;
    }

    public void setCHANNELIP(String CHANNELIP) {
        this.CHANNELIP = CHANNELIP;
    }

    public String getCHANNELPORT() {
        return CHANNELPORT;
    }

    public void setCHANNELPORT(String CHANNELPORT) {
        this.CHANNELPORT = CHANNELPORT;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getPORT() {
        return PORT;
    }

    public void setPORT(String PORT) {
        this.PORT = PORT;
    }

    public String getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(String UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }

    public String getERRO() {
        return ERRO;
    }

    public void setERRO(String ERRO) {
        this.ERRO = ERRO;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getCHANNEL_TYPE() {
        return CHANNEL_TYPE;
    }

    public void setCHANNEL_TYPE(String CHANNEL_TYPE) {
        this.CHANNEL_TYPE = CHANNEL_TYPE;
    }

    /**
     * The output is labelled "Passageway" rather than the class name, so log lines from this bean
     * start with Passageway{. Each value is quoted, and a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "Passageway{" +
                "PACKAGEID_KEY='" + PACKAGEID_KEY + '\'' +
                ", APPNAME='" + APPNAME + '\'' +
                ", PACKAGEID='" + PACKAGEID + '\'' +
                ", FORWARDING='" + FORWARDING + '\'' +
                ", CHANNELIP='" + CHANNELIP + '\'' +
                ", CHANNELPORT='" + CHANNELPORT + '\'' +
                ", IP='" + IP + '\'' +
                ", PORT='" + PORT + '\'' +
                ", UPDATETIME='" + UPDATETIME + '\'' +
                ", FLAG='" + FLAG + '\'' +
                ", ERRO='" + ERRO + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", CHANNEL_TYPE='" + CHANNEL_TYPE + '\'' +
                '}';
    }
}
