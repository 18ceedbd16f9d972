// Working replacement for the youth Banner 1.4 library: the image tap callback; position counts from 1, as in 1.4.
package com.youth.banner.listener;

public interface OnBannerClickListener {

	void OnBannerClick(int position);
}
