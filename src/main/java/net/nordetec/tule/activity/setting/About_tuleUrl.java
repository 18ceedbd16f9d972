/*
 * Shows a web page in a WebView, taking the address from the "url" string extra that About passes
 * in, and loads it as soon as the screen is created.
 */
package net.nordetec.tule.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;

public class About_tuleUrl extends BaseActivity {

	private WebView tuleUrl;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_tule_url);
		
		String url = getIntent().getStringExtra("url");
		
		tuleUrl = (WebView) findViewById(R.id.about_wv_tuleurl);
		tuleUrl.loadUrl(url);
		
	}

}
