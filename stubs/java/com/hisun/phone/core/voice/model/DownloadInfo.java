// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: one attachment to download to a local path.
package com.hisun.phone.core.voice.model;

public class DownloadInfo {

	private final String url;
	private final String savePath;

	public DownloadInfo(String url, String savePath, boolean chunked) {
		this.url = url;
		this.savePath = savePath;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}
}
