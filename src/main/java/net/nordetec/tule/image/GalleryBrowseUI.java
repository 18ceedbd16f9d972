/*
 * Activity that shows a serialized list of images in a QGallery, opened at an index taken from the
 * launching intent; onCreate reads the extras before building the view, so the adapter and
 * selection see them.
 */
package net.nordetec.tule.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.Image;

public class GalleryBrowseUI extends Activity {

	private QGallery gallery;

	private List<Image> images;
	public static int screenWidth;
	public static int screenHeight;

	private int position;

	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("intent_obj")) {
			// Unchecked cast; if the extra is absent, images stays null and that null is what the
			// adapter receives.
			images = (List<Image>) intent.getSerializableExtra("intent_obj");
		}

		if (intent.hasExtra("intent_pos")) {
			// The fallback is the current field value, which is 0 on a fresh activity.
			position = intent.getIntExtra("intent_pos", position);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gallery_image);
		init();
		initView();
	}

	private void initView() {
		gallery = (QGallery) findViewById(R.id.view_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setAdapter(new GalleryAdapter(this, images));
		gallery.setSelection(position);
		// Screen size is written to static fields, shared by every instance, after the gallery is
		// set up.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

}
