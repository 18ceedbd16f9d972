// Album picker screen: a grid of the device's pictures (MediaStore, else the camera folder); tap to choose, "完成" returns the paths.
package pickPhoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import pickPhoto.config.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final int COLUMNS = 3;
	/**
	 * Every picture path found, in display order; grid positions index straight into it.
	 */
	private final List<String> pictures = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped; this exact list is returned as the "paths" extra.
	 */
	private final ArrayList<String> chosen = new ArrayList<String>();
	private BaseAdapter grid;
	private Button done;
	/**
	 * Side length of one square grid cell in pixels: a screen 1080 wide gives 360.
	 */
	private int cell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the cell size and the folder fallback read Config's fields.
		Config.initConfig(this);
		// Math.max keeps the cell at least 1 pixel, so a zero width still gives the grid and
		// Picasso's resize a positive size.
		cell = Math.max(1, Config.SCREEN_WIDTH / COLUMNS);
		// Pictures are found synchronously, before the views are built, so the title can already
		// say whether the album is empty.
		findPictures();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(this);
		title.setText(pictures.isEmpty() ? "相册中没有图片" : "选择图片");
		title.setTextSize(18);
		// Zero width with weight 1 lets the title take the bar's spare width and pushes the done
		// button to the right edge.
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		done = new Button(this);
		done.setOnClickListener(this);
		bar.addView(done);
		root.addView(bar);

		GridView gridView = new GridView(this);
		gridView.setNumColumns(COLUMNS);
		grid = new Grid();
		gridView.setAdapter(grid);
		gridView.setOnItemClickListener(this);
		// Zero height with weight 1 gives the grid all the height left below the bar.
		root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	/** Newest first: the MediaStore images that still exist, or the files in the camera folder. */
	private void findPictures() {
		// Rows with a null path or a missing file are dropped, so every grid position points to a
		// file that exists.
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (c != null && c.moveToNext()) {
				String path = c.getString(0);
				if (path != null && new File(path).isFile()) {
					pictures.add(path);
				}
			}
		} catch (RuntimeException e) {
			// no media provider: fall back to the folder below
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// The folder is scanned only when the media provider gave nothing usable, so the two
		// sources are never mixed.
		if (pictures.isEmpty()) {
			File[] files = new File(Config.CAMERA_IMG_PATH).listFiles();
			if (files != null) {
				// Newest first by modification time, matching the provider's DATE_ADDED DESC
				// order.
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				for (File f : files) {
					// Lower-casing first lets IMG.JPG match; matches needs the whole name to fit,
					// so photo.jpg.tmp is skipped.
					if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
						pictures.add(f.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Called after every change to chosen so the button's count stays in step with the grid.
	 */
	private void showCount() {
		done.setText("完成(" + chosen.size() + "/" + Config.MAX_PAGE + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = pictures.get(position);
		// A tap on a chosen picture always unselects it, even at the limit. A new one is refused
		// with a toast once MAX_PAGE paths are chosen, and then the grid is left as it was.
		if (chosen.contains(path)) {
			chosen.remove(path);
		} else if (chosen.size() >= Config.MAX_PAGE) {
			Toast.makeText(this, "最多选择" + Config.MAX_PAGE + "张", Toast.LENGTH_SHORT).show();
			return;
		} else {
			chosen.add(path);
		}
		// Redraws every cell so the frame and dimming follow the new selection.
		grid.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		// Done with nothing chosen cancels, so the caller gets RESULT_CANCELED and no data.
		if (chosen.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			// The result carries CODE_PICKED under "code" and the chosen paths, in tap order,
			// under "paths".
			data.putExtra("code", PickPhoto.CODE_PICKED);
			data.putStringArrayListExtra("paths", chosen);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private class Grid extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is always an ImageView made just below, so the cast holds.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(AlbumActivity.this);
				// Size and scale type are set only when the view is created; the look that depends
				// on the selection is set on every bind.
				iv.setLayoutParams(new GridView.LayoutParams(cell, cell));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = pictures.get(position);
			boolean on = chosen.contains(path);
			// a chosen picture is framed and dimmed
			iv.setPadding(on ? 8 : 2, on ? 8 : 2, on ? 8 : 2, on ? 8 : 2);
			// Every setting is applied for both states, because a recycled view may still carry
			// the previous picture's chosen look.
			iv.setBackgroundColor(on ? Color.rgb(255, 120, 0) : Color.TRANSPARENT);
			iv.setAlpha(on ? 0.6f : 1f);
			// Picasso decodes the file at cell by cell pixels, cropped to the centre, instead of
			// loading the full-size photo.
			Picasso.with(AlbumActivity.this).load(new File(path)).resize(cell, cell).centerCrop().into(iv);
			return iv;
		}
	}
}
