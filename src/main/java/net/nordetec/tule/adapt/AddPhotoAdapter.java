/*
 * Feeds a photo grid that ends in one extra "add" cell after the picked photos. A photo cell shows
 * its in-memory bitmap when it has one, otherwise it loads its image URL through Universal Image
 * Loader. Its delete button only posts a message (what 5, arg1 = position) to the owner's handler;
 * the adapter never changes the list itself. The constructors differ in cell size (80 dp, a
 * caller-given dp value, or 100 dp) and in whether deletion is enabled.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.util.BaseHelper;
import net.nordetec.tule.util.ImageLoaders;

@SuppressWarnings("unused")
public class AddPhotoAdapter extends BaseAdapter {

    private Context context = null;
    private List<BitmapImage> mDataSource = null;
    private Handler mHandler;
    /**
     * One square size shared by every image view; built from dp so cells match across screen
     * densities.
     */
    private RelativeLayout.LayoutParams params = null;
    private DisplayImageOptions options;
    /**
     * When false, delete buttons and the add icon are hidden. The three list constructors set it;
     * the context-only one leaves it false.
     */
    private boolean isDelete;

    public AddPhotoAdapter(Context context) {
	this.context = context;
    }
    
    public AddPhotoAdapter(Context context, List<BitmapImage> src, Handler mHandler) {
	this.context = context;
	this.mDataSource = src;
	this.mHandler = mHandler;
	params = new RelativeLayout.LayoutParams(BaseHelper.dip2px(context, 80), BaseHelper.dip2px(context, 80));
	options = MyApplication.options;
	isDelete = true;
    }

    public AddPhotoAdapter(Context context, List<BitmapImage> src, Handler mHandler, int pix) {
	this.context = context;
	this.mDataSource = src;
	this.mHandler = mHandler;
	params = new RelativeLayout.LayoutParams(BaseHelper.dip2px(context, pix), BaseHelper.dip2px(context, pix));
	options = MyApplication.options;
	isDelete = true;
    }

    public AddPhotoAdapter(Context context, List<BitmapImage> dataSource, Handler tempHandler, boolean isDelete) {
	this.context = context;
	this.mDataSource = dataSource;
	this.mHandler = tempHandler;
	params = new RelativeLayout.LayoutParams(BaseHelper.dip2px(context, 100), BaseHelper.dip2px(context, 100));
	options = MyApplication.options;
	this.isDelete = isDelete;

    }

    @Override
    public int getCount() {
	// One extra cell for the add slot: 3 photos give 4 cells, with the add slot at index 3.
	return mDataSource.size() + 1;
    }

    @Override
    public Object getItem(int position) {
	// Only valid for photo positions below the list size; the add slot has no backing item.
	return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
	ViewHolder holder = null;
	if (view == null) {
	    view = LayoutInflater.from(context).inflate(R.layout.item_add_photo, null);
	    holder = new ViewHolder();
	    holder.ivPicture1 = (ImageView) view.findViewById(R.id.iv_viewPhotosImage);
	    holder.del_btn = (ImageView) view.findViewById(R.id.del_btn);
	    view.setTag(holder);
	} else {
	    holder = (ViewHolder) view.getTag();
	}

	// Both views are reset to visible because a recycled view may still hold GONE from an add-slot
	// or non-deletable binding.
	holder.del_btn.setVisibility(View.VISIBLE);
	holder.ivPicture1.setVisibility(View.VISIBLE);
	holder.ivPicture1.setLayoutParams(params);

	// The last slot is the "add" button
	if (position == mDataSource.size()) {
	    // The add icon is hidden when deletion is off or 5 photos are already present. With 5
	    // photos, getCount is 6 and cell 5 stays in the grid but shows nothing.
	    if (!isDelete || mDataSource.size() == 5) {
		holder.ivPicture1.setVisibility(View.GONE);

	    }
	    ImageLoaders.loadCenterCropImage(holder.ivPicture1, R.drawable.add_icon);
	    holder.del_btn.setVisibility(View.GONE);

	} else {

	    if (isDelete) {
		holder.del_btn.setVisibility(View.VISIBLE);

	    } else {
		holder.del_btn.setVisibility(View.GONE);

	    }

	    Bitmap bitmap = mDataSource.get(position).getBitmap();
	    String imageUrl = mDataSource.get(position).getImageUrl();

	    // A local bitmap takes priority; the URL is only loaded when no bitmap is held.
	    if (bitmap == null) {
		ImageLoader.getInstance().displayImage(imageUrl, holder.ivPicture1, options);
	    } else {
		holder.ivPicture1.setImageBitmap(bitmap);
	    }

	    // The listener is replaced on every bind, so a recycled view always reports the position
	    // it currently shows.
	    holder.del_btn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    Message msg = new Message();
		    msg.arg1 = position;
		    msg.what = 5;
		    mHandler.sendMessage(msg);
		}
	    });
	}

	return view;
    }

    class ViewHolder {
	ImageView ivPicture1;
	ImageView del_btn;
    }
}
