/*
 * Shows a dynamic-section page under the shared home-page title bar, with the add and search icons
 * hidden. Its signup text works as a link that opens SignupActivity.
 */
package net.nordetec.tule.activity.tab.tuledynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.home.HomePageItemBaseActivity;

public class DynamicActivity extends HomePageItemBaseActivity {

	TextView signup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dynamic);
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_7_2));
		findViewById(R.id.iv_add).setVisibility(View.GONE);
		findViewById(R.id.iv_search).setVisibility(View.GONE);
		signup = (TextView) findViewById(R.id.tv_signup);
		signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicActivity.this,
						SignupActivity.class);
				startActivity(intent);
				// Closes this screen so that Back from the signup form does not return here.
				finish();
			}
		});
	}
}
