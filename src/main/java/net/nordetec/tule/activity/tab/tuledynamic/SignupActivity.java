/*
 * Collects a signup form (name, age, city, phone, health note and sex) and submits it to the
 * server. onCreate binds the views and wires the button to saveCarRent. saveCarRent copies the
 * inputs into fields through setData, checks them in a fixed order, and only then sends them
 * through CarNewApi while a loading dialog shows. The callback closes the dialog, then opens
 * SignupSuccessActivity on a correct response or shows a toast otherwise.
 */
package net.nordetec.tule.activity.tab.tuledynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.home.HomePageItemBaseActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.MessageCallback;

public class SignupActivity extends HomePageItemBaseActivity {

	private Button bt_sigunp;
	private EditText et_sign_name, et_sign_age, et_sign_city, et_sign_phone,
			et_sign_healthy;
	private RadioButton rb_sign_male, rb_sign_girl;

	private String type, title, carType, rentType, price, carAge,
			driveDistance, address, carDesc, isTop, cityId;
	private List<File> carImage = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_signup_activity);
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_7_3));
		findViewById(R.id.iv_add).setVisibility(View.GONE);
		findViewById(R.id.iv_search).setVisibility(View.GONE);
		// Binds the form views. It must run after setContentView, and before the listener below
		// uses bt_sigunp.
		findViewById();
		bt_sigunp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCarRent();
			}
		});
	}

	/**
	 * A no-argument overload of the Activity method. Every call inside passes an int, so each one
	 * goes to the framework view lookup and does not recurse.
	 */
	private void findViewById() {
		bt_sigunp = (Button) findViewById(R.id.bt_sigunp);
		et_sign_name = (EditText) findViewById(R.id.et_sign_name);
		et_sign_age = (EditText) findViewById(R.id.et_sign_age);
		et_sign_city = (EditText) findViewById(R.id.et_sign_city);
		et_sign_phone = (EditText) findViewById(R.id.et_sign_phone);
		et_sign_healthy = (EditText) findViewById(R.id.et_sign_healthy);
		rb_sign_male = (RadioButton) findViewById(R.id.rb_sign_male);
		rb_sign_girl = (RadioButton) findViewById(R.id.rb_sign_girl);

	}

	// The signup form is sent through the car rent API, so its fields are
	// mapped onto the car rent parameters.
	private void setData() {
		type = "1";
		title = et_sign_name.getText().toString();
		carType = et_sign_healthy.getText().toString();
		driveDistance = et_sign_city.getText().toString();
		address = et_sign_phone.getText().toString();
		carDesc = "这车省油 省心";
		isTop = "0";
		cityId = "78";
		price = et_sign_age.getText().toString();
		carAge = "2";
		// If neither radio button is checked, the else branch runs, so an unset sex is sent as
		// "2".
		if (rb_sign_male.isChecked()) {
			rentType = "1";
		} else {
			rentType = "2";
		}

	}

	private void saveCarRent() {
		setData();
		// The checks stop at the first failure and show a single message, in this order: name,
		// health note, phone, address, age. For example, a seven-digit phone fails the length-11
		// test and no request is sent.
		if (StringUtil.isEmpty(title)) {
			showMsg("请输入姓名！");
		} else if (StringUtil.isEmpty(carType)) {
			showMsg("健康描述不能为空！");
		} else if (address.length() != 11) {
			showMsg("请输入正确的电话号码！");
		} else if (StringUtil.isEmpty(driveDistance)) {
			showMsg("请输入地址");
		} else if (StringUtil.isEmpty(price)) {
			showMsg("请输入年龄！");
		} else {
			showLoadingProgressDialog(getResources().getString(
					R.string.loading_publish));
			new CarNewApi(context).saveCarRent(type, "", title, carType,
					rentType, driveDistance, address, carDesc, isTop, null,
					cityId, price, carAge, new MessageCallback() {
						@Override
						public void onMessage(BaseReponse response) {
							dismissLoadingProgressDialog();
							// A response that arrives but is not correct keeps the user on the
							// form and shows the server's description.
							if (response.isCorrect()) {
								Intent intent = new Intent(SignupActivity.this,
										SignupSuccessActivity.class);
								startActivity(intent);
								// Finishing removes the form, so Back from the success screen
								// skips it.
								finish();
							} else {
								ToastUtils.show(context,
										response.getResultDesc());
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
	}

	/**
	 * Copies the raw drawable resource one byte at a time into a png file at the external storage
	 * root. It then appends that file to carImage whether or not the copy succeeded.
	 */
	private void inwrite() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"logo_guan" + ".png");
		InputStream is = getResources().openRawResource(R.drawable.tule512);
		OutputStream os;
		try {
			os = new FileOutputStream(file);
			int data = is.read();
			while (data != -1) {
				os.write(data);
				data = is.read();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		carImage.add(file);
	}
}
