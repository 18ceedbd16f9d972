/*
 * Shows the photos of a UserInfo passed as the "intent_obj" extra in a horizontal strip. Tapping a
 * photo opens the image browser at that position. When the user is missing or has no images, the
 * strip is hidden instead.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.inmovation.tools.image.browse.BrowseImageUtil;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.widget.MyHorizontalScrollView;

public class MinePhotoActivity extends BaseActivity {
	protected Context context;
	private UserInfo user;

	/** 我的照片 */
	private MyHorizontalScrollView mMyPhotosHsv = null;
	private ViewImageAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_photo);
		title = (TextView) findViewById(R.id.tv_title);

		title.setText("我的相册");

		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos); 
		if (getIntent().hasExtra("intent_obj")) {
			user = (UserInfo) getIntent().getSerializableExtra("intent_obj");
		}
		if (user != null && user.getUserImages() != null) {
			Log.i("===get", user.getUserImages().toString());
		}
		// The strip gets an adapter only when there is at least one image; a null user, a null
		// list or an empty list all hide it.
		if (user != null && user.getUserImages() != null
				&& user.getUserImages().size() > 0) {
			adapter = new ViewImageAdapter(this, user.getUserImages());
			mMyPhotosHsv.setAdapter(adapter);
		} else {
			mMyPhotosHsv.setVisibility(View.GONE);
		}

		/** 添加监听 */
		mMyPhotosHsv
				.setOnItemClickListener(new MyHorizontalScrollView.MyOnItemClickListener() {

					// The listener is attached even when the strip is hidden. It reads
					// user.getUserImages() at tap time, so pos indexes the same list the adapter
					// was built from.
					@Override
					public void onItemClick(View view, int pos) {
						BrowseImageUtil.browseImage(MinePhotoActivity.this,
								getImageImplImages(user.getUserImages()), pos);
					}
				});
	}
}
