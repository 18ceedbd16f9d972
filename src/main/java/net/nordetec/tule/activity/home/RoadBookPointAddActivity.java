/*
 * Lets the user add a node to a road book or trip note, or edit an existing node. The node has a
 * place picked from a province/city wheel dialog, body text, an optional top flag and photos. The
 * intent extras read in init decide the mode: an "intent_edit_obj" node switches operateType to
 * "2" and fills the form. The photo strip is rebuilt only through mhandler messages, and the photo
 * adapter is handed the same handler through the static tempHandler. Publishing checks the place
 * and then the content, may first ask the server whether a top node already exists, then saves and
 * closes the activity on success.
 */
package net.nordetec.tule.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.RoadNotePoint;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RoadBookApi;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.InputMethodUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

import org.json.JSONObject;

/**
 * 节点添加界面
 *
 */
public class RoadBookPointAddActivity extends BaseActivity implements
		OnWheelChangedListener,MyHorizontalScrollView.MyOnItemClickListener {

	protected static final String TAG = RoadBookPointAddActivity.class.getSimpleName();
	
	/**
	 * Must come in "intent_obj": initView reads its title, and isTop and saveIfNoTop read its
	 * travel id without a null check.
	 */
	private RoadNote mLatestRoadBook = null;//添加节点的指定的路书或者游记
	/**
	 * Non-null only in edit mode. Its presence changes the right button text, prefills the form
	 * and lets publishRBPointer skip the top check.
	 */
	private RoadNotePoint mRoadBookPoint = null;//在编辑节点的时候需要用到，确定操作类型
	private String type = null;//路书或者游记的类型
	/**
	 * Sent to the server on save and used to pick the success message: "1" reports a publish,
	 * anything else reports a modify.
	 */
	private String operateType = "1";//1新增，2编辑
	/**
	 * Starts as the road book's id. A successful isPublishRoadBook replaces it with the id the
	 * server returns, and it is reread from the road book before every top check.
	 */
	private String travelId = "";//路书、游记id
	private String objId = "";//编辑时用，节点id

	/**
	 * Static, so once a successful save sets it, it stays true for later instances of this
	 * activity in the same process.
	 */
	private static boolean isPublishRB = false;//是否发布路书

	private CheckBox mTopCb = null;// 置顶
	private EditText mPlaceEt = null;// 地点
	private ImageView iv_addCity;// 选择城市

	private EditText mContentEt = null;// 正文

	private Dialog dialog_select_area;

	/**
	 * Set from the confirmed wheel selection or from the edited node, and sent as the city of the
	 * saved node.
	 */
	private String cur_CityId;// 所选市的id

	MyHorizontalScrollView addPhoto_listview;

	private PickImageManager mPickImageManager; 
    
	private SelectPicPopupWindow menuWindow;
	

	/**
	 * 初始化参数
	 */
	private void init() {
		// mhandler is a field initializer, so it already exists when onCreate runs. Publishing it
		// through the static tempHandler gives the photo adapter a way to post back to this
		// activity.
		tempHandler = mhandler;
		Intent intent = getIntent();
		if (intent.hasExtra("intent_type")) {
			type = intent.getStringExtra("intent_type");
		}
		if (intent.hasExtra("intent_obj")) {
			mLatestRoadBook = (RoadNote) intent.getSerializableExtra("intent_obj");
			travelId = mLatestRoadBook.getTravelId();
		}
		if (intent.hasExtra("intent_edit_obj")) {
			mRoadBookPoint = (RoadNotePoint) intent.getSerializableExtra("intent_edit_obj");
			if (null != mRoadBookPoint) {
				operateType = "2";
				objId = mRoadBookPoint.getLsNodeId();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_book_point_add_activity);
		// init must run before initView, which reads mLatestRoadBook's title. initData must follow
		// initView, because the handler messages it queues use the photo strip and aQuery created
		// there.
		init();
		initView();
		initData();
	}

	/**
	 * 初始化各控件引用
	 */
	private void initView() {
		aQuery = new AQuery(this);

		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();

		title.setText(getString(R.string.road_book_point_add_title));
		right.setText(getString(R.string.publish));

		((TextView) findViewById(R.id.tv_roadTitle)).setText(mLatestRoadBook.getTitle());
		// 是否置顶
		mTopCb = (CheckBox) findViewById(R.id.cb_top);
		mTopCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ToastUtils.show(context,
							getString(R.string.top_have_money_tip));
				}
			}
		});
		mPlaceEt = (EditText) findViewById(R.id.et_addPlace);
		iv_addCity = (ImageView) findViewById(R.id.iv_addCity);

		mContentEt = (EditText) findViewById(R.id.et_addContent);

		
		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
	}

	private void initData() {
		// Message 0 builds the first, empty photo adapter. It is handled after onCreate returns,
		// once the views exist.
		mhandler.sendEmptyMessage(0);
		addPhoto_listview.setOnItemClickListener(this);
		iv_addCity.setOnClickListener(this);
		// This activity handles the popup's camera and gallery buttons itself, in onClick.
		menuWindow = new SelectPicPopupWindow(this,this);
		mPickImageManager = new PickImageManager(this);
		initSelectCity();
		if (mRoadBookPoint != null) {
			editAdapterView();
		}
	}

	/**
	 * 编辑节点
	 */
	private void editAdapterView() {
		// The callback sets mTopCb from the server's isTop flag.
		isTop();
		// In edit mode the right button is relabelled, and the place, content, city id and photos
		// are prefilled from the node.
		right.setText(getString(R.string.personal_center_details_edit));
		mPlaceEt.setText(mRoadBookPoint.getCityName());
		mContentEt.setText(mRoadBookPoint.getContent());
		cur_CityId = mRoadBookPoint.getCityId();
		dataSource = getEditBitmapImages(mRoadBookPoint.getImages());
		// Message 0 from initData is already queued, so the handler processes it first. This
		// message 1 then replaces that adapter with one built with the false flag and hides the
		// photo count.
		mhandler.sendEmptyMessage(1);
	}

	/**
	 * Central rebuild point for the photo strip. 0 recreates the adapter over dataSource and shows
	 * its size; 1 recreates it for edit mode with the count hidden; 5 removes the item at arg1 and
	 * then re-sends 0, so the strip and count follow the shorter list.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new AddPhotoAdapter(context,dataSource,tempHandler,100);
				addPhoto_listview.setAdapter(adapter);
				// For example, with three photos the counter reads "3".
				aQuery.id(R.id.tv_uploadPicNum).text(dataSource.size()+"");
				break;
			case 1:
				adapter = new AddPhotoAdapter(context,dataSource,tempHandler,false);
				addPhoto_listview.setAdapter(adapter);
				findViewById(R.id.tv_uploadPicNum).setVisibility(View.GONE);
				break;
			case 5:
				// pos must be a valid index into dataSource, or remove throws.
				int pos = msg.arg1;
				dataSource.remove(pos);
				mhandler.sendEmptyMessage(0);
				break;

				default:
				break;
			}
		};
	};
	/**
	 * Holds the images shown in the strip and uploaded on save. It is changed by the activity
	 * callbacks and the handler, all on the main thread.
	 */
	List<BitmapImage> dataSource = new ArrayList<BitmapImage>();
	public static Handler tempHandler ;

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // The manager turns the pick result into an observer. A null observer, or one without a
        // bitmap, is ignored and the strip stays unchanged.
        ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode,data);
        if(observer!=null&&observer.getBitmap()!=null){
        	BitmapImage bi = new BitmapImage(observer.getUrl(),observer.getBitmap());
        	dataSource.add(bi);
        	mhandler.sendEmptyMessage(0);
        }
    }

	/**
	 * 初始化选择市
	 */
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
				// The wheel indexes map straight into the province array, that province's city
				// array and mProvinces, so all three must stay in the same order.
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();

				String province = mProvinceDatas[pCurrent];
				// If the province has no city array, the dialog closes without changing the place
				// text or the city id.
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				cur_CityId = mProvinces.get(pCurrent).getCityList()
						.get(cCurrent).getCityId();
				// The place field shows "province-city", e.g. "Hubei-Wuhan".
				mPlaceEt.setText(province + "-" + city);
			}
		});

		mViewProvince = (WheelView) dialog_select_area.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		initProvinceDatas();
		// Both wheels report changes, but onChanged acts only on the province wheel.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// Naming the capture file with the current milliseconds gives each shot its own name.
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis()+ ".jpg");
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.iv_addCity:// 选择市
			dialog_select_area.show();
			break;
		case R.id.tv_right:
			// A node is published at once whenever a road book or an edited node was passed in.
			// Only otherwise is the road book itself saved first.
			if (mRoadBookPoint != null || mLatestRoadBook != null) {
				publishRBPointer();
			} else if (isPublishRoadBook()) {// 先发布路书
				publishRBPointer();
			}
			break;
		default:
			break;
		}
		// Every click, matched or not, is also passed on to BaseActivity.onClick.
		super.onClick(view);
	}

	/**
	 * 省份滚动后更新城市
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			// City wheel changes need no update, because the city is read only on confirm.
			updateCities();
		}
	}

	/**
	 * 发布路书
	 */
	private boolean isPublishRoadBook() {
		// Saves the road book with its title and content, no files, and the current operateType
		// and travelId. On success, the server's travel id replaces travelId and the static flag
		// becomes true. On failure the flag is reset to false and a toast is shown. The method
		// returns the flag's current value.
		if (!isPublishRB) {
			new RoadBookApi(context).save(mLatestRoadBook.getTitle(),
					mLatestRoadBook.getContent(), type, new ArrayList<java.io.File>(),
					operateType, travelId, new MessageCallback() {

						public void onMessage(BaseReponse response) {
							dismissLoadingProgressDialog();
							if (response.isCorrect()) {
								RoadNote roadNote = (RoadNote) response.getObjectWithItem(RoadNote.class);
								travelId = roadNote.getTravelId();
								isPublishRB = true;
							}
						};

						public void onFailure(int resultCode, Throwable t) {
							super.onFailure(resultCode, t);
							LogUtil.d(TAG, t.toString());
							dismissLoadingProgressDialog();
							isPublishRB = false;
							ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
						}
					});
		}
		return isPublishRB;
	}

	/**
	 * 发布路书节点
	 */
	private void publishRBPointer() {
		// The checks run in order: an empty place stops here with its message before the content
		// is checked.
		if(StringUtil.isEmpty(mPlaceEt.getText().toString())){
			showMsg("请选择旅游点");
		}else if(StringUtil.isEmpty(mContentEt.getText().toString())){
			showMsg("请填入正文");
		}else{
			String isTop = "";
			// A ticked box maps to "1" (top) and an unticked one to "0".
			if (mTopCb.isChecked()) {
				isTop = "1";
			} else {// 不置顶
				isTop = "0";
			}
			String content = mContentEt.getText().toString();

			// An unticked node, or the edited node that is itself on top, is saved directly; a
			// ticked one is saved only after the server reports no existing top node.
			if (!mTopCb.isChecked() || (mRoadBookPoint != null && StringUtil.equals(mRoadBookPoint.getIsTop(), "1"))) {
				saveRoadPointer(isTop, content);
			} else {// 该路书/游记没有节点置顶时才保存
				saveIfNoTop(isTop, content);
			}
		}
	}

	/**
	 * 清除本页面已经输入的内容
	 */
	protected void clearCurrentPointer() {
		// Resets every input and the edited node, then message 0 rebuilds an empty strip with a
		// count of 0.
		mTopCb.setChecked(false);
		mPlaceEt.setText("");
		mContentEt.setText("");
		mRoadBookPoint = null;
		dataSource.clear();
		mhandler.sendEmptyMessage(0);
	}
	@Override
	public void onItemClick(View view,int pos) {
		// The strip has one slot past the last image. With three images, position 3 hides the
		// keyboard and opens the camera/gallery menu, while positions 0–2 open the image browser
		// on that image's URL.
		if (pos==dataSource.size()) {
			InputMethodUtils.hideInputMethod(this);
			menuWindow.showAtLocation(findViewById(R.id.image_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else{
			BrowseImageUtil.browseImage(context, new ImageImpl(dataSource.get(pos).getImageUrl()));
		}
	}

	/**
	 * 判断在当前路书或者游记中是否已经存在置顶的节点
	 */
	private void isTop() {
		// The id is reread from the road book, so any other value in travelId is overwritten
		// before the query.
		travelId = mLatestRoadBook.getTravelId();
		new CommenApi(context).isTop(travelId, type,new MessageCallback() {

					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						super.onMessage(response);
						if (response.isCorrect()) {
							try {
								// The result is parsed as a JSON object with an "isTop" string. A
								// missing key throws, and the exception is only printed.
								JSONObject jsonObject = new JSONObject(response.getResult());
								// Changing the box this way fires mTopCb's listener, so a "1" also
								// shows the top-fee toast.
								String isTop = jsonObject.getString("isTop");
								// The box is checked only when the server returns "1". A parse
								// failure leaves the box unchanged.
								mTopCb.setChecked(StringUtil.equals(isTop, "1"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.show(context, response.getResultDesc());
						}
					}

					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						ToastUtils.show(context,"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/**
	 * 查询当前是否已有置顶节点，没有时才保存
	 */
	private void saveIfNoTop(final String isTop, final String content) {
		// No loading dialog is shown on this path; saveRoadPointer opens one only after the check
		// passes.
		travelId = mLatestRoadBook.getTravelId();
		new CommenApi(context).isTop(travelId, type, new MessageCallback() {

					public void onMessage(BaseReponse response) {
						super.onMessage(response);
						if (response.isCorrect()) {
							try {
								JSONObject jsonObject = new JSONObject(response.getResult());
								// Only a value other than "1" lets the save go ahead. A parse
								// failure or an error response saves nothing.
								if (!StringUtil.equals(jsonObject.getString("isTop"), "1")) {
									saveRoadPointer(isTop, content);
								} else {
									showMsg("已经有节点置顶，节点过期才能置顶");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.show(context, response.getResultDesc());
						}
					}

					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						ToastUtils.show(context,"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/**
	 * 发布路书的节点
	 */
	private void saveRoadPointer(String isTop, String content) {
		// The loading dialog stays up until either callback dismisses it.
		showLoadingProgressDialog(getResources().getString(R.string.loading_publish));
		// Photos go through getUserImages. objId is empty for a new node and holds the node id
		// when editing.
		new RoadBookApi(context).saveRoadPointer(travelId, cur_CityId,
				content, isTop, getUserImages(dataSource), operateType, objId,
				new MessageCallback() {

					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							if (StringUtil.equals("1", operateType)) {
								showMsg(getString(R.string.publish_succ));
							} else {
								showMsg(getString(R.string.modify_succ));
							}
							// After a success message the activity finishes. On an error response
							// or a failure, the form stays filled so the user can try again.
							addCommunityMsg();// 将此条动态加入社区
							RoadBookPointAddActivity.this.finish();
						} else {
							ToastUtils.show(context, response.getResultDesc());
						}
					}

					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						LogUtil.d(TAG, t.toString());
						dismissLoadingProgressDialog();
						ToastUtils.show(context,"访问出错，请检查网络或联系管理员！");
					}
				});
	}

}
