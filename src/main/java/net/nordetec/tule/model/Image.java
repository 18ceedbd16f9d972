/*
 * An image record. Only imageName and imageUrl can be set after creation.
 */
package net.nordetec.tule.model;

import java.io.Serializable;

import net.nordetec.tule.net.api.ApiConfig;

// An image (Gson): its server path, and for carousel images the type and the object it opens.
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageName;
	private String imageUrl;
	private String type;
	private String objType;
	private String objId;

	/**
	 * Plain concatenation: no separator is added or removed, and a null imageUrl gives BASE
	 * followed by the text "null".
	 */
	public String getImageUrlAbs() {
		return ApiConfig.BASE + imageUrl;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public String getObjType() {
		return objType;
	}

	public String getObjId() {
		return objId;
	}
}
