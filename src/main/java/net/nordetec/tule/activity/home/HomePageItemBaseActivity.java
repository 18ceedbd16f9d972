/*
 * Base activity for the home-page column screens, driving every popup panel from one shared
 * PopupWindow. The title-bar popup switches between eight columns: it starts the chosen column's
 * activity with a "HomePageItem" index and finishes this one. The second-level bar opens a place
 * panel or a sort panel; each show replaces popupWindow, and its dismiss listener resets whichever
 * isPopup* flags are set and unchecks the matching checkboxes. The place panel first requests the
 * province list, then fires one city request per province, filling mProvinces, mProvinceDatas and
 * mCitisDatasMap. Chosen sorts and cities are reported through onSequenceChanged.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.home.carnews.CarNewsActivity;
import net.nordetec.tule.activity.home.carnews.CarServiceDetailsActivity;
import net.nordetec.tule.activity.home.carnews.NewCarDetailsActivity;
import net.nordetec.tule.activity.home.carnews.RentCarDetailsActivity;
import net.nordetec.tule.adapt.ProvinceAndCityAdapter;
import net.nordetec.tule.async.ServerConnectorThread;
import net.nordetec.tule.config.ActionUrl;
import net.nordetec.tule.model.CityModel;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.Merchant;
import net.nordetec.tule.model.ProvinceModel;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.model.RoadBook;
import net.nordetec.tule.model.TripNote;
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.model.carnews.CarNews;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.RescourceUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页栏目的父类
 *
 */
public class HomePageItemBaseActivity extends BaseActivity {
	
	/**
	 * showTitleIconUp, showTitleIconDown and setHomePageItemTitle dereference this without a null
	 * check, so it must be bound before the column popup opens or a title is set.
	 */
	protected TextView homeItemTitleTv = null; // title
	
	/**
	 * Set by showPopupView and cleared by dismissPopupView; a tap on the title opens the column
	 * popup only while this is false.
	 */
	private boolean isPopupItemView = false; // 是否弹出 选择类型 视图
	/**
	 * The single window behind every panel; each show method overwrites it, so
	 * dismissPopupViewAtDown only ever closes the most recent one.
	 */
	private PopupWindow popupWindow = null; // popup视图
	/**
	 * Column index taken from the "HomePageItem" extra, default 0; showCheckedItem(View) maps 0
	 * raider, 1 road book, 2 trip note, 3 event, 4 car news, 5 used platform, 6 emergency rescue,
	 * 7 market.
	 */
	private int currentHomePageItem = 0; // 首页的栏目item
	/**
	 * Last key applied from the generic sort panel; showPopupSequenceView pre-checks its button,
	 * while the event and merchant sort panels take their key from the caller instead.
	 */
	private String currentSequenceIten = "DefaultSequence"; // 排序的栏目item
	
	protected String mCityId = "";
	
	/**
	 * Bound by showPopupPlaceView from the inflated place layout; the city-request callbacks in
	 * handleMessage set the province adapter on provinceLv.
	 */
	protected ListView provinceLv = null;
	protected ListView cityLv = null;
	
	/**
	 * The popup dismiss listener checks these three flags to decide which panel resets to run.
	 */
	protected boolean isPopupPlaceView = false; // 是否弹出 地点 视图
	protected boolean isPopupSequenceView = false; // 是否弹出 排序方式视图
	protected boolean isPopupCommonCodeView = false; // 是否在加载其他面板
	
	/**
	 * The sort and place show methods dereference 02 and 03 directly, so subclasses opening those
	 * panels must bind them; 02 marks the place panel, 03 the sort panel, 04 the common-code
	 * panel.
	 */
	protected CheckBox cb_titleLayer2_01; //第2层的tile
	protected CheckBox cb_titleLayer2_02;
	protected CheckBox cb_titleLayer2_03;
	protected CheckBox cb_titleLayer2_04;
	
	/**
	 * Row text views last highlighted in the province and city lists, kept so the previous row's
	 * colors can be restored on the next click.
	 */
	private TextView provinceCache = null;
	private TextView cityCache = null;
	
