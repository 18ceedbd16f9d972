/*
 * Shows a pull-to-refresh list of either the users the signed-in user follows or that user's fans,
 * switched by a radio group. The field Type picks the list: "1" means followed users and any other
 * value means fans. It starts from the "type" intent extra and is rewritten by onCheckedChanged.
 * Each switch calls getFocusFans, which asks UserApi.focusFans for that type. On a correct reply
 * it replaces the matching list and has setFocusAdapter build a fresh adapter over it.
 */
package net.nordetec.tule.activity.tab.personal;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.contacts.GroupBaseActivity;
import net.nordetec.tule.adapt.personal.MineFocusFansAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.Fans;
import net.nordetec.tule.model.user.Focus;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;

/**
 * 我的关注与粉丝列表
 */
public class MineFocusFansDetailsActivity extends GroupBaseActivity implements
		android.widget.RadioGroup.OnCheckedChangeListener {
	private RadioGroup mContactsAddRgp = null;
	private RadioButton rb_fansGroup, rb_focusGroup;
	/**
	 * Defaults to "1" (followed users) when the intent has no "type" extra; only "1" is tested, so
	 * "2" or anything else selects fans.
	 */
	private String Type = "1";
	private PullToRefreshListView pullListView;
	/**
	 * Both lists are replaced, not refilled, each time a reply arrives; each keeps its last
	 * contents while the other tab is shown.
	 */
	private List<Focus> FocusdataSource = new ArrayList<Focus>();
	private List<Fans> FansdataSource = new ArrayList<Fans>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.focus_fans_activity);
		if (getIntent().hasExtra("type")) {
			Type = getIntent().getStringExtra("type");
		}

		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsOperation();
		showDetailsTitle();
		hideDetailsRight();

		title.setText("粉丝关注");

		mContactsAddRgp = (RadioGroup) findViewById(R.id.rgb_focusfans);
		mContactsAddRgp.setOnCheckedChangeListener(this);
		rb_fansGroup = (RadioButton) findViewById(R.id.rb_fansGroup);
		rb_focusGroup = (RadioButton) findViewById(R.id.rb_focusGroup);
		// The listener is already attached here, so checking a button can itself reach
		// onCheckedChanged and request data before initView's own getFocusFans call.
		if (Type.equals("1")) {
			rb_focusGroup.setChecked(true);
		} else {
			rb_fansGroup.setChecked(true);
		}
		pullListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.pullToRefreshLV);

		pullListView.setOnItemClickListener(this);
		getFocusFans();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_fansGroup:
			Type = "2";
			getFocusFans();
			break;
		case R.id.rb_focusGroup:
			Type = "1";
			getFocusFans();
			break;
		}
	}
/**
 * Builds a new adapter on every call over whichever list Type currently selects, passing Type so
 * the adapter can tell the two kinds apart, then ends any running pull-to-refresh animation.
 */
private void setFocusAdapter(){
	
	if(Type.equals("1")){
		Log.d("设置关注数据", FocusdataSource.toString());
		adapter = new MineFocusFansAdapter(context,
				FocusdataSource,Type);
	}else{
		Log.d("设置粉丝数据", FansdataSource.toString());
		adapter = new MineFocusFansAdapter(context,
				FansdataSource,Type);
	}
	pullListView.setAdapter(adapter);
	pullListView.onRefreshComplete();
}
	/**
	 * The loading dialog opened here is dismissed in both callbacks, so every request closes its
	 * own dialog.
	 */
	private void getFocusFans() {

		showLoadingProgressDialog(getResources().getString(R.string.loading));

		UserApi userApi = new UserApi(context);
		userApi.focusFans(Type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d("aaaa", response.getResult());
				if (response.isCorrect()) {
					// Type is read when the reply arrives, not when the request was sent, so the
					// reply is stored into the list of whichever tab is selected at that moment.
					if (Type.equals("1")) {
						if (FocusdataSource != null
								&& !FocusdataSource
										.isEmpty()) {
							// The old list is emptied and the field then points at the newly
							// parsed list.
							FocusdataSource.clear();
						}
						FocusdataSource = response
								.getObjectWithDataItems(Focus.class);
						setFocusAdapter();
					} else {
						if (FansdataSource != null
								&& !FansdataSource
										.isEmpty()) {
							FansdataSource.clear();
						}
						FansdataSource = response
								.getObjectWithDataItems(Fans.class);
						setFocusAdapter();
					}

				} else {
					// On an incorrect reply only the server's description is shown; the list and
					// the adapter stay as they were.
					ToastUtils.show(context, response.getResultDesc());
				}

			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				// On a transport failure only the dialog is closed; the list is left unchanged and
				// no message is shown.
				dismissLoadingProgressDialog();
			}
		});

	}
}
