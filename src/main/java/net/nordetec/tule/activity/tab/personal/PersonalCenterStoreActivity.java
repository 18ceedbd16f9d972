/*
 * Shows a merchant's profile screen: it fills the shared header, puts a strip of photo drawables
 * into a horizontal scroll view and car drawables into a grid, then responds to clicks. Both lists
 * are built from fixed drawable id arrays by initImageDataSource and wrapped in ViewImageAdapter;
 * tapping the header's right text opens the edit screen.
 */
package net.nordetec.tule.activity.tab.personal;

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
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.MyHorizontalScrollView;

// 商户的个人资料
public class PersonalCenterStoreActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener{
	
	/**
	 * Seven drawable ids, the last three being the same picture, so the photo strip gets seven
	 * tiles.
	 */
	private int[] images = new int[] { R.drawable.pictuer1, R.drawable.pictuer2,
			R.drawable.pictuer3, R.drawable.pictuer4, R.drawable.pictuer5, R.drawable.pictuer5,
			R.drawable.pictuer5};
	
	private int [] myCars = new int[]{R.drawable.my_car,R.drawable.my_car,R.drawable.my_car,};
	
	private MyHorizontalScrollView mMyPhotosHsv = null;
	private GridView mMyCarsGv = null;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_store_activity);
		initView();
	}
	
	private void initView(){
		
		// These header fields are inherited and are assigned from this layout before the show/hide
		// helpers below are called.
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		
		hideDetailsOperation();
		hideRightImage();
		showDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.contacts_personal_info));
		right.setText(getText(R.string.personal_center_details_edit));
		
		//初始化横向滚动视图的view
		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		// dataSource and adapter are inherited fields that are reused, so after the car setup they
		// refer to the car list, and the photo adapter is held only by the scroll view.
		dataSource = initImageDataSource(images); // 初始化数据源
		adapter = new ViewImageAdapter(this, dataSource); 
		mMyPhotosHsv.setAdapter(adapter);
		
		//初始化我的爱车的view
		mMyCarsGv = (GridView) findViewById(R.id.gv_myCar);
		dataSource = initImageDataSource(myCars);
		adapter = new ViewImageAdapter(this, dataSource);
		mMyCarsGv.setAdapter(adapter);
		
		//设置事件监听器
		mMyCarsGv.setOnItemClickListener(this);
	}
	
	/**
	 * Boxes each id in array order into a new list; an empty array gives an empty list.
	 */
	private List<Integer> initImageDataSource(int[] imgs){
		List<Integer> datas = new ArrayList<Integer>();
		for(int imagId:imgs){
			datas.add(imagId);
		}
		return datas;
	}

	@Override
	public void onClick(View view) {
		// Base class handling runs first, then only the header's right text is acted on here.
		super.onClick(view);
		switch(view.getId()){
		case R.id.tv_right:
			logMsg("修改资料");
			IntentUtils.startActivity(this, PersonalCenterDetailsEditActivity.class);
			break;
		default:break;
		}
	}

	@Override
	public void onItemClick(View view, int pos) {
		// Only a view with id myhsv_visitor is acted on, by logging the position; any other id
		// does nothing.
		switch(view.getId()){
		case R.id.myhsv_visitor:
            logMsg("最近访客，选中位置：" + pos);
			break;
		default:break;
		}
	}

}