	/**
	 * City list of the last clicked province; null until one is clicked, and used in lv_city to
	 * turn a row position into a city id.
	 */
	protected List<CityModel> cityModels; //存放当前选中的城市对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Without the extra, currentHomePageItem stays 0, so the raider button shows as checked.
		if(intent.hasExtra("HomePageItem")) {
			currentHomePageItem = intent.getIntExtra("HomePageItem", 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Fresh copies of the column and sort layouts are inflated only to find a RadioButton
		// carrying the clicked id; radioButton and rb stay null when that id is not a RadioButton
		// in the respective layout.
		View view1 = getLayoutInflater().inflate(R.layout.layout_home_page_item, null); // item父布局
		RadioButton radioButton = null;
		View itemIten = view1.findViewById(v.getId());
		if(itemIten instanceof RadioButton) {
			radioButton = (RadioButton) itemIten;
		}
		
		View view2 = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_sequence, null); // 排序的父布局
		RadioButton rb = null;
		View sequenceIten = view2.findViewById(v.getId());
		if(sequenceIten instanceof RadioButton) {
			rb = (RadioButton) sequenceIten;
		}
		
		// Column buttons swap to another activity, cb_type and cb_sequence open second-level
		// panels, sort buttons apply a key, and the title toggles the column popup.
		switch(v.getId()) {
		case R.id.rb_selectTripNote:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, TripNoteActivity.class);
				// Each index passed here matches the showCheckedItem(View) mapping, so the new
				// screen highlights its own column.
				intent.putExtra("HomePageItem", 2);
				onItemSelected(intent);
			}
			break;
		case R.id.rb_selectRaider:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, RaiderActivity.class);
				intent.putExtra("HomePageItem", 0);
				onItemSelected(intent);
			} else {
				logMsg("Raider已经被选择了");
			}
			break;
		case R.id.rb_selectRoadBook:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, RoadBookActivity.class);
				intent.putExtra("HomePageItem", 1);
				onItemSelected(intent);
			}
			break;
		case R.id.rb_selectEvent:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, EventActivity.class);
				intent.putExtra("HomePageItem", 3);
				onItemSelected(intent);
			}
			break;
		case R.id.rb_selectCarNews:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, CarNewsActivity.class);
				intent.putExtra("HomePageItem", 4);
				onItemSelected(intent);
			}
			break;
		case R.id.rb_selectUsedPlatform:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, UsedPlatformActivity.class);
				intent.putExtra("HomePageItem", 5);
				onItemSelected(intent);
			}
			break;
		case R.id.rb_selectMarket:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, MerchantActivity.class);
				intent.putExtra("HomePageItem", 7);
				onItemSelected(intent);
			}
			break;
		case R.id.rb_selectEmergencyRescue:
			if(!radioButton.isChecked()) {
				Intent intent = new Intent(this, EmergencyRescueActivity.class);
				intent.putExtra("HomePageItem", 6);
				onItemSelected(intent);
			}
			break;
		// cb_type opens the place panel; it does not open a type panel.
		case R.id.cb_type:
			if(!isPopupPlaceView) {
				showPopupPlaceView();
			}
			break;
		case R.id.cb_sequence:
			if(!isPopupSequenceView) {
				showPopupSequenceView();
			}
			break;
		case R.id.rb_defaultSequence:
			// Sort picks pass an empty place parameter; only city picks fill it.
			sequenceData(rb, "DefaultSequence", "", "默认排序");
			break;
		case R.id.rb_timeSequence:
			sequenceData(rb, "TimeSequence", "", "发表时间");
			break;
		case R.id.rb_popularitySequence:
			sequenceData(rb, "PopularitySequence", "", "按人气排序");
			break;
		case R.id.tv_homePageTitle:
			if(!isPopupItemView) showPopupView();
			break;
		}
		// Runs after every case, including after onItemSelected has already finished this
		// activity.
		super.onClick(v);
	}
	
	/**
	 * City picks call this with "PlaceOrType", the city id and city name; sort picks pass the sort
	 * key, an empty string and a label. Here it only closes the sort, place and common-code
	 * panels.
	 */
	public void onSequenceChanged(String sortRegular, String PlaceOrType, String currentPlaceOrTypeName) {
		dismissPopupSequenceView();
		dismissPopupPlaceView();
		dismissPopupCommonCodeView();
	}
	
	protected void showHomePageItemTitleLayout() {
		hideMainPageTitle();
		hideSearchTitle();
		showHomeTitle();
	}
	
	/**
	 * Anchored below ll_horizontalLine; the flag is set last, after the window is shown and the
	 * current column is checked.
	 */
	protected void showPopupView() {
		View itemView = getLayoutInflater().inflate(R.layout.layout_home_page_item, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine), itemView);
		showCheckedItem(itemView);
		showTitleIconUp();
		isPopupItemView = true;
	}
	
	@Override
	protected void dismissPopupView() {
		// Closes the shared window first, then turns the title arrow back down and clears the
		// flag.
		dismissPopupViewAtDown();
		showTitleIconDown();
		isPopupItemView = false;
	}
	
	/**
	 * The sort and common-code panels are closed before isPopupPlaceView is set. Because the
	 * replaced window's dismiss listener checks the flags, the place panel is not yet treated as
	 * open. The province request starts before the list views are bound, and both lists report
	 * clicks to onItemClick.
	 */
	protected void showPopupPlaceView() { // 显示地点面板
		cb_titleLayer2_02.setChecked(true);
		dismissPopupSequenceView();
		dismissPopupCommonCodeView();
		isPopupPlaceView = true;
		initProvinceDatas();
		View view1 = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_place, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view1);
		
		// 初始化省份LV
		provinceLv = (ListView) view1.findViewById(R.id.lv_province);
		
		// 初始化城市LV
		cityLv = (ListView) view1.findViewById(R.id.lv_city);
		
		provinceLv.setOnItemClickListener(this);
		cityLv.setOnItemClickListener(this);
	}
	
	
	/**
	 * 初始化全国所有省的基础数据,遍历获取各个省的名字与ID
	 */
	@Override
	protected void initProvinceDatas() {
		// 所有省
		// 获取全国所有省份的名字和ID方法
		new ServerConnectorThread(ActionUrl.GET_PROVINCE_LIST, 1, this).start();
	}
	
	/**
	 * A message with what == 1 carries the province response; any other value only leaves
	 * mProvinces as a new empty list.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Reset on every message, before the switch, so any earlier province data is discarded.
		mProvinces = new ArrayList<ProvinceModel>();
		switch(msg.what) {
		case 1:
			try {
				JSONObject jsonObjectResult = new JSONObject(msg.obj.toString());
				String resultType = jsonObjectResult.getString("resultType");
				// The response is JSON whose "resultType" is "1" on success; "result" is itself a
				// JSON string whose "data" holds the array.
				if("1".equals(resultType)) { // 成功返回数据
					// 得到省份
					Gson gson = new Gson();
					Type type = new TypeToken<List<ProvinceModel>>(){}.getType();
					JSONObject jsonObject = new JSONObject(jsonObjectResult.getString("result"));
					mProvinces = gson.fromJson(jsonObject.getString("data"), type);
					
					// 网络请求获取省份的字符串数组
					mProvinceDatas = new String[mProvinces.size()];
					// One city request with thread id 2 is started per province; index is captured
					// so each callback updates its own province.
					for (int i = 0; i < mProvinces.size(); i++) {
						final int index = i;
						mProvinceDatas[i] = mProvinces.get(index).getProvinceName();
						// 城市
						// 遍历每一个省的名字,获取省所属的市
						new ServerConnectorThread(ActionUrl.GET_CITY_LIST, 2, new ServerConnectorThread.ServerConnectorListener() {
							
							@Override
							public void handleMessage(Message msg) {
								// 获取城市列表并提取名字,
								try {
									JSONObject jsonObjectResult = new JSONObject(msg.obj.toString());
									String resultType = jsonObjectResult.getString("resultType");
									if("1".equals(resultType)) {
										Gson gson = new Gson();
										Type type = new TypeToken<List<CityModel>>(){}.getType();
										JSONObject jsonObject = new JSONObject(jsonObjectResult.getString("result"));
										List<CityModel> cityList = gson.fromJson(jsonObject.getString("data"), type);
										// Stored only on success, so a province whose city request
										// fails keeps no city list and no entry in mCitisDatasMap.
										mProvinces.get(index).setCityList(cityList);
										
										List<CityModel> cityModels = mProvinces.get(index).getCityList();
										// Built in the same order as the province's city list, so
										// positions in citys and in cityModels refer to the same
										// city.
										String[] citys = new String[cityModels.size()];
										// 遍历每一个城市的名字
										for(int j=0;j<cityModels.size();j++){
											citys[j] = cityModels.get(j).getCityName();
										}
										// 市的加入数据到市map集合中
										mCitisDatasMap.put(mProvinces.get(index).getProvinceName(), citys);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// 初始化适配器
								adapter = new ProvinceAndCityAdapter(context, mProvinceDatas, 0);
								// 为省份ListView设置适配器
								provinceLv.setAdapter(adapter);
							}
							
							@Override
							public List<NameValuePair> getParams(int threadId) {
								List<NameValuePair> list = new ArrayList<NameValuePair>();
								// 网络请求参数,获取省份中对应城市的ID
								list.add(new BasicNameValuePair("provinceId", mProvinces.get(index).getProvinceId()));
								return list;
							}
						}).start();
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Closes the shared window whatever panel it holds, and unchecks checkboxes 01 to 03,
	 * including the sort checkbox.
	 */
	protected void dismissPopupPlaceView() { // 隐藏地点面板
		dismissPopupViewAtDown();
		if(cb_titleLayer2_01 != null && cb_titleLayer2_01.isChecked())
			cb_titleLayer2_01.setChecked(false);
		if(cb_titleLayer2_02 != null && cb_titleLayer2_02.isChecked())
			cb_titleLayer2_02.setChecked(false);
		if(cb_titleLayer2_03 != null && cb_titleLayer2_03.isChecked())
			cb_titleLayer2_03.setChecked(false);
		isPopupPlaceView = false;
	}
	
	protected void dismissPopupCommonCodeView() {
		dismissPopupViewAtDown();
		if(cb_titleLayer2_04 != null) {
			if(cb_titleLayer2_04.isChecked())
				cb_titleLayer2_04.setChecked(false);
			// The flag is cleared only when cb_titleLayer2_04 is bound.
			isPopupCommonCodeView = false;
		}
	}
	
	/**
	 * Checks cb_titleLayer2_03, closes the place panel, then shows the generic sort layout with
	 * currentSequenceIten pre-checked.
	 */
	protected void showPopupSequenceView() { // 显示排序面板
		cb_titleLayer2_03.setChecked(true);
		dismissPopupPlaceView();
		
		View view1 = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_sequence, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view1);
		showCheckedItem(view1, currentSequenceIten);
		isPopupSequenceView = true;
	}
	
	/**
	 * Same as the generic sort panel but with the event sort layout, and the checked key comes
	 * from the caller.
	 */
	protected void showPopupSequenceEventView(String sortRegular) { // 显示排序面板
		cb_titleLayer2_03.setChecked(true);
		dismissPopupPlaceView();
		
		View view1 = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_sequence_event, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view1);
		showCheckedItem(view1, sortRegular);
		isPopupSequenceView = true;
	}
	
	/**
	 * Merchant variant of the sort panel, again pre-checking the key passed in.
	 */
	protected void showPopupSequenceMerchantView(String sortRegular) { // 显示排序面板
		cb_titleLayer2_03.setChecked(true);
		dismissPopupPlaceView();
		
		View view1 = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_sequence_merchant, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view1);
		showCheckedItem(view1, sortRegular);
		isPopupSequenceView = true;
	}
	
	/**
	 * The key is reported and stored only when rb, looked up in the freshly inflated sort layout,
	 * is not checked; both panels are closed either way.
	 */
	private void sequenceData(RadioButton rb, String regularString, String regularParam, String regularName) { // 排序
		if(!rb.isChecked()) {
			onSequenceChanged(regularString, regularParam, regularName);
			currentSequenceIten = regularString;
		}
		dismissPopupSequenceView();
		dismissPopupPlaceView();
	}

	/**
	 * Each key checks one button, which must exist in the layout passed in; an unknown key leaves
	 * every button as the layout defines it.
	 */
	protected void showCheckedItem(View view1, String sortRegular) { // 显示排序面板哪一个被选中了
		switch(sortRegular){
		case "DefaultSequence":
			((RadioButton)view1.findViewById(R.id.rb_defaultSequence)).setChecked(true);
			break;
		case "TimeSequence":
			((RadioButton)view1.findViewById(R.id.rb_timeSequence)).setChecked(true);
			break;
		case "CostAverageSequence":
			((RadioButton)view1.findViewById(R.id.rb_costAverageSequence)).setChecked(true);
			break;
		case "PopularitySequence":
			((RadioButton)view1.findViewById(R.id.rb_popularitySequence)).setChecked(true);
			break;
		case "usedPlatformPriceAsc":
			((RadioButton)view1.findViewById(R.id.rb_priceAsc_Sequence)).setChecked(true);
			break;
		case "usedPlatformPriceDesc":
			((RadioButton)view1.findViewById(R.id.rb_priceDesc_Sequence)).setChecked(true);
			break;
		case "timeStartTime":
			((RadioButton)view1.findViewById(R.id.rb_timeStartSequence)).setChecked(true);
			break;
		case "EventTimeSequence":
			((RadioButton)view1.findViewById(R.id.rb_eventTimeSequence)).setChecked(true);
			break;
		case "newCarPublishTimeSort": 
			//发布时间
			((RadioButton)view1.findViewById(R.id.rb_publishtime_Sequence)).setChecked(true);
			break;
		case "newCarPriceSort": 
			// 最低价排序
			((RadioButton)view1.findViewById(R.id.rb_price_Sequence)).setChecked(true);
			break;
		case "merchantMinDistance":
			// 默认距离远近排序
			((RadioButton)view1.findViewById(R.id.rb_minDistance)).setChecked(true);
			break;
		}
	}
	
	protected void dismissPopupSequenceView() { // 隐藏排序面板
		dismissPopupViewAtDown();
		// Dereferences cb_titleLayer2_03 without a null check, unlike the place and common-code
		// reset methods.
		if(cb_titleLayer2_03.isChecked())
			cb_titleLayer2_03.setChecked(false);
		isPopupSequenceView = false;
	}
	
	/**
	 * Inflates the layout into a full-size focusable window with a background drawable set, then
	 * shows it below the anchor.
	 */
	protected void showPopupViewAtDown(View anchor, int layoutId) {
		View mPopView = getLayoutInflater().inflate(layoutId, null);
		popupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // 创建popup窗口
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// 设置popup的隐藏事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isPopupItemView) dismissPopupView();
				if(isPopupPlaceView) dismissPopupPlaceView();
				if(isPopupSequenceView) dismissPopupSequenceView();
				if(isPopupCommonCodeView) dismissPopupCommonCodeView();
			}
		});
		int[] location = new int[2];
		anchor.getLocationOnScreen(location); // 获取View在屏幕内坐标
		popupWindow.showAsDropDown(anchor);
	}
	
	@Override
	protected void showPopupViewAtDown(View anchor, View mPopView) {
		popupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isPopupItemView) dismissPopupView();
				if(isPopupPlaceView) dismissPopupPlaceView();
				if(isPopupSequenceView) dismissPopupSequenceView();
				if(isPopupCommonCodeView) dismissPopupCommonCodeView();
			}
		});
		int[] location = new int[2];
		anchor.getLocationOnScreen(location); // 获取View在屏幕内坐标
		popupWindow.showAsDropDown(anchor);
	}
	
	/**
	 * Replaces popupWindow with a wrap-content window holding the column layout that, unlike the
	 * other windows, closes on outside touches.
	 */
	protected void showPopupViewAtUp(View anchor) {
		View mPopView = getLayoutInflater().inflate(R.layout.layout_home_page_item, null);
		mPopView.setFocusableInTouchMode(true);
		popupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 创建popup窗口
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		anchor.getLocationOnScreen(location); // 获取View在屏幕内坐标
	}
	
	/**
	 * Null-safe; clearing focusable afterwards also covers a window that was dismissed by other
	 * means.
	 */
	private void dismissPopupViewAtDown() {
		if (null != popupWindow && popupWindow.isShowing()) { // 先判断窗口是否已经被关闭
			popupWindow.dismiss();
		}
		if (null != popupWindow) {
			popupWindow.setFocusable(false);
		}
	}
	
	/**
	 * Swaps the arrow at the right of the title: up while the column popup is open, down after it
	 * closes.
	 */
	private void showTitleIconUp() {
		this.homeItemTitleTv.setCompoundDrawables(null, null,
				RescourceUtils.getCompoundDrawable(R.drawable.up), null);
	}

	private void showTitleIconDown() {
		this.homeItemTitleTv.setCompoundDrawables(null, null,
				RescourceUtils.getCompoundDrawable(R.drawable.down), null);
	}
	
	protected void setHomePageItemTitle(String homeItemTitle) {
		homeItemTitleTv.setText(homeItemTitle);
	}
	
	/**
	 * Columns replace each other rather than stacking: the new activity starts, this one finishes,
	 * and MyApplication.leftOut runs for the transition.
	 */
	private void onItemSelected(Intent intent) {
		startActivity(intent);
		finish();
		MyApplication.leftOut(this);
	}
	
	private void resetAllUnchecked(View view) {
		((RadioButton)view.findViewById(R.id.rb_selectRaider)).setChecked(false);
		((RadioButton)view.findViewById(R.id.rb_selectRoadBook)).setChecked(false);
		((RadioButton)view.findViewById(R.id.rb_selectTripNote)).setChecked(false);
		((RadioButton)view.findViewById(R.id.rb_selectEvent)).setChecked(false);
		((RadioButton)view.findViewById(R.id.rb_selectCarNews)).setChecked(false);
		((RadioButton)view.findViewById(R.id.rb_selectUsedPlatform)).setChecked(false);
		((RadioButton)view.findViewById(R.id.rb_selectEmergencyRescue)).setChecked(false);
		((RadioButton)view.findViewById(R.id.rb_selectMarket)).setChecked(false);
	}
	
	/**
	 * Indices outside 0 to 7 check no button.
	 */
	private void showCheckedItem(View view) { // 显示首页类型面板哪一个被选中了
		switch (currentHomePageItem) {
		case 0:
			((RadioButton)view.findViewById(R.id.rb_selectRaider)).setChecked(true);
			break;
		case 1:
			((RadioButton)view.findViewById(R.id.rb_selectRoadBook)).setChecked(true);
			break;
		case 2:
			((RadioButton)view.findViewById(R.id.rb_selectTripNote)).setChecked(true);
			break;
		case 3:
			((RadioButton)view.findViewById(R.id.rb_selectEvent)).setChecked(true);
			break;
		case 4:
			((RadioButton)view.findViewById(R.id.rb_selectCarNews)).setChecked(true);
			break;
		case 5:
			((RadioButton)view.findViewById(R.id.rb_selectUsedPlatform)).setChecked(true);
			break;
		case 6:
			((RadioButton)view.findViewById(R.id.rb_selectEmergencyRescue)).setChecked(true);
			break;
		case 7:
			((RadioButton)view.findViewById(R.id.rb_selectMarket)).setChecked(true);
			break;
		}
	}
	
	/**
	 * Each list's dataSource row at the clicked position is cast to that list's model type and
	 * passed to its details activity, so dataSource must hold objects of that type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.lv_carnewsCarComment:
			// 进去车答详情
			IntentUtils.startActivity(this, NewCarDetailsActivity.class, "CarNewsType", (CarNews)dataSource.get(position));
			break;
		case R.id.lv_carnewsCarService:
			// 进去车辆服务详情
			logMsg("进去车辆服务");
			IntentUtils.startActivity(this, CarServiceDetailsActivity.class, "CarNewsType", (CarNews)dataSource.get(position));
			break;
		case R.id.lv_carnewsNewCar:
			// 进去新车详情
			IntentUtils.startActivity(this, NewCarDetailsActivity.class, "CarNewsType", (CarNews)dataSource.get(position));
			break;
		case R.id.lv_carnewsRentCar:
			// 进去租车详情
			IntentUtils.startActivity(this, RentCarDetailsActivity.class, "CarNewsType", (CarNews)dataSource.get(position));
			break;
		case R.id.lv_usedPlatform:
			IntentUtils.startActivity(this, UsedPlatformDetailsActivity.class, "UsedPlatform", (UsedPlatform)dataSource.get(position));
			break;
		case R.id.lv_event:
			logMsg("选中活动" + position);
			Intent intentEvent = new Intent(this, EventDetailsActivity.class);
			intentEvent.putExtra("Event", (EventM)dataSource.get(position));
			startActivity(intentEvent);
			break;
		case R.id.lv_merchant:
			IntentUtils.startActivity(this, MerchantDetailsActivity.class, "MerchantInfo", (Merchant)dataSource.get(position));
			break;
		case R.id.lv_raider:
			logMsg("选中攻略" + position);
			Intent intentRaider = new Intent(this, RaiderDetailsActivity.class);
			intentRaider.putExtra("Raider", (Raider)dataSource.get(position));
			startActivity(intentRaider);
			break;
		case R.id.lv_roadNote:
			logMsg("选中路书" + position);
			Intent intentRoadNote = new Intent(this, RoadBookDetailsActivity.class);
			intentRoadNote.putExtra("RoadBook", (RoadBook)dataSource.get(position));
			startActivity(intentRoadNote);
			break;
		case R.id.lv_tripNote:
			logMsg("选中游记" + position);
			Intent intentTripNote = new Intent(this, RaiderAndTripNoteDetailsActivity.class);
			intentTripNote.putExtra("TripNote", (TripNote)dataSource.get(position));
			startActivity(intentTripNote);
			break;
		case R.id.lv_province:
			// 点击省份时，本身从灰色变成白色， 前一个白的变成灰色
			if(provinceCache != null) {
				provinceCache.setBackgroundColor(RescourceUtils.getColor(R.color.color_f4f4f4));
				provinceCache.setTextColor(RescourceUtils.getColor(R.color.color_4c4c4c));
			}
			// Province names and mProvinces share positions because mProvinceDatas was built from
			// mProvinces in order.
			mCurrentProviceName = mProvinceDatas[position];
			String[] cities = mCitisDatasMap.get(mCurrentProviceName);
			cityModels = mProvinces.get(position).getCityList();
			// A province whose cities have not arrived or failed gets a single blank row instead
			// of an empty list.
			if (null == cities) {
				cities = new String[] { "" };
			}
			provinceCache = (TextView)view.findViewById(R.id.tv_placeName);
			provinceCache.setBackgroundColor(RescourceUtils.getColor(R.color.color_eeeeee));
			provinceCache.setTextColor(RescourceUtils.getColor(R.color.color_fd9500));
			
			adapter = new ProvinceAndCityAdapter(this, cities, 1);
			cityLv.setAdapter(adapter);
			cityLv.setVisibility(View.VISIBLE);
			break;
		case R.id.lv_city:
			// 点击城市时，本身从白色变成橙色， 前一个橙色的变成白色
			if(cityCache != null) cityCache.setTextColor(RescourceUtils.getColor(R.color.color_4c4c4c));
			cityCache = (TextView)view.findViewById(R.id.tv_placeName);
			cityCache.setTextColor(RescourceUtils.getColor(R.color.color_fd9500));
			
			String[] cityNames = mCitisDatasMap.get(mCurrentProviceName);
			// The blank entry shown while a province's cities are loading selects nothing.
			if (null == cityNames || null == cityModels) break;
			// Example: tapping the third city calls onSequenceChanged("PlaceOrType",
			// cityModels.get(2).getCityId(), cityNames[2]); both arrays come from the same list,
			// so they stay aligned.
			String cityName = cityNames[position];
			logMsg("您选择了：" + mCurrentProviceName + ", " + cityName);
			onSequenceChanged("PlaceOrType", cityModels.get(position).getCityId(), cityName);
			break;
		}
	}
}
