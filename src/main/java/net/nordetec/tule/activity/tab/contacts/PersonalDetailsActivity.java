/*
 * Builds a personal profile screen from fixed drawable resources: a strip of photos, a second
 * strip marked as group members, and a grid of cars. Each is fed a list of drawable ids through
 * ViewImageAdapter. A Contact may arrive as the "ContactType" intent extra. The right-side image
 * opens a popup menu under the ll_horizontalLine view, and each menu item only logs a message and
 * closes the popup.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.contact.Contact;
import net.nordetec.tule.util.PopupWindowUtils;
import net.nordetec.tule.util.RescourceUtils;
import net.nordetec.tule.widget.MyHorizontalScrollView;

/**
 * 此类已废弃
 */
@Deprecated
public class PersonalDetailsActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener {
	/**
	 * Drawable ids used by both image strips. Repeated ids show the same picture more than once.
	 */
	private int[] images = { R.drawable.pictuer1, R.drawable.pictuer2, R.drawable.pictuer3, R.drawable.pictuer4,
			R.drawable.pictuer5, R.drawable.pictuer5, R.drawable.pictuer5 };
	private int[] myCars = { R.drawable.my_car, R.drawable.my_car, R.drawable.my_car };
	private MyHorizontalScrollView mVisitorHsv = null, mMyPhotosHsv = null;
	private GridView mMyCarsGv = null;
	private Contact mContact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_personal_details_activity);
		Intent intent = getIntent();
		if (intent.hasExtra("ContactType")) {
			// Without this extra, mContact stays null.
			mContact = (Contact) intent.getSerializableExtra("ContactType");
		}

		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);

		hideDetailsOperation();
		hideDetailsRight();
		showDetailsTitle();
		showRightImage();

		title.setText(getString(R.string.contacts_personal_info));
		rightImage.setBackgroundDrawable(null);
		rightImage.setImageDrawable(RescourceUtils.getDrawable(R.drawable.more_menu_icon));

		// 个人相册
		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		// dataSource and adapter are inherited fields reassigned for each of the three views. Each
		// view is handed its own adapter before the next assignment.
		dataSource = initImageDataSource(images);
		adapter = new ViewImageAdapter(this, dataSource);
		mMyPhotosHsv.setAdapter(adapter);
		mMyPhotosHsv.setOnItemClickListener(this);

		// 群成员
		mVisitorHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_groupMembers);
		dataSource = initImageDataSource(images);
		adapter = new ViewImageAdapter(this, dataSource);
		mVisitorHsv.setAdapter(adapter);
		mVisitorHsv.setOnItemClickListener(this);
		
		// 我的座驾
		mMyCarsGv = (GridView) findViewById(R.id.gv_myCar);
		dataSource = initImageDataSource(myCars);
		adapter = new ViewImageAdapter(this, dataSource);
		mMyCarsGv.setAdapter(adapter);
		mMyCarsGv.setOnItemClickListener(this);
	}

	/**
	 * Boxes each drawable id in order. An empty array gives an empty list.
	 */
	private List<Integer> initImageDataSource(int[] imgs) {
		List<Integer> datas = new ArrayList<Integer>();
		for (int imagId : imgs) {
			datas.add(imagId);
		}

		return datas;
	}

	@Override
	public void onItemClick(View view, int pos) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		// Each menu item logs a confirmation and closes the popup opened by the iv_rightImage
		// case, and takes no other action.
		case R.id.tv_itemOne: // 清除访问
			logMsg("清除访问成功");
			PopupWindowUtils.dismissPopupViewAtDown();
			break;

		case R.id.tv_itemTwo: // 隐身
			logMsg("隐身成功");
			PopupWindowUtils.dismissPopupViewAtDown();
			break;

		case R.id.tv_itemThree: // 举报
			logMsg("举报成功");
			PopupWindowUtils.dismissPopupViewAtDown();
			break;

		case R.id.tv_itemFour: // 删除好友
			logMsg("删除好友成功");
			PopupWindowUtils.dismissPopupViewAtDown();
			break;

		case R.id.iv_rightImage:
			logMsg("查看更多。");

			// The menu layout is inflated anew on every tap of the right image.
			View moreMenuView = getLayoutInflater().inflate(R.layout.layout_details_more_menu, null);
			PopupWindowUtils.showPopupViewAtDownRight(findViewById(R.id.ll_horizontalLine), moreMenuView);
			break;

		default:
			break;
		}
	}
}
