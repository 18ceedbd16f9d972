/*
 * Shows a trip note on the raider detail screen inherited from RaiderDetailsActivity. init sets
 * type to "3", and getRaiderDetail fetches by travelId through raiderApi, stores the parsed
 * TripNote in the inherited raider field and posts message 0 so that the parent's handler can
 * display it.
 */
package net.nordetec.tule.activity.home;

import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.TripNote;
import net.nordetec.tule.net.api.MessageCallback;

public class RaiderAndTripNoteDetailsActivity extends RaiderDetailsActivity {
	private final String TAG = RaiderAndTripNoteDetailsActivity.class.getSimpleName();	
	
	@Override
	protected void init() {
		type = "3";
	}

	@Override
	protected void getRaiderDetail(String travelId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		raiderApi.getDetail(travelId, new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				
				if(response.isCorrect()){					
					raider = (TripNote) response.getObjectWithItem(TripNote.class);
					mhandler.sendEmptyMessage(0);
				}else{
					// On an error result nothing is posted, so the screen stays unfilled.
					ToastUtils.show(RaiderAndTripNoteDetailsActivity.this, response.getResultDesc());
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(RaiderAndTripNoteDetailsActivity.this, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

}
