/*
 * Shows ImagePagerFragment in place of the window's content view, handing it the launching
 * intent's extras as its arguments.
 */
package net.nordetec.tule.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import net.nordetec.tule.widget.ImagePagerFragment;

public class SimpleImageActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fragment newFragment = new ImagePagerFragment();
		newFragment.setArguments(getIntent().getExtras());

		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, newFragment).commit();
	}

}
