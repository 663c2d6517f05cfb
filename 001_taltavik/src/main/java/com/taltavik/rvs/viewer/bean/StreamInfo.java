package com.taltavik.rvs.viewer.bean;

/**
 * Each constructor fills only one field. Built from avscid, desc stays null; built from desc,
 * avscid stays 0.
 */
public class StreamInfo {

    // 历史录像的stream
    private long avscid;
    // 实时流的stream对应的描述
    private MediaDataDesc desc;


    public StreamInfo(long avscid) {
        this.avscid = avscid;
    }

    public StreamInfo(MediaDataDesc desc) {
        this.desc = desc;
    }

    public long getAvscid() {
        return avscid;
    }

    public void setAvscid(long avscid) {
        this.avscid = avscid;
    }

    public MediaDataDesc getDesc() {
        return desc;
    }

    public void setDesc(MediaDataDesc desc) {
        this.desc = desc;
    }
}
