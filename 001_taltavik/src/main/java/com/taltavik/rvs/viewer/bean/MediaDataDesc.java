/*
 * Describes a stream's video format (type, width, height) and audio format (type, sample rate,
 * channel count, sample depth). The video fields have setters. The audio fields are set only by
 * the four-argument constructor, so an audio description cannot change after it is built.
 */
package com.taltavik.rvs.viewer.bean;

import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;

/**
 * Description of an audio/video stream: filled by the engine for a pulled stream, or built by
 * the app for a stream it pushes. Unset types are INVALID, unset numbers 0.
 */
public class MediaDataDesc {

    /**
     * Starting from INVALID rather than null lets callers compare the type without a null check.
     */
    private VideoType videoType = VideoType.INVALID;
    private int videoWidth;
    private int videoHeight;
    private AudioType audioType = AudioType.INVALID;
    private int sampRate;   // 采样率
    private int channel;    // 声道数
    private int depth;      // 采样位数

    /**
     * Leaves every number 0 and both types INVALID; the video fields are then filled through the
     * setters.
     */
    public MediaDataDesc() {
    }

    /**
     * Describes an audio stream, e.g. (AudioType.PCM16, 8000, 1, 16).
     */
    public MediaDataDesc(AudioType audioType, int sampRate, int channel, int depth) {
        // The video type stays INVALID and width and height stay 0, so an instance built this way
        // describes audio only.
        this.audioType = audioType;
        this.sampRate = sampRate;
        this.channel = channel;
        this.depth = depth;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public int getSampRate() {
        return sampRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getDepth() {
        return depth;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public String toString() {
        return "videoType:" + videoType
                + ",width:" + videoWidth + ",height:" + videoHeight
                + ",audioType:" + audioType + ",sampRate:" + sampRate
                + ",channel:" + channel + ",depth:" + depth;
    }
}
