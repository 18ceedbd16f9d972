/*
 * Shows the about screen. Tapping the web address opens About_tuleUrl with a fixed address in its
 * "url" extra. Tapping the phone number opens the dialer with a fixed number, and the back control
 * closes the screen.
 */
package net.nordetec.tule.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.util.IntentUtils;

public class About extends BaseActivity implements View.OnClickListener{
	//返回键
	private TextView tv_back;
	private TextView url;
	private TextView phoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_left_menu);
		//设置标题
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText(getString(R.string.left_menu_about));
		//地址
		url = (TextView) findViewById(R.id.about_tv_url);
		//电话
		phoneNumber = (TextView) findViewById(R.id.about_tv_phoneNumber);
		
		url.setOnClickListener(this);
		phoneNumber.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view){
		// Lets BaseActivity handle the click first; the switch then adds this screen's own
		// targets.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.about_tv_url:
				// The key "url" must match the extra that About_tuleUrl reads.
				IntentUtils.startActivity(this, About_tuleUrl.class, "url", "http://www.company.example");
				break;
			case R.id.about_tv_phoneNumber:
				// ACTION_DIAL only fills in the dialer and does not place the call, so no call
				// permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:02100000000"));
				startActivity(intent);
				break;
			default:
				break;
			}
	}

}
