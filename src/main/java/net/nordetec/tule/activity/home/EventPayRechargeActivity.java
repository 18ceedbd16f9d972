/*
 * Reuses the recharge screen for an event order. onCreate builds the description and total from
 * the intent and opens the details panel straight away. The retry button reopens those same
 * details instead of the amount entry.
 */
package net.nordetec.tule.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.math.BigDecimal;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.personal.PersonalCenterUserRechargeActivity;
import net.nordetec.tule.model.EventM;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pays an event order from OrderInfosActivity: the cost per person times the travellers, through
 * the same UnionPay order as a TLB recharge. The travellers ("people", a JSON array of peopleName
 * and peopleCard) and the contact phone are shown with the order.
 */
public class EventPayRechargeActivity extends PersonalCenterUserRechargeActivity {
	private EventM event;
	private String desc, total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("活动支付");
		((Button) findViewById(R.id.btn_rechargeAgain)).setText("重新支付");
		event = (EventM) getIntent().getSerializableExtra("eventm");
		// joinNumber defaults to 1 when the intent carries no "joinNumber".
		int joinNumber = getIntent().getIntExtra("joinNumber", 1);
		StringBuilder names = new StringBuilder();
		try {
			// Malformed "people" JSON is logged, and the names gathered before the error are kept,
			// so desc is still built.
			JSONArray people = new JSONArray(getIntent().getStringExtra("people"));
			for (int i = 0; i < people.length(); i++)
				names.append(i == 0 ? "" : "、").append(people.getJSONObject(i).getString("peopleName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, two people A and B with phone P give "2人：A、B\n联系电话：P".
		desc = joinNumber + "人：" + names + "\n联系电话：" + getIntent().getStringExtra("phone");
		// With a cost of 50 for 3 people, the product 150 becomes 1.5E+2 after stripTrailingZeros,
		// and toPlainString turns it back into "150". A cost of 99.50 for 2 people gives "199".
		total = new BigDecimal(event.getCostAverage()).multiply(BigDecimal.valueOf(joinNumber))
				.stripTrailingZeros().toPlainString();
		showDetails(event.getTitle(), desc, total);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_rechargeAgain)
			showDetails(event.getTitle(), desc, total);
		else
			super.onClick(v);
	}
}
