/*
 * Bundles what identifies one opened stream, either a long avscid or a MediaDataDesc, together
 * with a flag fixed at construction and two long decoder handles that are filled in later through
 * setters.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * Each one-argument constructor fills only one field. Built from avscid, desc stays null; built
 * from desc, avscid stays 0.
 */
public class StreamInfo {

    // 历史录像的stream
    private long avscid;
    // 实时流的stream对应的描述
    private MediaDataDesc desc;
    // 设备 SDK 为 3.0.0 及以上 (打开时确定)
    private boolean isNewStreamer;
    // 视频与音频解码器句柄
    private long videoDecoder;
    private long audioDecoder;


    /**
     * isNewStreamer stays false here; only the two-argument constructor can set it, because the
     * class has no setter for it.
     */
    public StreamInfo(long avscid) {
        this.avscid = avscid;
    }

    public StreamInfo(long avscid, boolean isNewStreamer) {
        this.avscid = avscid;
        this.isNewStreamer = isNewStreamer;
    }

    /**
     * Both avscid and isNewStreamer keep their defaults, 0 and false.
     */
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

    /**
     * Fixed once the object is built, since no setter exists for this flag.
     */
    public boolean isNewStreamer() {
        return isNewStreamer;
    }

    /**
     * Returns 0 until setVideoDecoder has been called; the same holds for getAudioDecoder.
     */
    public long getVideoDecoder() {
        return videoDecoder;
    }

    public void setVideoDecoder(long videoDecoder) {
        this.videoDecoder = videoDecoder;
    }

    public long getAudioDecoder() {
        return audioDecoder;
    }

    public void setAudioDecoder(long audioDecoder) {
        this.audioDecoder = audioDecoder;
    }
}
