/*
 * Three panels share the screen: amount entry, order details and payment result, and show keeps
 * exactly one of them visible. Confirming an amount goes through showDetails, which stores the
 * price in money. The pay button then chains buyTLB and getTN with that money, keeping a loading
 * dialog open until a result or failure. Because the details panel pays whatever money last held,
 * EventPayRechargeActivity calls showDetails directly with its own total.
 */
package net.nordetec.tule.activity.tab.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;

/**
 * TLB recharge: the user enters an amount, checks the order and pays. Paying asks the server for
 * an order (buyTLB, answering orderId) and then for its UnionPay ticket (getTN, answering tn).
 * The app holds no UnionPay plugin, so a ticket only shows as an order waiting for payment.
 */
public class PersonalCenterUserRechargeActivity extends BaseActivity {
	private View llEnterMoney, llViewDetails, llFinishPayment;
	private EditText etRecharge;
	private TextView tvProductName, tvProductDesc, tvProductPrice, tvPaymentResult, tvPaymentDesc;
	/** The amount in yuan that the confirm button pays. */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_user_recharge_activity);
		// title is inherited and assigned here, so subclasses can set its text after
		// super.onCreate.
		title = (TextView) findViewById(R.id.tv_title);
		llEnterMoney = findViewById(R.id.ll_enterMoney);
		llViewDetails = findViewById(R.id.ll_viewDetails);
		llFinishPayment = findViewById(R.id.ll_finishPayment);
		etRecharge = (EditText) findViewById(R.id.et_recharge);
		tvProductName = (TextView) findViewById(R.id.tv_productName);
		tvProductDesc = (TextView) findViewById(R.id.tv_productDesc);
		tvProductPrice = (TextView) findViewById(R.id.tv_productPrice);
		tvPaymentResult = (TextView) findViewById(R.id.tv_paymentResult);
		tvPaymentDesc = (TextView) findViewById(R.id.tv_paymentDesc);
		UserInfo user = (UserInfo) getIntent().getSerializableExtra("intent_obj");
		// Shows the balance from getTlb only when the caller passed a UserInfo in "intent_obj".
		if (user != null)
			((TextView) findViewById(R.id.rl_user_have)).setText(user.getTlb());
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every click before the ids below are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_sure_recharge:
			String m = etRecharge.getText().toString().trim();
			// Accepts leading zeros, then one to six digits with no leading zero, so only 1 to
			// 999999. "0", "1.5" and "1234567" are all rejected.
			if (!m.matches("0*[1-9][0-9]{0,5}")) {
				showMsg("请输入充值金额");
				return;
			}
			// parseInt drops the leading zeros, so "00250" becomes "250". At most six digits keeps
			// the value well inside int.
			m = String.valueOf(Integer.parseInt(m));
			// The order is named as m coins, priced at m yuan, so one coin costs one yuan.
			showDetails("途乐币充值", m + "个途乐币", m);
			break;
		case R.id.btn_confirmPayment:
			pay();
			break;
		case R.id.btn_rechargeAgain:
			// The retry button goes back to the amount entry. EventPayRechargeActivity overrides
			// this to reopen the event details instead.
			show(llEnterMoney);
			break;
		default:
			break;
		}
	}

	/** Shows the order to confirm; price is the amount in yuan. */
	protected void showDetails(String name, String desc, String price) {
		money = price;
		tvProductName.setText(name);
		tvProductDesc.setText(desc);
		tvProductPrice.setText("¥" + price);
		show(llViewDetails);
	}

	/**
	 * Exactly one of the three panels is visible after each call.
	 */
	private void show(View panel) {
		llEnterMoney.setVisibility(panel == llEnterMoney ? View.VISIBLE : View.GONE);
		llViewDetails.setVisibility(panel == llViewDetails ? View.VISIBLE : View.GONE);
		llFinishPayment.setVisibility(panel == llFinishPayment ? View.VISIBLE : View.GONE);
	}

	private void showResult(String result, String desc) {
		tvPaymentResult.setText(result);
		tvPaymentDesc.setText(desc);
		show(llFinishPayment);
	}

	private void pay() {
		// The dialog stays open until paid refuses a step, the second step succeeds, or onFailure
		// runs.
		showLoadingProgressDialog(getString(R.string.loading));
		final UserApi api = new UserApi(context);
		api.buyTLB(money, new PayCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				if (!paid(response))
					return;
				// The orderId from the first response is captured for the getTN request and shown
				// again in the result.
				final String orderId = response.getStrWithKey("orderId");
				api.getTN(orderId, new PayCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						if (!paid(response))
							return;
						dismissLoadingProgressDialog();
						showResult("订单已生成，等待银联支付", "订单号：" + orderId + "\n交易流水号：" + response.getStrWithKey("tn"));
					}
				});
			}
		});
	}

	/** A refused step (an unpaid order) ends the wait and shows as a failed payment with the server's reason. */
	private class PayCallback extends MessageCallback {
		boolean paid(BaseReponse response) {
			if (response.isCorrect())
				return true;
			dismissLoadingProgressDialog();
			// Result code "100003" goes to loginAgain instead of the failure panel.
			if ("100003".equals(response.getResultCode()))
				loginAgain();
			else
				showResult("支付失败", response.getResultDesc());
			return false;
		}

		@Override
		public void onFailure(int resultCode, Throwable t) {
			// On a transport failure the dialog closes and a toast shows. The panels are left
			// unchanged, so the user can press pay again.
			super.onFailure(resultCode, t);
			dismissLoadingProgressDialog();
			ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
		}
	}
}
