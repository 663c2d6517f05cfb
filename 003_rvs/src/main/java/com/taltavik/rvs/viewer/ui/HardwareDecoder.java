/*
 * Decodes H.264 frames into YUV bytes with Android's MediaCodec, feeding at most one frame in and
 * reading at most one frame out per call. start() scans the codec list for the first decoder that
 * handles video/avc and takes the first YUV 4:2:0 color format it reports. It then creates,
 * configures and starts a decoder with that format. decodeH264Frame() belongs between start() and
 * stop(); stop() releases the codec, so start() must run again before more decoding.
 */
package com.taltavik.rvs.viewer.ui;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.taltavik.rvs.internal.AvsLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

class HardwareDecoder {

	private static final String H264_MIME = "video/avc";
	private static final String TAG = HardwareDecoder.class.getSimpleName();
	private MediaCodec mVideoDecoder;
	private MediaCodec.BufferInfo mBufferInfo;
	/**
	 * MediaCodec dequeue timeouts are in microseconds, so each call waits at most 1 ms for an
	 * input buffer and 1 ms for an output buffer.
	 */
	private static final int TIME_OUT = 1000; // 微秒
	/**
	 * Holds YUV420Planar until start() replaces it with the format found, or with -1 if none
	 * matched.
	 */
	private int supportColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

	/**
	 * 启动硬件视频解码器
	 * @param width h264图像的宽度
	 * @param height h264图像的高度
	 * @throws IOException
	 */
	public void start(int width, int height) throws IOException {
		// Reused by every dequeueOutputBuffer call to receive the size of the decoded frame.
		mBufferInfo = new MediaCodec.BufferInfo();

		MediaFormat format = MediaFormat.createVideoFormat(H264_MIME, width, height);
		supportColorFormat = getSupportColorFormat();
		// Requests the output color layout, which decides how callers must read the bytes copied
		// into yuvFrame.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, supportColorFormat);
		
		mVideoDecoder = MediaCodec.createDecoderByType(H264_MIME);
		// No Surface is given, so decoded frames stay in output buffers and can be copied out as
		// bytes.
		mVideoDecoder.configure(format, null, null, 0);
		mVideoDecoder.start();
	}

	/**
	 * 解码h264帧数据
	 * @param h264Frame h264帧数据
	 * @param h264FrameLength h264帧数据的长度
	 * @param pts PTS (Presentation Time Stamp)，以微秒为单位
	 * @param yuvFrame 输出的参数，解码后获得的yuv帧数据
	 * @return 解码器输出缓冲信息中的yuv帧数据长度
	 */
	public int decodeH264Frame(byte[] h264Frame, int h264FrameLength, long pts, byte [] yuvFrame)
	{
		//1. decode 
		int inputBufferIndex = mVideoDecoder.dequeueInputBuffer(TIME_OUT);
		// A negative index means no input buffer came free within TIME_OUT, and this frame is not
		// fed to the decoder.
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = null;
			// getInputBuffer(int) exists from API 21; older releases index into the buffer array.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				inputBuffer = mVideoDecoder.getInputBuffer(inputBufferIndex);
			}
			else {
				inputBuffer = mVideoDecoder.getInputBuffers()[inputBufferIndex];
			}

			if (h264FrameLength > 0) {
				// clear() resets the position to 0, so the frame is written from the buffer start
				// and matches the offset 0 and length given to queueInputBuffer.
				inputBuffer.clear();
				inputBuffer.put(h264Frame, 0, h264FrameLength);
				mVideoDecoder.queueInputBuffer(inputBufferIndex, 0, h264FrameLength, pts, 0);
			} 
			
		} 
		
			
		//2. read yuv frame
		int outputBufferIndex  = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, TIME_OUT);
		// A negative index (time-out, format or buffer change) gives no frame, so 0. If the frame
		// is larger than yuvFrame, the buffer is released uncopied but its length is still
		// returned. Callers should compare the result with yuvFrame.length.
		int yuvLength = outputBufferIndex >= 0 ? mBufferInfo.size : 0;
		// The decoder keeps frames in flight, so the frame read here can come from an earlier
		// input than the one just queued.
		if (outputBufferIndex >= 0) {
			ByteBuffer outputBuffer  = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				outputBuffer = mVideoDecoder.getOutputBuffer(outputBufferIndex);
			}
			else {
				outputBuffer = mVideoDecoder.getOutputBuffers()[outputBufferIndex];
			}
			
			
			if (yuvLength > 0 && yuvLength <= yuvFrame.length) {
				outputBuffer.get(yuvFrame, 0, yuvLength);
			}

			// Every dequeued output buffer is released, copied or not, so the codec can reuse it.
			mVideoDecoder.releaseOutputBuffer(outputBufferIndex, false);
		}

		return yuvLength;
	}
	
	
	/**
	 * 停止硬件解码器
	 */
	public void stop() {
		// Follows start(); after release() the null field marks the decoder unusable until start()
		// runs again.
		mVideoDecoder.stop();
		mVideoDecoder.release();
		mVideoDecoder = null;
	}

	/**
	 * 寻找视频硬解码器
	 * @return 第一个支持h264的解码器信息，没有则为null
	 */
	private MediaCodecInfo findCodecInfo() {
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			// Encoders are skipped; decoders are searched in the order the codec list reports
			// them.
			if (codecInfo.isEncoder()) {
				continue;
			}

			String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {
				if (type.equalsIgnoreCase(H264_MIME)) {
					return codecInfo;
				}
			}
		}

		return null;
	}
	
	/**
	 * 查找支持的颜色格式
	 * @return 硬件解码器支持的颜色空间格式，没有则为-1
	 */
	private int getSupportColorFormat()
	{
		 MediaCodecInfo codecInfo = findCodecInfo();
		 AvsLog.i(HardwareDecoder.class, "getSupportColorFormat()", "Found h264 decoder: " + codecInfo.getName());
         MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(H264_MIME);
         AvsLog.i(HardwareDecoder.class, "getSupportColorFormat()", Arrays.toString(capabilities.colorFormats));
         
         // The first handled entry in the decoder's list wins. For a list holding an unhandled
         // format followed by YUV420SemiPlanar, the first is logged as unsupported and SemiPlanar
         // is returned.
         for (int colorFormat : capabilities.colorFormats) {
        	 // Supported color format, such as MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
              switch (colorFormat) {
                  case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                  case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                  case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                  case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                  case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                  case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                   {
                	   
                      AvsLog.e(HardwareDecoder.class, "getSupportColorFormat()", "supported color format::"+colorFormat);
                      return colorFormat;
                  }
                  default: {
                 	 // Unsupported color format
                 	  AvsLog.e(HardwareDecoder.class, "getSupportColorFormat()", "unsupported color format " + colorFormat);
                      break;
                  }
              }
              
          }
         
         // Reached when none of the listed formats is one of the six handled ones; start() then
         // configures with -1.
         return -1;
	}
	
	 /**
     * Get the color format it supported.
     *
     * @return int
     */
    public int getCurrentColorFormat() {
        // Before start() this is YUV420Planar; afterwards it is the format start() chose.
        return supportColorFormat;
    }
}
