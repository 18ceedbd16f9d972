/*
 * Shows the details of one new car picked in the list screen. onCreate reads the NewCar passed
 * under "intent_obj" to get its id, then carDetail requests the full record by that id. On success
 * the response replaces mCarNews, and setAdapterViewData fills the image carousel and the text
 * views from it. The intent has to carry that extra before the request runs, since carId comes
 * only from it.
 */
package net.nordetec.tule.activity.home.carnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.carnews.NewCar;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.widget.CarouselFigureView;

/**
 *    新车   >    详情
 * 
 */
public class NewCarDetailsActivity extends BaseActivity {
	private final String TAG = NewCarDetailsActivity.class.getSimpleName();

    private String carId;
    /**
     * Starts as the summary object from the intent and is replaced by the server record before the
     * views are filled.
     */
    private NewCar mCarNews = null;
    private CarouselFigureView cfView = null;

	private void init(){
		Intent mIntent = getIntent();
		// Without the extra, both carId and mCarNews stay null and the detail request is sent with
		// a null id.
		if(mIntent.hasExtra("intent_obj")){
			mCarNews = (NewCar) mIntent.getSerializableExtra("intent_obj");
			carId = mCarNews.getCarId();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_car_details_activity);
		init();
		initView();
	}

	private void initView() {
        // The AQuery helper must exist before setAdapterViewData runs, because every text field is
        // set through it.
        aQuery = new AQuery(this);
		detailsOperation =(LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsTitle();
		hideDetailsRight();
		hideDetailsOperation();
        cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		// The detail request starts only after all views are bound, since its callback writes into
		// them.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
        carDetail();
	}

	public void onClick(final android.view.View v) {
		// No ids are handled here; every click falls through to the base activity.
		switch (v.getId()) {
		
		default:
			super.onClick(v);
			break;
		}
	}

    /**
     * 设置页面数据
     */
    protected void setAdapterViewData() {
        // With no images the carousel is hidden. Otherwise it is given the image list and the
        // phone width, shows its text and hides its dots.
        if(mCarNews.getImages().isEmpty()){
            cfView.setVisibility(View.GONE);
        } else {
            cfView.setImagesRes(mCarNews.getImages(), ActivityUtils.getPhoneWidth(this));
            cfView.showText();
            cfView.hideDot();
        }

        ((AQuery) aQuery.id(R.id.tv_carName)).text(mCarNews.getCarType());
        ((AQuery) aQuery.id(R.id.tv_carEditor)).text(mCarNews.getEditor());
        ((AQuery) aQuery.id(R.id.tv_carCreateDate)).text(mCarNews.getCreateTime());

        ((AQuery) aQuery.id(R.id.tv_carDetailsProducer)).text(mCarNews.getCarMaker());
        ((AQuery) aQuery.id(R.id.tv_carDetailsBrandName)).text(mCarNews.getCarBrand());
        ((AQuery) aQuery.id(R.id.tv_carDetailsPublishTime)).text(mCarNews.getPublishTime());
        ((AQuery) aQuery.id(R.id.tv_carDetailsSeats)).text(mCarNews.getSeatCount());
        ((AQuery) aQuery.id(R.id.tv_carDetailsColor)).text(mCarNews.getColor());

        ((AQuery) aQuery.id(R.id.tv_carDetailsPrice_low)).text(mCarNews.getPrice_low());
        ((AQuery) aQuery.id(R.id.tv_carDetailsPrice_greate)).text(mCarNews.getPrice_high());
        ((AQuery) aQuery.id(R.id.tv_carDetailsEngine_low)).text(mCarNews.getEngine_low());
        ((AQuery) aQuery.id(R.id.tv_carDetailsEngine_greate)).text(mCarNews.getEngine_high());
        ((AQuery) aQuery.id(R.id.tv_carDetailsSpeed_low)).text(mCarNews.getGearBox_low());
        ((AQuery) aQuery.id(R.id.tv_carDetailsSpeed_greate)).text(mCarNews.getGearBox_high());
        ((AQuery) aQuery.id(R.id.tv_carDetailsOilWear_low)).text(mCarNews.getOilCost_low());
        ((AQuery) aQuery.id(R.id.tv_carDetailsOilWear_greate)).text(mCarNews.getOilCost_high());
        ((AQuery) aQuery.id(R.id.tv_carDetailsDriver_low)).text(mCarNews.getDrive_low());
        ((AQuery) aQuery.id(R.id.tv_carDetailsDriver_greate)).text(mCarNews.getDrive_high());
        ((AQuery) aQuery.id(R.id.tv_carDetailsFuelOil_low)).text(mCarNews.getOilType_low());
        ((AQuery) aQuery.id(R.id.tv_carDetailsFuelOil_greate)).text(mCarNews.getOilType_high());

        ((AQuery) aQuery.id(R.id.tv_detailContent)).text(mCarNews.getCarDesc());
    }


    /**
     * 新车详情<br/>
     */
    private void carDetail() {
        showLoadingProgressDialog(getString(R.string.loading));
        new CarNewApi(context).carDetail(carId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    // The fetched record replaces the intent's object, so every shown field comes
                    // from the server response. On an error result only a toast appears and the
                    // views keep their layout defaults.
                    mCarNews = (NewCar)response.getObjectWithItem(NewCar.class);
                    setAdapterViewData();
                } else {
                    ToastUtils.show(context, response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                dismissLoadingProgressDialog();
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        });
    }

}
