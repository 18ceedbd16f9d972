/*
 * Runs the "sell a used item" form, for new listings and for editing an existing one. If the
 * launching intent carries a UsedPlatform, the form is pre-filled from it, its top flag is fetched
 * and its images are shown; otherwise the form starts empty. Photos live in dataSource and are
 * redrawn through mhandler, which is also stored in the static tempHandler and passed to each
 * photo adapter. The goods type comes from a fetched code list shown in a drop-down, and the city
 * from a two-wheel province/city dialog. Publishing checks the fields, copies them into
 * mUsedPlatform and sends them with the chosen type code, city id and photos.
 */
package net.nordetec.tule.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.pick.PickImageManager;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.PlatFormApi;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.InputMethodUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

import org.json.JSONObject;

/**
 * @describe 我要卖Activity
 * 
 */
public class UsedPlatformAddActivity extends BaseActivity implements
		OnWheelChangedListener, MyHorizontalScrollView.MyOnItemClickListener {

	/**
	 * Log tag used when the network callbacks log results or errors.
	 */
	private final String TAG = UsedPlatformAddActivity.class.getSimpleName();

	MyHorizontalScrollView addPhoto_listview;

	private UsedPlatform mUsedPlatform = null;
	private List<BitmapImage> dataSource = new ArrayList<BitmapImage>();

	private EditText mPlaceEt = null;

	/**
	 * City id picked in the area dialog; save() treats an empty value as "no city chosen",
	 * whatever the place text shows.
	 */
	private String cur_CityId;

	private PickImageManager mPickImageManager; // 异步加载拍照,相册图片；

	private Dialog dialog_select_area;
	private String goodsId;

	ImageView iv_up_down;

	CommonCode commonCode;

	private CheckBox cb_top;

	/** Popupwindows-PopupWindow */
	private SelectPicPopupWindow menuWindow;

	/**
	 * 
	 * 功能描述：读取待编辑的对象
	 * 
	 */
	private void init() {
		// tempHandler must be set before any handled message builds an AddPhotoAdapter, because
		// each adapter is given tempHandler. mhandler is already set by its field initializer at
		// this point.
		tempHandler = mhandler;
		Intent intent = getIntent();
		// Only an intent carrying "intent_edit_obj" puts the screen in edit mode; mUsedPlatform
		// stays null otherwise, and that null is what later decides between publishing and
		// editing.
		if (intent.hasExtra("intent_edit_obj")) {
			mUsedPlatform = (UsedPlatform) intent
					.getSerializableExtra("intent_edit_obj");
			goodsId = mUsedPlatform.getGoodsId();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.used_platform_add_activity);
		// init() must run before initView(), because initData() checks mUsedPlatform to decide
		// whether to pre-fill the form.
		init();
		initView();
	}

	/**
	 * 
	 * 功能描述：初始化控件
	 * 
	 */
	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);

		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();

		title.setText(getString(R.string.used_platform_add_title));
		right.setText(getString(R.string.publish));

		mPlaceEt = (EditText) findViewById(R.id.et_addPlace);

		iv_up_down = (ImageView) findViewById(R.id.iv_up_down);

		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
		// Queues an empty photo grid (message 0). In edit mode, editAdapterView() later queues
		// message 1, which the handler runs after this one, so the edit-mode adapter replaces this
		// one.
		mhandler.sendEmptyMessage(0);
		addPhoto_listview.setOnItemClickListener(this);

		cb_top = (CheckBox) findViewById(R.id.cb_top);
		initData();
	}

	private void initData() {

		menuWindow = new SelectPicPopupWindow(this, this); // 拍照或者选择图片popupwindow
		mPickImageManager = new PickImageManager(this); // 异步加载拍照,相册图片；

		if (mUsedPlatform != null) {
			// 编辑状态，初始化View
			editAdapterView();
		}
		// Fetches the goods type list in the background; the type drop-down lists whatever
		// tempSourceCodes holds when it is opened.
		getCommonCodeList("goodsType");
		initSelectCity();
	}

	/**
	 * 
	 * 功能描述：编辑状态，初始化View
	 * 
	 */
	private void editAdapterView() {
		right.setText(getString(R.string.personal_center_details_edit)); // 右侧按钮改为编辑
		isTop();
		((AQuery) aQuery.id(R.id.et_addTitle)).text(mUsedPlatform.getTitle());
		((AQuery) aQuery.id(R.id.et_detailsName)).text(mUsedPlatform
				.getGoodsName());
		((AQuery) aQuery.id(R.id.tv_detailsType)).text(mUsedPlatform
				.getGoodsType());
		((AQuery) aQuery.id(R.id.et_detailsFineness)).text(mUsedPlatform
				.getOldDesc());
		((AQuery) aQuery.id(R.id.et_detailsPrice)).text(mUsedPlatform
				.getPrice());
		((AQuery) aQuery.id(R.id.et_detailsAddress)).text(mUsedPlatform
				.getAddress());
		((AQuery) aQuery.id(R.id.et_addContent)).text(mUsedPlatform
				.getGoodsDesc());

		// Replaces the photo list with the listing's existing images, so later redraws work on
		// these.
		dataSource = getEditBitmapImages(mUsedPlatform.getImages());

		mhandler.sendEmptyMessage(1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照或从相册选择
		ImageObserver observer = mPickImageManager.onActivityResult(
				requestCode, resultCode, data);
		// A cancelled or failed pick gives no observer or no bitmap; the list is then left
		// unchanged.
		if (observer == null || observer.getBitmap() == null) {
			return;
		}
		BitmapImage bi = new BitmapImage(observer.getUrl(),
				observer.getBitmap());
		dataSource.add(bi);
		// Message 0 rebuilds the adapter, so the new photo and the updated count both appear.
		mhandler.sendEmptyMessage(0);
	}

	/**
	 * onItemClick：(增加照片，查看照片).
	 * 
	 * @param view
	 * @param pos
	 */
	@Override
	public void onItemClick(View view, int pos) {
		// The adapter puts an extra "add" cell after the last photo. With 3 photos, positions 0 to
		// 2 open the full image and position 3 opens the camera/album menu.
		if (pos == dataSource.size()) { // 添加图片View
			// Hides the keyboard so it does not cover the menu that opens at the bottom of the
			// screen.
			InputMethodUtils.hideInputMethod(this);
			menuWindow.showAtLocation(
					findViewById(R.id.photos_list),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else { // 查看大图
			BrowseImageUtil.browseImage(context, new ImageImpl(dataSource.get(
					pos).getImageUrl()));
		}
	}

	/**
	 * 
	 * onClick：(onClick).
	 * 
	 * @param view
	 * @see net.nordetec.tule.activity.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_take_photo:// 拍照获取图片
			menuWindow.dismiss();
			// Names the camera file after the current time in milliseconds, so each shot gets a
			// new name.
			mPickImageManager
					.pickImageFromCamera(System.currentTimeMillis() + ".jpg");
			break;
		case R.id.btn_pick_photo:// 从相册中选择图片
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.cb_top:
			// The tip shows only when the box becomes checked, not when it is cleared.
			if (cb_top.isChecked()) {
				showMsg(R.string.top_have_money_tip);
			}
			break;
		case R.id.iv_addCity:
			dialog_select_area.show();
			break;
		case R.id.tv_right:
			// A null mUsedPlatform means a new listing. Once the code-list or edit path has set
			// it, the button runs the edit branch instead.
			if (mUsedPlatform == null) { // 发布状态
				save();
			} else { // 编辑状态
				editPublishPlatform();
			}
			break;
		case R.id.tv_detailsType:
			// The arrow's selected state marks the type list as open, so a second tap does not
			// open it again.
			if (!iv_up_down.isSelected()) {
				showPopupPlaceView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 功能描述：显示物品类型列表
	 * 
	 */
	private void showPopupPlaceView() {
		// Marks the list as open; dismissPopupView() clears the mark.
		iv_up_down.setSelected(true);
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_goodsType), view);
		lv_code = (ListView) view.findViewById(R.id.lv_code);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the whole CommonCode because saveSecondGoods() sends its code value, while
				// the text view shows only its name.
				commonCode = (CommonCode) parent.getAdapter().getItem(position);
				((AQuery) aQuery.id(R.id.tv_detailsType)).text(commonCode
						.getCodeName());
				// Passed to the adapter the next time the list opens, so the earlier choice is
				// shown as selected.
				currentPos = position;
				dismissPopupView();
			}
		});
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes,
				currentPos));
	}

	@Override
	protected void dismissPopupView() {
		super.dismissPopupView();
		iv_up_down.setSelected(false);
	}

	private void initSelectCity() {
		dialog_select_area = DialogUtils.getMiddleDialog(this);
		dialog_select_area.setContentView(R.layout.dialog_select_area);
		TextView cancle = (TextView) dialog_select_area
				.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
			}
		});
		TextView confirm = (TextView) dialog_select_area
				.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
				// Reads the indices the two wheels rest on. Entry p of mProvinceDatas and of
				// mProvinces is taken to be the same province.
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				// A province with no city array closes the dialog without changing cur_CityId or
				// the place text.
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				cur_CityId = mProvinces.get(pCurrent).getCityList()
						.get(cCurrent).getCityId();
				// Shows the choice as "province-city", e.g. a province P with city C gives "P-C".
				mPlaceEt.setText(province + "-" + city);

			}

		});

		mViewProvince = (WheelView) dialog_select_area
				.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);

		initProvinceDatas();

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a province change reloads the city wheel; the city wheel's index is read when
		// Confirm is pressed.
		if (wheel == mViewProvince) {
			updateCities();
		}
	}

	/**
	 * @describe 编辑卖二手
	 */
	private void editPublishPlatform() {
		// Shows a message only; nothing is sent to the server on this path.
		showMsg("编辑发布二手信息");
	}

	/**
	 * 
	 * save：(保存).
	 * 
	 */
	private void save() {
		// Fields are checked in the order shown on the form. The first empty one shows its prompt
		// and stops the save, so only one message appears at a time.
		if (StringUtil.isEmpty(aQuery.id(R.id.et_addTitle).getText()
				.toString())) {
			showMsg("请输入标题");
			return;
		}
		if (StringUtil.isEmpty(aQuery.id(R.id.et_detailsName).getText()
				.toString())) {
			showMsg("请输入宝贝名称");
			return;
		}
		if (StringUtil.isEmpty(aQuery.id(R.id.tv_detailsType).getText()
				.toString())) {
			showMsg("请选择物品类型");
			return;
		}

		if (StringUtil.isEmpty(aQuery.id(R.id.et_detailsFineness).getText()
				.toString())) {
			showMsg("请输入成色（例如：全新，半旧。。。）");
			return;
		}

		if (StringUtil.isEmpty(aQuery.id(R.id.et_detailsPrice).getText()
				.toString())) {
			showMsg("请输入价格");
			return;
		}

		// The city check uses the id set by the area dialog, not the text in mPlaceEt.
		if (StringUtil.isEmpty(cur_CityId)) {
			showMsg("请选择城市");
			return;
		}
		if (StringUtil.isEmpty(aQuery.id(R.id.et_detailsAddress).getText()
				.toString())) {
			showMsg("请输入详细地址");
			return;
		}
		if (StringUtil.isEmpty(aQuery.id(R.id.et_addContent).getText()
				.toString())) {
			showMsg("请输入宝贝描述");
			return;
		}

		// Reuses the object being edited if there is one, so its other fields, such as the goods
		// id, are kept.
		if (mUsedPlatform == null) {
			mUsedPlatform = new UsedPlatform();
		}

		mUsedPlatform.setTitle(aQuery.id(R.id.et_addTitle).getText().toString());
		mUsedPlatform.setGoodsName(aQuery.id(R.id.et_detailsName).getText()
				.toString());
		mUsedPlatform.setGoodsType(aQuery.id(R.id.tv_detailsType).getText()
				.toString());
		mUsedPlatform.setOldDesc(aQuery.id(R.id.et_detailsFineness).getText()
				.toString());
		mUsedPlatform.setPrice(aQuery.id(R.id.et_detailsPrice).getText()
				.toString());
		mUsedPlatform.setAddress(aQuery.id(R.id.et_detailsAddress).getText()
				.toString());
		mUsedPlatform.setGoodsDesc(aQuery.id(R.id.et_addContent).getText()
				.toString());

		// The values are copied first because saveSecondGoods() reads them back from
		// mUsedPlatform.
		saveSecondGoods();
	}

	/**
	 * 
	 * [是否推荐]
	 * 
	 */
	private void isTop() {
		// Asks the server whether goodsId is marked top, passing "9" as the second argument.
		new CommenApi(context).isTop(goodsId, "9", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					try {
						JSONObject json = new JSONObject(response.getResult());
						String isTop = json.getString("isTop");
						// Only "1" checks the box; any other value clears it. A reply that fails
						// to parse leaves the box as it was.
						cb_top.setChecked(StringUtil.equals(isTop, "1") ? true
								: false);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	private void saveSecondGoods() {
		// The loading dialog stays up until either callback dismisses it.
		showLoadingProgressDialog(getString(R.string.loading));
		new PlatFormApi(context).saveSecondGoods(mUsedPlatform.getTitle(),// 标题
				mUsedPlatform.getGoodsName(),// 宝贝名称
				commonCode.getCodeValue(),// 物品类型编码
				mUsedPlatform.getOldDesc(),// 成色
				mUsedPlatform.getPrice(),// 价格
				cur_CityId,// 城市ID
				mUsedPlatform.getAddress(),// 详细地址
				mUsedPlatform.getGoodsDesc(),// 描述
				getUserImages(dataSource),// 图片
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						if (response.isCorrect()) {
							showMsg("录入成功");
							// On success the activity closes, so the user returns to the previous
							// screen.
							finish();
						} else {
							showMsg(response.getResultDesc());
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						LogUtil.d(TAG, t.toString());
						dismissLoadingProgressDialog();
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/**
	 * Goods type codes from the last getCommonCodeList() reply; they fill the drop-down list.
	 */
	List<CommonCode> tempSourceCodes;

	private void getCommonCodeList(String type) {

		new CommenApi(context).getCommonCode(type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				LogUtil.d(TAG, response.getResult());
				// Replaces the list with the reply's data items typed as CommonCode.
				tempSourceCodes = (List<CommonCode>) response
						.getObjectWithDataItems(CommonCode.class);
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	/**
	 * Rebuilds the photo grid on the main thread. Message 0 builds an editable adapter and shows
	 * the photo count. Message 1 builds the adapter with the flag false for edit mode and hides
	 * the count. Message 5 removes the photo at arg1 and then posts 0 to redraw.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:
				adapter = new AddPhotoAdapter(context, dataSource, tempHandler,
						100);
				addPhoto_listview.setAdapter(adapter);
				((AQuery) aQuery.id(R.id.tv_uploadPicNum)).text(dataSource
						.size() + "");
				break;
			case 1:
				adapter = new AddPhotoAdapter(context, dataSource, tempHandler,
						false);
				addPhoto_listview.setAdapter(adapter);
				findViewById(R.id.tv_uploadPicNum).setVisibility(
						View.GONE);
				break;
			case 5:
				final int pos_temp = msg.arg1;
				// Removes by index, so arg1 must be a current position in dataSource, from 0 to
				// size minus 1.
				dataSource.remove(pos_temp);
				mhandler.sendEmptyMessage(0);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Static, so code holding no reference to this activity can still post to its handler, such as
	 * the adapters that are passed it.
	 */
	public static Handler tempHandler;
}
