/*
 * Edits the profile passed as "intent_obj" and submits it through UserApi. Photos are kept in
 * dataSource as BitmapImage objects. Each change to them (initial load, picked image, removal
 * message) posts what=0 to mhandler, which rebuilds the AddPhotoAdapter; onItemClick treats
 * position dataSource.size() as the add slot that opens the pick menu. The profession codes are
 * fetched asynchronously; they preselect the user's current profession and fill the dropdown, and
 * a two-wheel dialog picks the city. Saving needs a chosen profession with a non-empty code value,
 * then a non-empty name and gender; on success it returns the user as "intent_obj_update" with
 * RESULT_OK and finishes.
 */
package net.nordetec.tule.activity.tab.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

public class PersonalCenterDetailsEditActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener,OnWheelChangedListener{
	private final String TAG = PersonalCenterDetailsEditActivity.class.getSimpleName();
	UserInfo user;
	DisplayImageOptions options;
	private MyHorizontalScrollView mMyPhotosHsv = null;
	private SelectPicPopupWindow menuWindow;
	private PickImageManager mPickImageManager;
	/**
	 * "1" means man and "0" means woman. The default "1" matches the man button; setAdapterView
	 * switches it to "0" for any other stored gender, and the radio clicks update it.
	 */
	private String sexType = "1";
	private EditText et_detailsTitle, et_detailsBirth, et_signature, et_interest, et_graduateSchool,
			et_company;
	private TextView et_detailsOccupation;

    int screenHeight;

    /**
     * tempSourceCodes stays null until the getProfessionList callback fills it.
     */
    List<CommonCode> tempSourceCodes,tempGenderCodes;
	/**
	 * The chosen profession. updateUserInfo refuses to save unless it is non-null with a non-empty
	 * code value; it is set either by the preselection or by the dropdown.
	 */
	CommonCode commonCode;
	private ImageView iv_up_down;
	
	private EditText mPlaceEt = null;//城市
	/**
	 * Stays empty until the city dialog is confirmed, and is sent to the server as it stands.
	 */
	private String cur_CityId="";//当前城市的ID
	/** 选择地址相关 */
	private Dialog dialog_select_area;
	
