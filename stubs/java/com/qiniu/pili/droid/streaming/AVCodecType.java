// Stand-in for the Qiniu PLDroid streaming SDK (not the real SDK): encoder choice.
package com.qiniu.pili.droid.streaming;

/**
 * The SDK's enum also offers hardware encoder choices.
 */
public enum AVCodecType {
	SW_VIDEO_WITH_SW_AUDIO_CODEC
}
