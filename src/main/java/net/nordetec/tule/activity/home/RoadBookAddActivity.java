/*
 * Collects a title and theme for a road note and saves them through RoadBookApi, either as a new
 * entry or as an edit of a RoadNote passed in the intent. onCreate runs init before initView, so
 * the extras are already read when initTitle picks the heading from type and initData pre-fills
 * the fields for an edit. Tapping tv_right checks both fields, copies them into the note and calls
 * save with operateType and travelId. A new entry then opens the pointer screen with the travelId
 * the server returned, while an edit just closes.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RoadBookApi;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadBookAddActivity extends BaseActivity {
	protected static final String TAG = RoadBookAddActivity.class.getSimpleName();
	
	/**
	 * Null means create mode: onClick sends taps on tv_right to nextPage while it is null and to
	 * editPublishRoadBook once it is set.
	 */
	private RoadNote mLatestRoadBook = null;

	private String operateType = "1"; // 操作类型（1：新增 2：编辑）
	/**
	 * Stays empty for a new entry and takes the edited note's id in init; both save calls pass it
	 * unchanged.
	 */
	private String travelId = "";
	/**
	 * Null unless the intent carries intent_type; "2" selects the road_book_add_title heading, and
	 * any other value, null included, selects the trinote title.
	 */
	protected String type;

	private EditText mRoadBookTitleEt = null;
	private EditText mRoadBookThemeEt = null;
	

	private void init() {
		Intent intent = getIntent();

		// An edit object switches the screen to edit mode: its travelId is kept for the save
		// request and operateType becomes "2".
		if (intent.hasExtra("intent_edit_obj")) {
			mLatestRoadBook = (RoadNote) intent.getSerializableExtra("intent_edit_obj");
			travelId = mLatestRoadBook.getTravelId();
			operateType = "2";
		}

		if (intent.hasExtra("intent_type")) {
			type = intent.getStringExtra("intent_type");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_book_add_activity);
		init();
		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);

		mRoadBookTitleEt = (EditText) findViewById(R.id.et_addTitle);
		mRoadBookThemeEt = (EditText) findViewById(R.id.et_addTheme);
		// initActionBar sets tv_right to the next-step label first, so initData can overwrite it
		// with the edit label when a note was passed in.
		initActionBar();
		initTitle();
		initData();
	}

	private void initData() {
		if (mLatestRoadBook != null) {
			right.setText(getString(R.string.personal_center_details_edit));
			editAdapterView();
		}
	}

	private void editAdapterView() {
		right.setText(getString(R.string.personal_center_details_edit));

		mRoadBookTitleEt.setText(mLatestRoadBook.getTitle());
		mRoadBookThemeEt.setText(mLatestRoadBook.getContent());
	}

	protected void initTitle() {
		if (StringUtil.equals("2", type)) {
			// 攻略
			title.setText(getString(R.string.road_book_add_title));
		} else {
			// 游记
			title.setText(getString(R.string.trinote_book_add_title));
		}
	}

	private void initActionBar() {
		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();

		right.setText(getString(R.string.btn_next));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_right:
			if (mLatestRoadBook == null) {
				nextPage();
			} else {
				editPublishRoadBook();

			}

			break;
		}

		// The base handler runs after the local switch for every click, taps on tv_right included.
		super.onClick(v);
	}

	/**
	 * 提交至下一页面进行编辑
	 */
	private void nextPage() {
		// Checking stops at the first empty field, title before theme, and no request is sent
		// until both are filled.
		if (StringUtil.isEmpty(mRoadBookTitleEt.getText().toString())) {
			showMsg("请填入标题");
		} else if (StringUtil.isEmpty(mRoadBookThemeEt.getText().toString())) {
			showMsg("请填入主题");
		} else {
			if (mLatestRoadBook == null) {
				mLatestRoadBook = new RoadNote();
			}
			mLatestRoadBook.setTitle(mRoadBookTitleEt.getText().toString());
			mLatestRoadBook.setContent(mRoadBookThemeEt.getText().toString());

			showLoadingProgressDialog(getString(R.string.loading));
			// The fourth argument is an empty list in both save calls, so only title, theme, type,
			// operateType and travelId carry data.
			new RoadBookApi(context).save(mLatestRoadBook.getTitle(), mLatestRoadBook.getContent(), type, new ArrayList<>(), operateType, travelId, new MessageCallback() {
				@Override
				public void onMessage(BaseReponse response) {
					dismissLoadingProgressDialog();
					if (response.isCorrect()) {
						try {
							// The result string is parsed as JSON for the travelId the server
							// assigned, which the pointer-editing screen needs. If parsing fails,
							// the stack trace is printed and the activity stays open with the
							// dialog already dismissed.
							mLatestRoadBook.setTravelId(new JSONObject(response.getResult()).getString("travelId"));
							TUIManager.toModifyRoadNotePointerUI(context, null, mLatestRoadBook, type);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();

						}
					} else {
						showMsg(response.getResultDesc());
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
	}

	/**
	 * Uses the same checks and request as nextPage, but for an existing note: operateType is "2"
	 * from init, and on success the screen only shows the modify-success message and finishes.
	 */
	private void editPublishRoadBook() {
		if (StringUtil.isEmpty(mRoadBookTitleEt.getText().toString())) {
			showMsg("请填入标题");
		} else if (StringUtil.isEmpty(mRoadBookThemeEt.getText().toString())) {
			showMsg("请填入主题");
		} else {
			if (mLatestRoadBook == null) {
				mLatestRoadBook = new RoadNote();
			}
			mLatestRoadBook.setTitle(mRoadBookTitleEt.getText().toString());
			mLatestRoadBook.setContent(mRoadBookThemeEt.getText().toString());

			showLoadingProgressDialog(getString(R.string.loading));
			new RoadBookApi(context).save(mLatestRoadBook.getTitle(), mLatestRoadBook.getContent(), type, new ArrayList<>(), operateType, travelId, new MessageCallback() {
				@Override
				public void onMessage(BaseReponse response) {
					dismissLoadingProgressDialog();
					if (response.isCorrect()) {
						showMsg(getString(R.string.modify_succ));
						finish();
					} else {
						showMsg(response.getResultDesc());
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
	}
}
