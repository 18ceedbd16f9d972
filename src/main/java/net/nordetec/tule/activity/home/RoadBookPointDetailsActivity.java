/*
 * Shows one road-book node without editing: its images in a carousel, plus its city name, creation
 * time and content. The node must arrive as the "intent_obj" extra, because initData reads it
 * without a null check. onCreate reads the intent before initView, and initView looks up every
 * view before calling initData to fill them, so this order must be kept. The title bar hides its
 * right button and operation area and shows a fixed title.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.ActivityUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.RoadNotePoint;
import net.nordetec.tule.widget.CarouselFigureView;

/**
 * 路书节点详情界面
 *
 */
public class RoadBookPointDetailsActivity extends BaseActivity {
	
	protected final String TAG = RoadBookPointDetailsActivity.class.getSimpleName();
	
	private TextView tv_detailsPlace;//地点
	private TextView tv_detailsTime;//时间
	private TextView tv_detailContent;//正文
	
	private RoadNotePoint mRoadNotePoint = null;
	
	private CarouselFigureView cfView = null;
	
	private void init(){
		Intent intent = getIntent();
		if(intent.hasExtra("intent_obj")){
			mRoadNotePoint = (RoadNotePoint) intent.getSerializableExtra("intent_obj");
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_book_point_details_activity);
		init();
		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsRight();
		hideDetailsOperation();
		title.setText("节点详情");
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		tv_detailsPlace = (TextView) findViewById(R.id.tv_detailsPlace);
		tv_detailsTime = (TextView) findViewById(R.id.tv_detailsTime);
		tv_detailContent = (TextView) findViewById(R.id.tv_detailContent);
		initData();
		initEvents();
	}
	
	private void initData(){
		// An empty image list hides the carousel entirely. Otherwise the carousel is sized to the
		// phone width, with its dots hidden and its text shown.
		if (mRoadNotePoint.getImages().isEmpty()) {//没有图片
			cfView.setVisibility(View.GONE);
		} else {
			cfView.setImagesRes(mRoadNotePoint.getImages(),ActivityUtils.getPhoneWidth(this));
			cfView.hideDot();
			cfView.showText();
		}
		tv_detailsPlace.setText(mRoadNotePoint.getCityName());
		tv_detailsTime.setText(mRoadNotePoint.getCreateTime());
		tv_detailContent.setText(mRoadNotePoint.getContent());
	}
	
	private void initEvents(){}

	@Override
	public void onClick(View view) {
		// There are no local cases, so every click goes to BaseActivity.onClick.
		switch (view.getId()) {
		}
		super.onClick(view);
	}
	
}
