/*
 * Collects traveller names and card numbers for an event passed in by intent, then hands them with
 * a contact phone to EventPayRechargeActivity for payment. The layout has one main traveller
 * block, the fields ending in 3, plus two optional blocks that the add and delete buttons show and
 * hide. ShowCount, showLine1 and showLine2 together track which blocks are visible. Every count
 * change goes through mhandler, which refreshes the people count and the total price. On pay, the
 * visible blocks decide how many travellers are checked and packed into a JSON array string extra.
 */
package net.nordetec.tule.activity.tab;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.home.EventPayRechargeActivity;
import net.nordetec.tule.activity.setting.About_tuleUrl;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.ToastUtils;

/**
 * Acts as the click listener for every button wired in initView, with onClick dispatching by view
 * id.
 */
public class OrderInfosActivity extends FragmentActivity implements View.OnClickListener {
    //3个添加模块
    private RelativeLayout tipLayout1, tipLayout3, tipLayout2;
    //第一个布局的删除按钮
    private RelativeLayout ivDelete1;
    private RelativeLayout ivDelete2, ivAdd3;
    //显示的布局数量,默认1
    private int ShowCount = 1;
    private CheckBox mCheck;
    private LinearLayout lineXieyi;
    private Button mBtnPay;
    private EditText etName3, etName2, etName1;
    private EditText etCard3, etCard1, etCard2;
    private EditText etPhone;
    private ImageView ivShowAvatar;
    private TextView travelName;
    private TextView travelMoney;
    private TextView tvJoinNumber;
    /**
     * Visibility flags for tipLayout2 and tipLayout1; each add or delete branch changes one flag
     * together with ShowCount, and the add and pay branches pick their case from this pair.
     */
    private boolean showLine2 = false;
    private boolean showLine1 = false;
    /**
     * Set only by init from the "eventm" extra; onCreate and mhandler read it without a null
     * check, so the code relies on the starting intent carrying it.
     */
    private EventM event = null;
    /**
     * Copied from ShowCount after each add or delete; this is the value mhandler shows as the
     * people count.
     */
    private int joinNum = 1;
    List<Image> images = null;
    /**
     * Holds the last computed total, per-person cost times traveller count, and is written only by
     * mhandler.
     */
    private int money=1;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_infos);
        // init must load event before the lines below read it, and initView must bind the views
        // before text and images are set on them.
        init();
        initView();
        travelMoney.setText("¥"+event.getCostAverage());
        images = event.getImages();
        // The cover is the first event image, its relative URL prefixed with ApiConfig.BASE and
        // loaded by the shared ImageLoader with the application-wide display options.
        ImageLoader.getInstance().displayImage(ApiConfig.BASE+images.get(0).getImageUrl(),
                ivShowAvatar, MyApplication.options);
        travelName.setText(event.getTitle());
    }
    /**
     * Reads the serialized EventM under the key "eventm"; without that extra, event stays null.
     */
    private void init() {
        if(getIntent().hasExtra("eventm")){
            event = (EventM) getIntent().getSerializableExtra("eventm");
        }
    }
    /**
     * Binds every view the activity uses and registers this activity as click listener on the six
     * clickable ones; each tipLayout pairs with the name and card fields of the same number.
     */
    private void initView() {
        //btnPay 支付按钮
        mBtnPay = (Button) findViewById(R.id.btnPay);
        //添加1个人旅行者按钮
        ivAdd3 = (RelativeLayout) findViewById(R.id.add_line3);
        //删除2个人旅行者按钮
        ivDelete2 = (RelativeLayout) findViewById(R.id.delete_line2);
        //删除1个人旅行者的按钮
        ivDelete1 = (RelativeLayout) findViewById(R.id.delete_line1);
        //用户协议
        lineXieyi = (LinearLayout) findViewById(R.id.line_xieyi);
        // tipLayout3 is never hidden by this class, and its etName3/etCard3 fields hold the first
        // traveller in every payment case.
        tipLayout1 = (RelativeLayout) findViewById(R.id.input_order_info_line);
        tipLayout2 = (RelativeLayout) findViewById(R.id.input_order_info_line2);
        tipLayout3 = (RelativeLayout) findViewById(R.id.input_order_info_line3);
        //第一个人的名字
        etName1 = (EditText) findViewById(R.id.et_order_name1);
        etName2 = (EditText) findViewById(R.id.et_order_name2);
        etName3 = (EditText) findViewById(R.id.et_order_name3);
        etCard1 = (EditText) findViewById(R.id.et_order_card1);
        etCard2 = (EditText) findViewById(R.id.et_order_card2);
        etCard3 = (EditText) findViewById(R.id.et_order_card3);
        //手机号
        etPhone = (EditText) findViewById(R.id.et_order_phone);
        //旅行概要图片
        ivShowAvatar = (ImageView) findViewById(R.id.iv_travel_show);
        //返回键
        back = (ImageView) findViewById(R.id.back);
        mBtnPay = (Button) findViewById(R.id.btnPay);
        travelName = (TextView) findViewById(R.id.tv_show_travel);
        travelMoney = (TextView) findViewById(R.id.tv_show_money);
        tvJoinNumber = (TextView) findViewById(R.id.tv_join_number);
        //同意用户协议
        mCheck = (CheckBox) findViewById(R.id.cb_check_Box);
        mBtnPay.setOnClickListener(this);
        ivAdd3.setOnClickListener(this);
        ivDelete2.setOnClickListener(this);
        ivDelete1.setOnClickListener(this);
        lineXieyi.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                // Reports result code 2 to a caller that started this activity for a result.
                setResult(2);
                finish();
                break;
            //删第一个人添加旅行者
            case R.id.delete_line1:
                // Clearing the fields means that re-adding this block later shows empty inputs.
                etCard1.setText("");
                etName1.setText("");
                //改变第一个状态
                showLine1 = false;
                //减少布局显示个数-1
                ShowCount--;
                //隐藏第一个布局
                tipLayout1.setVisibility(View.GONE);
                // The new count travels both in joinNum and as the message's what value, which the
                // handler uses for the price. For example, deleting this block with three visible
                // leaves ShowCount 2, so the label shows 2.
                joinNum =  Integer.valueOf(ShowCount);
                mhandler.sendEmptyMessage(joinNum);
                break;
            //删除第二个人添加旅行者
            case R.id.delete_line2:
                //第二个输入框置空
                etCard2.setText("");
                etName2.setText("");
                //改变第二个状态
                showLine2 = false;
                //减少布局显示个数-1
                ShowCount--;
                //隐藏第二个布局
                tipLayout2.setVisibility(View.GONE);
                joinNum =  Integer.valueOf(ShowCount);
                mhandler.sendEmptyMessage(joinNum);
                break;
            //这里是添加按钮
            case R.id.add_line3:
                //如果现在有1个了
                if (ShowCount == 1) {
                    //判断第一、二个布局的显示情况
                    if (showLine1 == false && showLine2 == false) {
                        tipLayout2.setVisibility(View.VISIBLE);
                        showLine2 = true;
                        ShowCount++;
                        joinNum =  Integer.valueOf(ShowCount);
                        mhandler.sendEmptyMessage(joinNum);
                    }
                }
                else if (ShowCount == 2) {
                    if (showLine2 && !showLine1) {
                        tipLayout1.setVisibility(View.VISIBLE);
                        showLine1 = true;
                        ShowCount++;
                        joinNum =  Integer.valueOf(ShowCount);
                        mhandler.sendEmptyMessage(joinNum);
                    } else if (showLine1 && !showLine2) {
                        tipLayout2.setVisibility(View.VISIBLE);
                        showLine2 = true;
                        ShowCount++;
                        joinNum =  Integer.valueOf(ShowCount);
                        mhandler.sendEmptyMessage(joinNum);
                    }
                } else if (ShowCount == 3) {
                    // Three travellers is the cap, one per input block.
                    showMsg("同一个账号最多添加三个人");
                }
                break;
            case R.id.line_xieyi:
                //协议
                IntentUtils.startActivity(OrderInfosActivity.this, About_tuleUrl.class, "url",
                        "http://www.tripsite.example/xzj.html");
                break;
            //支付按钮
            case R.id.btnPay:
                //检查用户协议
                if (!mCheck.isChecked()) {
                    showMsg("请同意用户协议");
                    return;
                } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    showMsg("手机号码不能为空");
                    return;
                }

                //根据显示的布局判断是否为空
                Intent intent = new Intent(OrderInfosActivity.this, EventPayRechargeActivity.class);
                if (showLine1 == false && showLine2 == false) {
                    //需要人数1
                    if (!TextUtils.isEmpty(etName3.getText().toString()) && !TextUtils.isEmpty(etCard3.getText().toString())) {
                        // Builds a one-element array. The extras sent are eventm, phone, people
                        // (the array as a JSON string of objects with peopleName and peopleCard)
                        // and joinNumber.
                        JsonArray jsonArray = new JsonArray();
                        intent.putExtra("eventm", event);
                        String peopleName = etName3.getText().toString();
                        // The value read here comes from the card field and is stored as
                        // peopleCard.
                        String peoplePhone = etCard3.getText().toString();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("peopleName", peopleName);
                        jsonObject.addProperty("peopleCard", peoplePhone);
                        jsonArray.add(jsonObject);

                        intent.putExtra("phone", etPhone.getText().toString());
                        intent.putExtra("people", jsonArray.toString());
                        // joinNumber is a literal fixed per case, not read from ShowCount.
                        intent.putExtra("joinNumber",1);
                        startActivity(intent);
                    } else {
                        showMsg("请输入身份证和姓名");
                        return;
                    }
                } else if (showLine2 && !showLine1) {
                    //需要人数2
                    if (!TextUtils.isEmpty(etName3.getText().toString()) && !TextUtils.isEmpty(etCard3.getText().toString()) &&
                            !TextUtils.isEmpty(etName2.getText().toString()) && !TextUtils.isEmpty(etCard2.getText().toString())) {
                        intent.putExtra("eventm", event);
                        JsonArray jsonArray = new JsonArray();
                        String peopleName = etName3.getText().toString();
                        String peoplePhone = etCard3.getText().toString();
                        String peopleName2 = etName2.getText().toString();
                        String peoplePhone2 = etCard2.getText().toString();
                        // Index 0 takes the block-3 traveller and index 1 the block-2 traveller.
                        for (int i = 0; i < 2; i++) {
                            JsonObject jsonObject = new JsonObject();
                            if(i == 0){
                                jsonObject.addProperty("peopleName", peopleName);
                                jsonObject.addProperty("peopleCard", peoplePhone);
                            }else{
                                jsonObject.addProperty("peopleName", peopleName2);
                                jsonObject.addProperty("peopleCard", peoplePhone2);
                            }
                            jsonArray.add(jsonObject);
                        }
                        intent.putExtra("phone", etPhone.getText().toString());
                        intent.putExtra("people", jsonArray.toString());
                        intent.putExtra("joinNumber",2);
                        startActivity(intent);
                    } else {
                        showMsg("身份证和姓名不能为空");
                        return;
                    }
                } else if (showLine1 && !showLine2) {
                    //需要人数2
                    if (!TextUtils.isEmpty(etName3.getText().toString()) && !TextUtils.isEmpty(etCard3.getText().toString()) &&
                            !TextUtils.isEmpty(etName1.getText().toString()) && !TextUtils.isEmpty(etCard1.getText().toString())) {
                        intent.putExtra("eventm", event);
                        JsonArray jsonArray = new JsonArray();
                        String peopleName = etName3.getText().toString();
                        String peoplePhone = etCard3.getText().toString();
                        String peopleName2 = etName1.getText().toString();
                        String peoplePhone2 = etCard1.getText().toString();
                        // Same shape as the previous case, but the second traveller comes from
                        // block 1.
                        for (int i = 0; i < 2; i++) {
                            JsonObject jsonObject = new JsonObject();
                            if(i == 0){
                                jsonObject.addProperty("peopleName", peopleName);
                                jsonObject.addProperty("peopleCard", peoplePhone);
                            }else{
                                jsonObject.addProperty("peopleName", peopleName2);
                                jsonObject.addProperty("peopleCard", peoplePhone2);
                            }
                            jsonArray.add(jsonObject);
                        }
                        intent.putExtra("phone", etPhone.getText().toString());
                        intent.putExtra("people", jsonArray.toString());
                        intent.putExtra("joinNumber",2);
                        startActivity(intent);
                    } else {
                        showMsg("身份证和姓名不能为空");
                        return;
                    }
                } else if (showLine1 && showLine2) {
                    //需要人数3
                    if (!TextUtils.isEmpty(etName3.getText().toString()) && !TextUtils.isEmpty(etCard3.getText().toString()) &&
                            !TextUtils.isEmpty(etName1.getText().toString()) && !TextUtils.isEmpty(etCard1.getText().toString()) &&
                            !TextUtils.isEmpty(etName2.getText().toString()) && !TextUtils.isEmpty(etCard2.getText().toString())) {
                        intent.putExtra("eventm", event);
                        JsonArray jsonArray = new JsonArray();
                        String peopleName = etName3.getText().toString();
                        String peoplePhone = etCard3.getText().toString();
                        String peopleName2 = etName1.getText().toString();
                        String peoplePhone2 = etCard1.getText().toString();
                        String peopleName3 = etName2.getText().toString();
                        String peoplePhone3 = etCard2.getText().toString();
                        // Array order is block 3, then block 1, then block 2. For example, names
                        // A, B, C typed into blocks 3, 1, 2 give peopleName A, B, C in that order
                        // with joinNumber 3.
                        for (int i = 0; i < 3; i++) {
                            JsonObject jsonObject = new JsonObject();
                            if(i == 0){
                                jsonObject.addProperty("peopleName", peopleName);
                                jsonObject.addProperty("peopleCard", peoplePhone);
                            }else if(i == 1){
                                jsonObject.addProperty("peopleName", peopleName2);
                                jsonObject.addProperty("peopleCard", peoplePhone2);
                            }else{
                                jsonObject.addProperty("peopleName", peopleName3);
                                jsonObject.addProperty("peopleCard", peoplePhone3);
                            }
                            jsonArray.add(jsonObject);
                        }
                        intent.putExtra("phone", etPhone.getText().toString());
                        intent.putExtra("people", jsonArray.toString());
                        intent.putExtra("joinNumber",3);
                        startActivity(intent);
                    } else {
                        showMsg("身份证和姓名不能为空");
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every user-facing message goes through ToastUtils with this activity as context.
     */
    protected void showMsg(String str) {
        ToastUtils.showToast(this, str);
    }
    /**
     * Constructed as an activity field on the main thread, so it binds to that thread's looper and
     * runs each update after the current click handler returns.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            int i = msg.what;
            tvJoinNumber.setText(joinNum+"");
            // msg.what carries the traveller count; the per-person cost is turned into an int by
            // Integer.valueOf and multiplied. For example, a cost of 150 with what 2 gives money
            // 300, shown as ¥300.
            money = Integer.valueOf(event.getCostAverage())*i;
            travelMoney.setText("¥"+money);
        }
    };
}
