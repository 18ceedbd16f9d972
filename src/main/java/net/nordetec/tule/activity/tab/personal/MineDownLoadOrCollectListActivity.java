/*
 * Hub screen for the user's collections or downloads, split into four categories. dataType comes
 * from the intent, where "2" means collections and any other value means downloads; it picks the
 * title and is passed unchanged with a category code to the list screen.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.StringUtil;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;

public class MineDownLoadOrCollectListActivity extends BaseActivity {
    protected static final String TAG = MineDownLoadOrCollectListActivity.class
            .getSimpleName();
    /**
     * Stays "2" when the intent has no "intent_dataType" extra.
     */
    private String dataType = "2";  //2 收藏; 其他 下载
    private View rl_myEvent, bottom_line;

    private void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("intent_dataType")) {
            dataType = intent.getStringExtra("intent_dataType");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_download_and_collect_activity);
        init();
        initView();
    }

    private void initView() {
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        rightImage = (ImageView) findViewById(R.id.iv_rightImage);
        hideDetailsOperation();
        hideRightImage();
        hideDetailsRight();
        showDetailsTitle();

        rl_myEvent = findViewById(R.id.rl_myEvent);
        bottom_line = findViewById(R.id.bottom_line);
        initData();
    }

    private void initData() {

        // Any value other than "2" gets the download title.
        if (StringUtil.equals(dataType, "2")) {
            title.setText(getResources().getString(R.string.personal_center_my_collect));
        } else {
            title.setText(getResources().getString(R.string.personal_center_my_download));
        }
    }

    @Override
    public void onClick(View view) {
        // Here super.onClick runs before the category handling.
        super.onClick(view);
        switch (view.getId()) {
            // Rows map to category codes "1" to "4" in order: raider, road book, trip note, event.
            case R.id.rl_myRaider:
                TUIManager.toMinePublishOrCollectionUI(context, dataType, "1");
                break;
            case R.id.rl_myRoadBook:
                TUIManager.toMinePublishOrCollectionUI(context, dataType, "2");
                break;
            case R.id.rl_myTripNote:
                TUIManager.toMinePublishOrCollectionUI(context, dataType, "3");
                break;
            case R.id.rl_myEvent:
                TUIManager.toMinePublishOrCollectionUI(context, dataType, "4");
                break;
        }
    }
}