	private void init() {
		options = MyApplication.options;
		if (getIntent().hasExtra("intent_obj")) {
			user = (UserInfo) getIntent().getSerializableExtra("intent_obj");
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_details_edit_activity);
		// mhandler is a field initializer, so it already exists here. tempHandler is static, so a
		// newer instance of this screen replaces it; it is the handler given to each
		// AddPhotoAdapter.
		tempHandler = mhandler;
		// init must come before initView, because setAdapterView reads user.
		init();
		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideRightImage();
		showDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.contacts_personal_info));
		right.setText(getText(R.string.group_add_submit));

		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		et_detailsTitle = (EditText) findViewById(R.id.et_detailsTitle);
		et_detailsBirth = (EditText) findViewById(R.id.et_detailsBirth);
		et_detailsOccupation = (TextView) findViewById(R.id.et_detailsOccupation);
		et_signature = (EditText) findViewById(R.id.et_signature);
		et_interest = (EditText) findViewById(R.id.et_interest);
		et_graduateSchool = (EditText) findViewById(R.id.et_graduateSchool);
		et_company = (EditText) findViewById(R.id.et_company);
		iv_up_down = (ImageView) findViewById(R.id.iv_up_down);
		// The selected state of iv_up_down also serves as the "profession popup open" flag that
		// onClick checks.
		iv_up_down.setSelected(false);
		mPlaceEt = (EditText) findViewById(R.id.et_addPlace);// 城市
		
		// The city dialog is built once here; the iv_addCity click only shows it.
		initSelectCity();
		initData();
	}
	private void initData() {
		menuWindow = new SelectPicPopupWindow(this, this);
		mPickImageManager = new PickImageManager(this);//针对图片上传所做的一个类

		setAdapterView();

        // "profession" is the code type requested; the result arrives later in the callback.
        getProfessionList("profession");
	}

	private void setAdapterView() {
		// Later additions and removals change this list, and every adapter rebuild reads it.
		dataSource = user.getBitmapImages();
		// The adapter is built by the handler's what=0 case rather than here, so that every
		// rebuild goes through the same path.
		mhandler.sendEmptyMessage(0);
		
		mMyPhotosHsv.setOnItemClickListener(this);

		et_detailsTitle.setText(user.getUserName());//姓名
		if (StringUtil.equals(user.getGender(), "1")) {
			((RadioButton) findViewById(R.id.rb_sex_man)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.rb_sex_wonman)).setChecked(true);
			// Keeps sexType in step with the checked button when the stored gender is not "1",
			// including when it is null.
			sexType = "0";
		}
		et_detailsBirth.setText(user.getBirthDay());//生日
		et_detailsOccupation.setText(user.getProfession());//职业
		et_interest.setText(user.getHobbies());//兴趣爱好
		et_graduateSchool.setText(user.getSchool());//毕业学校
		et_signature.setText(user.getSignature());//签名档
		et_company.setText(user.getJob());//公司
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// A millisecond timestamp gives each capture its own file name.
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis() + ".jpg");
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.iv_addCity:
			dialog_select_area.show();
			break;
		case R.id.tv_right://保存
			updateUserInfo();
			break;
		case R.id.rb_sex_man:
			sexType = "1";
			break;
		case R.id.rb_sex_wonman:
			sexType = "0";
			break;
		case R.id.et_detailsOccupation:
			// Taps are ignored while the popup is open; dismissPopupView clears the flag.
			if(!iv_up_down.isSelected()){
                showPopupPlaceView();
			}
			break;
		default:
			break;
		}
	}

    private  void showPopupPlaceView(){
        iv_up_down.setSelected(true);
        View view = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_code, null);
        showPopupViewAtDown(findViewById(R.id.et_detailsOccupation),view);
        lv_code = (ListView) view.findViewById(R.id.lv_code);
        lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {//item的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The field shows the code name, while the save sends commonCode's code value.
                commonCode = (CommonCode) parent.getAdapter().getItem(position);
                et_detailsOccupation.setText(commonCode.getCodeName());
                // currentPos is passed to CommonCodeAdapter the next time the list opens.
                currentPos = position;

                dismissPopupView();
            }
        });
        // tempSourceCodes is still null if the profession fetch has not returned yet.
        lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes, currentPos));
    }


    @Override
    protected void dismissPopupView() {
        super.dismissPopupView();
        // Clearing the flag lets the next tap open the popup again.
        iv_up_down.setSelected(false);
    }

	@Override
	public void onItemClick(View view, int pos) {
		// The add slot sits after the last photo: with 3 photos, pos 3 opens the pick menu and
		// positions 0 to 2 open the viewer.
		if(pos == dataSource.size()){
			menuWindow.showAtLocation(findViewById(R.id.bootom_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else {
			// The viewer gets the user's stored image list, with pos used as an index into that
			// list.
			TUIManager.toViewPictures(context,user.getUserImages(), pos);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null observer or a null bitmap means no image was picked, so the list is left
		// unchanged.
		ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		if(observer != null && observer.getBitmap() != null){
			BitmapImage bi = new BitmapImage(observer.getUrl(),observer.getBitmap());
			dataSource.add(bi);
			mhandler.sendEmptyMessage(0);
		}
	}
	List<BitmapImage> dataSource = new ArrayList<BitmapImage>();
	public static Handler tempHandler;
	/**
	 * what=0 rebuilds the photo adapter from dataSource. what=5 removes the index in arg1 and then
	 * queues a rebuild; for example, arg1=1 on [a,b,c] leaves [a,c].
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// A new adapter is created each time instead of notifying the old one; it receives
				// tempHandler so it can post removals.
				adapter = new AddPhotoAdapter(context, dataSource,tempHandler);
				mMyPhotosHsv.setAdapter(adapter);
				break;
			case 5:
				int pos = msg.arg1;
				dataSource.remove(pos);
				mhandler.sendEmptyMessage(0);
				break;
			}
		}
	};
	/**
	 * 初始化市（县）区选择弹窗
	 */
	private void initSelectCity() {
		dialog_select_area = DialogUtils.getMiddleDialog(this);
		dialog_select_area.setContentView(R.layout.dialog_select_area);
		TextView cancle = (TextView) dialog_select_area.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
			}
		});
		TextView confirm = (TextView) dialog_select_area.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
				// The wheel positions are read at confirm time, after the user has stopped
				// scrolling.
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				// If a province has no city array, the dialog closes and the city text and id stay
				// unchanged.
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				//当前城市的ID 
				cur_CityId=mProvinces.get(pCurrent).getCityList().get(cCurrent).getCityId();
				// For example, province P with city C shows "P-C".
				mPlaceEt.setText(province + "-" + city); 
			}
		});
		mViewProvince = (WheelView) dialog_select_area.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		// The wheel data is loaded before the change listeners are attached.
		initProvinceDatas();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a province change refills the city wheel; the city position is read when the dialog
		// is confirmed.
		if (wheel == mViewProvince) {
			updateCities();
		}
	}
	private void updateUserInfo() {
		// The profession check comes first; if it fails, user is left untouched and the prompt
		// asks for a profession.
		if(commonCode != null && !StringUtil.isEmpty(commonCode.getCodeValue())){
			// The form values are copied into user before the name and gender checks, so a failed
			// check still leaves the edited values in user.
			user.setUserName(et_detailsTitle.getText().toString());
			user.setGender(sexType);
			user.setBirthDay(et_detailsBirth.getText().toString());
			user.setProfession(commonCode.getCodeValue());
			user.setHobbies(et_interest.getText().toString());
			user.setSignature(et_signature.getText().toString());
			user.setSchool(et_graduateSchool.getText().toString());
			user.setJob(et_company.getText().toString());
			if(StringUtil.isEmpty(user.getUserName())){
				showMsg("昵称不能为空！");
			} else if(StringUtil.isEmpty(user.getGender())){
				showMsg("性别不能为空！");
			} else {
				showLoadingProgressDialog(getResources().getString(R.string.loading));
				// The photo list and cur_CityId are sent along with the text fields copied above.
				new UserApi(context).updateUserInfo(user.getUserName(), user.getGender(),
						user.getBirthDay(),user.getProfession(),user.getHobbies(),user.getSignature(),
						user.getSchool(),user.getJob(),getUserImages(dataSource),cur_CityId,
						new MessageCallback() {
							@Override
							public void onMessage(BaseReponse response) {
								dismissLoadingProgressDialog();
								// On success the changed user goes back to the details screen.
								if(response.isCorrect()){
									ToastUtils.show(context, 
											getResources().getString(R.string.upload_succ));
									// The details screen reads this key in its onActivityResult
									// and redraws from it.
									setResult(RESULT_OK, new Intent().putExtra("intent_obj_update", user));
									finish();
								} else {
									ToastUtils.show(context, response.getResultDesc());
								}
							}
							@Override
							public void onFailure(int resultCode, Throwable t) {
								super.onFailure(resultCode, t);
								LogUtil.d(TAG, t.toString());
								// The loading dialog is also dismissed on failure, so it does not
								// stay on screen.
								dismissLoadingProgressDialog();
								ToastUtils.show(context,"访问出错，请检查网络或联系管理员！");
							}
				});
			}
		} else {
			showMsg("请选择职业！");
		}
	}

    private void getProfessionList(String type){
        new CommenApi(context).getCommonCode(type, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                LogUtil.d(TAG, response.getResult());
                tempSourceCodes = response.getObjectWithDataItems(CommonCode.class);
                // The codes are matched against the stored profession as soon as they arrive.
                initCurrentCommonCode(tempSourceCodes);
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                LogUtil.d(TAG, t.toString());
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        });
    }

    protected void initCurrentCommonCode(List<CommonCode> sourceCodes) {
        int size = sourceCodes.size();
        /** 根据用户当前职业初始化选中项 **/
        for (int i = 0; i < size; i++) {
            // The first code whose name equals the stored profession is selected. If none matches,
            // commonCode stays null and saving asks the user to pick a profession.
            if (StringUtil.equals(sourceCodes.get(i).getCodeName(), user.getProfession())) {
                commonCode = sourceCodes.get(i);
                currentPos = i;
                break;
            }
        }
    }

}
