// Stand-in for the Qiniu PLDroid streaming SDK (not the real SDK): camera settings, kept but never applied (there is no camera).
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {

	public enum PREVIEW_SIZE_LEVEL {
		MEDIUM
	}

	public enum PREVIEW_SIZE_RATIO {
		RATIO_16_9
	}

	public enum VIDEO_FILTER_TYPE {
		VIDEO_FILTER_BEAUTY
	}

	public static class FaceBeautySetting {
		public FaceBeautySetting(float beautyLevel, float redden, float whiten) {
		}
	}

	/**
	 * Every setter drops its argument and returns this; the SDK's setting keeps each value for the
	 * camera.
	 */
	public CameraStreamingSetting setCameraId(int cameraId) {
		return this;
	}

	public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
		return this;
	}

	public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
		return this;
	}

	public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
		return this;
	}

	public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
		return this;
	}

	public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
		return this;
	}
}
