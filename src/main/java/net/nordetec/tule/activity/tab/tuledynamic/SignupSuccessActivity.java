/*
 * Shows the signup-success screen under the shared home-page title bar, with the add and search
 * icons hidden. SignupActivity opens it after the server accepts a signup and finishes the form
 * first.
 */
package net.nordetec.tule.activity.tab.tuledynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.home.HomePageItemBaseActivity;

/**
 * 
 * 报名成功
 *
 */
public class SignupSuccessActivity extends HomePageItemBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_signupsuccess_activity);
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_7_1));
		findViewById(R.id.iv_add).setVisibility(View.GONE);
		findViewById(R.id.iv_search).setVisibility(View.GONE);
	}
}
