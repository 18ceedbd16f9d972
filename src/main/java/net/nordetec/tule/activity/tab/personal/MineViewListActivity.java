/*
 * Shows a list of the user's own posts for one category, chosen by the "MyPublish" string extra.
 * onCreate reads that extra, then initView sets up the title bar and calls displayMineTitle, which
 * picks the header text and fills dataSource with locally built sample rows. Only after that is a
 * MineAdapter created on the list. Tapping a row opens a details screen chosen by the same
 * category string, passing the tapped MineBase along. For the car-news category, a radio group
 * swaps between a rent-car list and a car-service list by rebuilding the adapter.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.personal.MineAdapter;
import net.nordetec.tule.model.RoadBookPoint;
import net.nordetec.tule.model.mine.MineBase;
import net.nordetec.tule.model.mine.MineEvent;
import net.nordetec.tule.model.mine.MineRaiderAndTripNote;
import net.nordetec.tule.model.mine.MineRentCar;
import net.nordetec.tule.model.mine.MineRoadBook;
import net.nordetec.tule.model.mine.MineUsedPlatform;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.TimeUtils;

public class MineViewListActivity extends BaseActivity {
		
		protected static final String TAG = MineViewListActivity.class
				.getSimpleName();

		// 显示我的帖子(主题)
		private String mMyPublish = "";
		
		// 车闻 - 租车 / 车服务 
		private RadioGroup mCarNewsRb  = null;

		/**
		 * Copies the "MyPublish" extra into mMyPublish; without it the field stays "", which
		 * matches none of the category strings compared later.
		 */
		private void init() {
			// 获取穿过来的字符串数据
			Intent intent = getIntent();
			if (intent.hasExtra("MyPublish")) {
				mMyPublish = intent.getStringExtra("MyPublish");
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mine_raider_activity);
			// init must run before initView, because displayMineTitle inside initView branches on
			// mMyPublish.
			init();
			initView();
		}
		
		private void initView() {
			detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
			title = (TextView) findViewById(R.id.tv_title);
			right = (TextView) findViewById(R.id.tv_right);
			rightImage = (ImageView) findViewById(R.id.iv_rightImage);
			mCarNewsRb = (RadioGroup) findViewById(R.id.rgp_mineCarNews);
			hideDetailsOperation();
			hideRightImage();
			showDetailsRight();
			showDetailsTitle();
			right.setText(getText(R.string.mine_add));
			// displayMineTitle fills dataSource before the adapter below is built on it, so moving
			// the adapter creation above this call would bind the list to the earlier data.
			displayMineTitle();
			list = (ListView) findViewById(R.id.lv_mineRaider);
			adapter = new MineAdapter(this, dataSource);
			list.setAdapter(adapter);
			// Row taps go to this activity's onItemClick.
			list.setOnItemClickListener(this);
			initData();
		}

		private void initData() {

		}

		/**
		 * Builds five sample rows (i = 1..5). Only even i, the 2nd and 4th, get a top-stop time
		 * and the rest get an empty string; every row carries today's date as yyyy-MM-dd.
		 */
		private List<MineBase> initRaiderAndTripNoteSource() {
			List<MineBase> datas = new ArrayList<MineBase>();
			for (int i = 1; i < 6; i++) {
				MineRaiderAndTripNote data = new MineRaiderAndTripNote();
				data.setTitle("攻略与路书的标题");
				if (i % 2 == 0) {
					data.setTopStopTime("2015-12-12 03:04");
				} else {
					data.setTopStopTime("");
				}
				data.setPublishDate(TimeUtils.getCurrentTime("yyyy-MM-dd"));
				data.setPopularity(8888);
				data.setComment(9999);
				datas.add(data);
			}
			return datas;
		}

		/**
		 * Builds five sample road books with the opposite pattern: odd i (1, 3, 5) get a top-stop
		 * time. Every book is given the same three-point list instance, built once before the
		 * loop, so a change to one book's points shows in all.
		 */
		private List<MineBase> initRoadBookSource() {
			List<MineBase> datas = new ArrayList<MineBase>();
			List<RoadBookPoint> datas2 = (List<RoadBookPoint>) initRoadNotePointSource();
			for (int i = 1; i < 6; i++) {
				MineRoadBook data = new MineRoadBook();
				data.setBgImage(R.drawable.photo1);
				data.setTitle("路书的标题");
				if (i % 2 == 0) {
					data.setTopStopTime("");
				} else {
					data.setTopStopTime("2015-12-12 03:04");
				}
				data.setPublishDate(TimeUtils.getCurrentTime("yyyy-MM-dd"));
				data.setPopularity(8888);
				data.setComment(9999);
				data.setPoints(datas2);
				datas.add(data);
			}
			return datas;
		}

		/**
		 * Returns three fixed route points, each with three drawable ids, today's date and a text.
		 * It is declared as List<?> and cast back to List<RoadBookPoint> by initRoadBookSource.
		 */
		private List<?> initRoadNotePointSource() {
			List<RoadBookPoint> datas = new ArrayList<RoadBookPoint>();
			RoadBookPoint point = new RoadBookPoint();
			point.setPlace("盐城");
			point.setImages(new int[] { R.drawable.photo, R.drawable.photo,
					R.drawable.banner });
			point.setTime(TimeUtils.getCurrentTime("yyyy-MM-dd"));
			point.setContent("盐城很好玩哦。盐城很好玩哦。盐城很好玩哦。");
			datas.add(point);
			RoadBookPoint point2 = new RoadBookPoint();
			point2.setPlace("南京");
			point2.setImages(new int[] { R.drawable.photo, R.drawable.banner,
					R.drawable.photo });
			point2.setTime(TimeUtils.getCurrentTime("yyyy-MM-dd"));
			point2.setContent("南京很好玩哦。");
			datas.add(point2);
			RoadBookPoint point3 = new RoadBookPoint();
			point3.setPlace("苏州");
			point3.setImages(new int[] { R.drawable.banner, R.drawable.photo,
					R.drawable.photo });
			point3.setTime(TimeUtils.getCurrentTime("yyyy-MM-dd"));
			point3.setContent("苏州很好玩哦。苏州很好苏。州很好苏州很好");
			datas.add(point3);
			return datas;
		}

		/**
		 * This loop starts at 0, giving four events. i = 0 and 2 get a top-stop time, and
		 * popularity rises by one per row, from 888 to 891.
		 */
		private List<MineBase> initEventSource() {
			List<MineBase> datas = new ArrayList<MineBase>();
			for (int i = 0; i < 4; i++) {
				MineEvent data = new MineEvent();
				data.setTitle("活动的标题");
				if (i % 2 == 0) {
					data.setTopStopTime("2015-12-12 03:04");
				} else {
					data.setTopStopTime("");
				}
				data.setPublishDate(TimeUtils.getCurrentTime("yyyy-MM-dd"));
				data.setPopularity(888 + i);
				data.setComment(9999);
				datas.add(data);
			}
			return datas;
		}

		/**
		 * Nine rows (i = 1..9). i % 4 == 0 holds only for 4 and 8, so two rows carry a top-stop
		 * time.
		 */
		private List<MineBase> initUsedPlatformSource() {
			List<MineBase> datas = new ArrayList<MineBase>();
			for (int i = 1; i < 10; i++) {
				MineUsedPlatform data = new MineUsedPlatform();
				data.setTitle("二手平台的标题");
				if (i % 4 == 0) {
					data.setTopStopTime("2015-12-12 03:04");
				} else {
					data.setTopStopTime("");
				}
				data.setPublishDate(TimeUtils.getCurrentTime("yyyy-MM-dd"));
				data.setPopularity(888);
				data.setComment(99);
				datas.add(data);
			}
			return datas;
		}

		/**
		 * Eight rows (i = 1..8). Only i = 5 satisfies i % 5 == 0, so one row carries a top-stop
		 * time.
		 */
		private List<MineBase> initRentCarSource() {
			List<MineBase> datas = new ArrayList<MineBase>();
			for (int i = 1; i < 9; i++) {
				MineRentCar data = new MineRentCar();
				data.setTitle("租车的标题");
				if (i % 5 == 0) {
					data.setTopStopTime("2015-12-12 03:04");
				} else {
					data.setTopStopTime("");
				}
				data.setPublishDate(TimeUtils.getCurrentTime("yyyy-MM-dd"));
				data.setPopularity(88);
				data.setComment(9);
				datas.add(data);
			}
			return datas;
		}

		/**
		 * Seven rows, built as MineUsedPlatform objects. i = 3 and 6 get a top-stop time.
		 */
		private List<MineBase> initCarServiceSource() {
			List<MineBase> datas = new ArrayList<MineBase>();
			for (int i = 1; i < 8; i++) {
				MineUsedPlatform data = new MineUsedPlatform();
				data.setTitle("车服务的标题");
				if (i % 3 == 0) {
					data.setTopStopTime("2015-12-12 03:04");
				} else {
					data.setTopStopTime("");
				}
				data.setPublishDate(TimeUtils.getCurrentTime("yyyy-MM-dd"));
				data.setPopularity(88);
				data.setComment(22);
				datas.add(data);
			}
			return datas;
		}

		/**
		 * 显示我发表的标题
		 */
		private void displayMineTitle() {
			// MineRaider and MineTripNote share one sample builder. MineCarNews also reveals the
			// radio group and starts on the rent-car list. A value matching no branch sets neither
			// the title nor the data, so dataSource keeps whatever it held before.
			if (mMyPublish.equals("MineRaider")) {
				title.setText(getString(R.string.mine_item_1));
				dataSource = (List<MineBase>) initRaiderAndTripNoteSource();
			} else if (mMyPublish.equals("MineRoadBook")) {
				title.setText(getString(R.string.mine_item_2));
				dataSource = (List<MineBase>) initRoadBookSource();
			} else if (mMyPublish.equals("MineTripNote")) {
				title.setText(getString(R.string.mine_item_3));
				dataSource = (List<MineBase>) initRaiderAndTripNoteSource();
			} else if (mMyPublish.equals("MineEvent")) {
				title.setText(getString(R.string.mine_item_4));
				dataSource = (List<MineBase>) initEventSource();
			} else if (mMyPublish.equals("MineUsedPlatform")) {
				title.setText(getString(R.string.mine_item_6));
				dataSource = (List<MineBase>) initUsedPlatformSource();
			} else if (mMyPublish.equals("MineCarNews")) {
				title.setText(getString(R.string.mine_item_5));
				mCarNewsRb.setVisibility(View.VISIBLE);
				dataSource = (List<MineBase>) initRentCarSource();
			}
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Each radio button replaces dataSource and attaches a new MineAdapter, so the
			// position lookups in onItemClick always index the list currently shown. tv_right only
			// logs.
			switch (v.getId()) {
			// 租车
			case R.id.rb_01:
				logMsg("租车");
				dataSource = (List<MineBase>) initRentCarSource();
				adapter = new MineAdapter(MineViewListActivity.this,
						dataSource);
				list.setAdapter(adapter);
				break;
			// 车服务
			case R.id.rb_02:
				logMsg("车服务");
				dataSource = (List<MineBase>) initCarServiceSource();
				adapter = new MineAdapter(MineViewListActivity.this,
						dataSource);
				list.setAdapter(adapter);
				break;
			case R.id.tv_right:
				logMsg("添加中。");
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes dataSource, which onClick keeps in step with the adapter. The row
			// object is passed on under the same "MyPublish" key that opened this list.
			MineBase data = (MineBase) dataSource.get(position);
			// 跳转到攻略和游记的Activity
			if (mMyPublish.equals("MineRaider")
					|| mMyPublish.equals("MineTripNote")) {
				IntentUtils.startActivity(MineViewListActivity.this,
						MineRaiderDetailsActivity.class,
						"MyPublish", data);

			} else if (mMyPublish.equals("MineRoadBook")) { // 跳转到路书的Activity
				IntentUtils.startActivity(MineViewListActivity.this,
						MineRoadBookDetailsActivity.class,
						"MyPublish", data);
			} else if (mMyPublish.equals("MineEvent")) { // 跳转到活动的Activity
				IntentUtils.startActivity(MineViewListActivity.this,
						MineEventDetailsActivity.class, "MyPublish",
						data);
			} else if (mMyPublish.equals("MineUsedPlatform")) { // 跳转到二手平台的Activity
				IntentUtils.startActivity(MineViewListActivity.this,
						MineUsedPlatformDetailsActivity.class,
						"MyPublish", data);
			} else if (mMyPublish.equals("MineCarNews")) { // 跳转到车闻的Activity
				// The car-news target depends on the current radio state: with rb_01 checked,
				// rent-car details open; otherwise car-service details open.
				RadioButton rb01 = (RadioButton) findViewById(R.id.rb_01);
				
				if (rb01.isChecked()) {
					IntentUtils.startActivity(MineViewListActivity.this,
							MineRentCarDetailsActivity.class,
							"MyPublish", data);
				} else {
					IntentUtils.startActivity(MineViewListActivity.this,
							MineCarServiceDetailsActivity.class,
							"MyPublish", data);
				}
			}
		}
	}
