/*
 * Screen for filling in a user's profile: it fetches the current profile and the profession code
 * list, prepares a date dialog and a province/city wheel dialog, and submits the collected fields.
 * Choosing an avatar runs a photo pick, then a crop screen started with request code 100, then a
 * handler message that uploads the cropped file at once. Submit requires a profession code and a
 * non-empty crop path, so an avatar must be picked and cropped in this session before the profile
 * can be sent. Whether the occupation popup is open is kept in the selected flag of the arrow
 * view.
 */
package net.nordetec.tule.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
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
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

public class FirstPersonalCenterEditActivity extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener {
    private final String TAG = FirstPersonalCenterEditActivity.class.getSimpleName();
    private EditText et_detailsTitle; // 昵称控件
    private TextView tv_detailsBirth; // 生日控件
    private TextView et_detailsOccupation; // 职业控件
    private AngleHeadImageView iv_authorAvatar; // 头像控件
    private ImageView iv_up_down;
    /**
     * Gender code sent on submit: the male radio sets "1" and the female one "0". It starts at
     * "1", so submitting without touching either sends "1".
     */
    private String sexType = "1"; // 选择性别
    /**
     * Birthday text last confirmed in the date dialog, written as year-month-day without zero
     * padding.
     */
    private String data;// 选择日期
    private List<CommonCode> tempGenderCodes; // 性别代码List
    private List<CommonCode> tempSourceCodes; // 职业代码List
    /**
     * Selected profession, set either from the occupation list or by matching the logged-in user's
     * profession. Submit needs it with a non-empty code value.
     */
    private CommonCode commonCode;
    /**
     * month is held 1-based, unlike the picker and Calendar, which count from 0.
     */
    private int day, month, year; // 选择日期
    private Dialog dialog_select_data; // 选择日期对话框
    private Dialog dialog_select_area; // 选择地区对话框
    private UserInfo user;
    private DisplayImageOptions options; // 显示图片参数
    private PickImageManager mPickImageManager; // 获取和裁剪本地图片管理类
    private SelectPicPopupWindow menuWindow; // 选择图片弹出式对话框
    private String Gender; // 性别
    private String UserName; // 昵称
    int screenHeight; // 屏幕高度
    private EditText mPlaceEt = null; // 选择地区控件
    /**
     * City id from the last confirmed area choice; it stays empty if the area dialog is never
     * confirmed and is sent as is on submit.
     */
    private String cur_CityId = ""; // 当前选择地区
    /**
     * Image list passed through getUserImages as the images argument of the profile submit.
     */
    private List<BitmapImage> dataSource = new ArrayList<BitmapImage>(); // 图片列表
    /**
     * Path of the cropped avatar; it stays empty until the crop screen returns, and submit stops
     * with a message while it is empty.
     */
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_personal_center_edit_activity);
        // init starts the profile request and builds the photo menu and pick manager; initView
        // then wires the views, both dialogs and the profession request.
        init();
        initView();
    }

    private void init() {
        options = MyApplication.options; // 初始化显示图像参数
        getPersonalData(); // 获取资料数据
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // This activity is passed as the second argument, which matches onClick handling the
        // take-photo and pick-photo button ids.
        menuWindow = new SelectPicPopupWindow(FirstPersonalCenterEditActivity.this,
                FirstPersonalCenterEditActivity.this, "拍照", "从相册获取图片"); // 实例化SelectPicPopupWindow
        mPickImageManager = new PickImageManager(FirstPersonalCenterEditActivity.this); // 实例化PickImageManager
    }

    private void getPersonalData() {
        // On a correct response the profile is parsed into user and applied through
        // updateLocalUserInfo; otherwise the server's description is shown. Failures go only to
        // the base callback.
        new UserApi(context).getPersonalView(getLoginId(),
                new MessageCallback() {
                    @Override
                    public void onMessage(BaseReponse response) {
                        LogUtil.d(TAG, response.getResult());
                        if (response.isCorrect()) {
                            user = (UserInfo) response.getObjectWithItem(UserInfo.class);
                            // 初始化资料数据
                            updateLocalUserInfo(user);
                        } else {
                            ToastUtils.show(context, response.getResultDesc());
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, Throwable t) {
                        super.onFailure(resultCode, t);
                    }
                });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_detailsTitle = (EditText) findViewById(R.id.fp_et_detailsTitle);
        tv_detailsBirth = (TextView) findViewById(R.id.fp_tv_detailsBirth);
        et_detailsOccupation = (TextView) findViewById(R.id.fp_et_detailsOccupation);
        iv_authorAvatar = (AngleHeadImageView) findViewById(R.id.iv_authorAvatar);
        mPlaceEt = (EditText) findViewById(R.id.fp_et_addPlace);
        iv_up_down = (ImageView) findViewById(R.id.fp_iv_up_down);
        // The arrow's selected flag marks whether the occupation popup is open; starting it as
        // false lets the first tap open the popup.
        iv_up_down.setSelected(false);
        initSelectCity();
        initSelectData();
        // The "profession" code list arrives in getProfessionList's callback, which also
        // preselects the user's current profession.
        getProfessionList("profession");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_take_photo: // 拍照
                menuWindow.dismiss();
                // The capture file name is the current millisecond count plus .jpg, so each shot
                // gets a new name.
                mPickImageManager.pickImageFromCamera(System.currentTimeMillis() + ".jpg");
                break;
            case R.id.btn_pick_photo: // 相册
                menuWindow.dismiss();
                mPickImageManager.pickImageFromPhoto();
                break;
            case R.id.iv_authorAvatar: // 选择头像
                // The photo menu is shown at the bottom center of the window that holds the submit
                // button.
                menuWindow.showAtLocation(findViewById(R.id.fp_bt_Submit),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.fp_rb_sexman: // 设置性别
                sexType = "1";
                break;
            case R.id.fp_rb_sexwonman:
                sexType = "0";
                break;
            case R.id.fp_tv_detailsBirth: // 设置生日日期
                dialog_select_data.show();
                break;
            case R.id.fp_iv_addCity: // 选择地区
                dialog_select_area.show();
                break;
            case R.id.fp_et_detailsOccupation: // 显示职业列表
                // Taps are ignored while the popup is already open, so a second popup cannot be
                // opened on top of the first.
                if (!iv_up_down.isSelected())
                    showPopupPlaceView();
                break;
            case R.id.fp_bt_Submit: // 提交资料
                updateUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片裁剪用
        ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
        if (observer != null
                && ImageObserver.isCanObtainBitmap(observer)) {
            cropImageView(observer); // 回调启动裁剪界面
        }
        // Request code 100 is the crop screen from cropImageView. Its cropImagePath extra is
        // stored in path and handed to the handler, whose message 0 uploads it. Any exception
        // while reading the extra is printed, and the upload is skipped.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                path = data.getStringExtra("cropImagePath"); // 获取返回图片路径
                Message msg = mhandler.obtainMessage(0, path);
                mhandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param imageobserve 初始化裁剪界面图片
     */
    private void cropImageView(ImageObserver imageobserve) {
        Intent intent = new Intent(FirstPersonalCenterEditActivity.this, CropImageViewActivity.class);
        intent.putExtra("path", imageobserve.getUrl()); // 跳转裁剪界面显示图片
        // Request code 100 links the crop result to the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Message 0 carries the cropped image path as obj and starts the avatar upload; other what
     * values are ignored.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateUserInfoim((String) msg.obj);
                    break;
            }
        }
    };

    private void showPopupPlaceView() {
        // Marks the popup as open before it is shown; dismissPopupView clears the mark.
        iv_up_down.setSelected(true);
        View view = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_code, null);
        showPopupViewAtDown(findViewById(R.id.fp_et_detailsOccupation), view);
        lv_code = (ListView) view.findViewById(R.id.lv_code);
        lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                commonCode = (CommonCode) parent.getAdapter().getItem(position);
                et_detailsOccupation.setText(commonCode.getCodeName());
                // currentPos records the chosen row so that the next popup's adapter receives it.
                currentPos = position;
                dismissPopupView();
            }
        });
        // The adapter is built from tempSourceCodes when the popup opens, so it lists whatever the
        // profession request has stored by then.
        lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes, currentPos));
    }

    @Override
    protected void dismissPopupView() {
        super.dismissPopupView();
        // Every popup dismissal resets the arrow, which makes the occupation field open the popup
        // again on the next tap.
        iv_up_down.setSelected(false);
    }

    /**
     * 初始化日期选择框
     */
    private void initSelectData() {
        dialog_select_data = DialogUtils
                .getMiddleDialog(FirstPersonalCenterEditActivity.this);
        dialog_select_data.setContentView(R.layout.dialog_select_data);
        DatePicker fp_dp_date = (DatePicker) dialog_select_data
                .findViewById(R.id.fp_dp_date);
        TextView tv_dialogCancel = (TextView) dialog_select_data
                .findViewById(R.id.tv_dialogCancel);
        TextView tv_dialogConfirm = (TextView) dialog_select_data
                .findViewById(R.id.tv_dialogConfirm);
        // year, month and day start as the date the picker shows, so confirming without a change
        // writes that date.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker takes a 0-based month, hence month - 1; the listener converts back, so picker
        // index 0 is stored as month 1.
        fp_dp_date
                .init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int fp_year,
                                              int fp_monthOfYear, int fp_dayOfMonth) {
                        year = fp_year;
                        month = fp_monthOfYear + 1;
                        day = fp_dayOfMonth;
                    }
                });
        tv_dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_select_data.dismiss();
            }
        });
        tv_dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored values are joined without zero padding: year Y, month 3 and day 7
                // become Y-3-7 in both data and the birthday view.
                data = Integer.toString(year) + "-"
                        + Integer.toString(month) + "-"
                        + Integer.toString(day);
                tv_detailsBirth.setText(data);
                dialog_select_data.dismiss();
            }
        });

    }

    /**
     * 初始化地区选择框
     */
    private void initSelectCity() {
        dialog_select_area = DialogUtils
                .getMiddleDialog(FirstPersonalCenterEditActivity.this);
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

                // The dialog closes before the lookup, so the early return below leaves it
                // dismissed with the place text and city id unchanged.
                dialog_select_area.dismiss();
                int pCurrent = mViewProvince.getCurrentItem();
                int cCurrent = mViewCity.getCurrentItem();
                // The two wheel positions index matching structures: mProvinceDatas and
                // mCitisDatasMap give the display names, and mProvinces gives the city id at the
                // same positions.
                String province = mProvinceDatas[pCurrent];
                // A province with no city array in the map ends the confirm here.
                if (mCitisDatasMap.get(province) == null) return;
                String city = mCitisDatasMap.get(province)[cCurrent];
                cur_CityId = mProvinces.get(pCurrent).getCityList()
                        .get(cCurrent).getCityId();
                // The place field shows the province and city names joined by a hyphen; only the
                // id is sent on submit.
                mPlaceEt.setText(province + "-" + city);
            }
        });
        mViewProvince = (WheelView) dialog_select_area
                .findViewById(R.id.id_province);
        mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
        // 初始化地区数据
        initProvinceDatas();
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only province changes refresh the city wheel; changes on the city wheel reach this
        // method but do nothing.
        if (wheel == mViewProvince) {
            updateCities();
        }
    }

    /**
     * 提交修改的资料
     */
    private void updateUserInfo() {
        // The profession check runs first, so a missing code hides the other messages. After it,
        // name, birthday, gender and avatar path are checked in that order, and the first empty
        // one is reported.
        if (commonCode != null && !StringUtil.isEmpty(commonCode.getCodeValue())) {
            UserName = et_detailsTitle.getText().toString();
            Gender = sexType; // 性别
            String BirthDay = tv_detailsBirth.getText().toString();
            // Profession is sent as the displayed name, not the code value that the check above
            // requires.
            String Profession = et_detailsOccupation.getText().toString();
            // Hobbies, signature, school and job are always sent as empty strings from this
            // screen.
            String Hobbies = ""; // 兴趣爱好
            String Signature = ""; // 个性签名
            String School = ""; // 毕业院校
            String Job = "";
            if (StringUtil.isEmpty(UserName)) {
                showMsg("昵称不能为空！");
            } else if (StringUtil.isEmpty(BirthDay)) {
                showMsg("生日不能为空！");
            } else if (StringUtil.isEmpty(Gender)) {
                showMsg("性别不能为空！");
            } else if (StringUtil.isEmpty(path)) {
                showMsg("头像不能为空！");
            } else {
                // Both callbacks close the loading dialog before they show any toast.
                showLoadingProgressDialog(getResources().getString(R.string.loading));
                new UserApi(context)
                        .updateUserInfo(UserName, Gender, BirthDay, Profession, Hobbies, Signature, School, Job, getUserImages(dataSource), cur_CityId,
                                new MessageCallback() {
                                    @Override
                                    public void onMessage(BaseReponse response) {
                                        dismissLoadingProgressDialog();
                                        if (response.isCorrect()) {
                                            ToastUtils.show(context, "资料更改成功！");
                                            // On success the app goes to the home screen and this
                                            // activity finishes, so the user does not come back to
                                            // this form.
                                            ScreenManager.toHomeUI(context); // 到达主界面
                                            finish();
                                        } else {
                                            ToastUtils.show(context, response.getResultDesc());
                                        }
                                    }

                                    public void onFailure(int resultCode, Throwable t) {
                                        super.onFailure(resultCode, t);
                                        LogUtil.d(TAG, t.toString() + "22");
                                        dismissLoadingProgressDialog();
                                        ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
                                    }
                                });
            }
        } else {
            showMsg("请选择职业！");
        }
    }

    /**
     * 更新用户头像
     *
     */
    private void updateUserInfoim(final String userIcon) {
        // The cropped file is uploaded as soon as cropping returns, separately from the full
        // profile submit.
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        new UserApi(context)
                .updateUserInfo("tule", "1", new File(userIcon),
                        new MessageCallback() {

                            @Override
                            public void onMessage(BaseReponse response) {
                                dismissLoadingProgressDialog();
                                if (response.isCorrect()) {
                                    try {
                                        // The local file is decoded into the avatar view only
                                        // after the server accepts the upload. Decode errors are
                                        // printed, and the success toast still shows.
                                        iv_authorAvatar.setImageBitmap(BitmapUtils.getBitmapFromMobile(context,
                                                Uri.fromFile(new File(userIcon)), 300));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    ToastUtils
                                            .show(context,
                                                    getResources().getString(R.string.upload_succ));
                                } else {
                                    ToastUtils.show(context, response.getResultDesc());
                                }
                            }

                            @Override
                            public void onFailure(int resultCode, Throwable t) {
                                super.onFailure(resultCode, t);
                                LogUtil.d(TAG, t.toString());
                                dismissLoadingProgressDialog();
                                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
                            }
                        });
    }


    /**
     * 获取职业列表
     *
     * @param type
     */
    private void getProfessionList(final String type) {
        new CommenApi(context).getCommonCode(type,
                new MessageCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onMessage(BaseReponse response) {
                        super.onMessage(response);
                        LogUtil.d(TAG, response.getResult());
                        // The parsed list replaces tempSourceCodes, which the occupation popup
                        // reads when it opens.
                        tempSourceCodes = (List<CommonCode>) response.getObjectWithDataItems(CommonCode.class);
                        // Preselecting here lets submit pass the profession check without the user
                        // opening the list, as long as the profile already names a matching
                        // profession.
                        initCurrentCommonCode(tempSourceCodes);
                    }

                    @Override
                    public void onFailure(int resultCode, Throwable t) {
                        super.onFailure(resultCode, t);
                        LogUtil.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Scans for the first code whose name equals the logged-in user's profession. With no match,
     * commonCode and currentPos keep their earlier values.
     */
    protected void initCurrentCommonCode(List<CommonCode> sourceCodes) {
        int size = sourceCodes.size();
        for (int i = 0; i < size; i++) {
            // 登录用户的职业：资料请求可能晚于职业列表返回
            if (StringUtil.equals(sourceCodes.get(i).getCodeName(), getMe().getProfession())) {
                commonCode = sourceCodes.get(i);
                currentPos = i;
                break;
            }
        }
    }
}
