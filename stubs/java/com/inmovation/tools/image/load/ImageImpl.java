// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools.image.load;

/** An image to show, named by a local path or an http(s) address. */
public class ImageImpl {

	private final String url;

	public ImageImpl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
