/*
 * Serializable news item whose getters format the date through DateUtils and turn the stored
 * picture and page paths into absolute addresses on ApiConfig.BASE.
 */
package net.nordetec.tule.model;

import net.nordetec.tule.net.api.ApiConfig;

import java.io.Serializable;

import net.nordetec.tule.util.DateUtils;

public class News implements Serializable {

	private static final long serialVersionUID = 1L;
	private String newsId;
	private String newsTitle;
	private String newsDesc;
	private String newDate;
	private String newsPic;
	private String url;

	public String getNewsId() {
		return newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsDesc() {
		return newsDesc;
	}

	public String getNewDate() {
		return DateUtils.getYMD(newDate);
	}

	public String getNewsPic() {
		return ApiConfig.BASE + newsPic;
	}

	public String getUrl() {
		// Unlike newsPic, a "/" is inserted between the base and the stored path.
		return ApiConfig.BASE + "/" + url;
	}

}
