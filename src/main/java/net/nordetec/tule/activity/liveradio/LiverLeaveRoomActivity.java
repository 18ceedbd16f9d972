/*
 * Shown when a tapped anchor has no chat room. It loads the "otherUserIcon" extra, a path joined
 * onto ApiConfig.BASE, into the header image, and the close button finishes the screen.
 */
package net.nordetec.tule.activity.liveradio;

import net.nordetec.tule.net.api.ApiConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;

/**
 * 主播离开直播间
 */
public class LiverLeaveRoomActivity extends BaseActivity{
    private String avatar;
    private ImageView ivLiverHeader,ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liver_leave_room);
        avatar = getIntent().getStringExtra("otherUserIcon");
        ivLiverHeader = (ImageView) findViewById(R.id.iv_liver_author);
        ivBack = (ImageView) findViewById(R.id.iv_btn_close);
        // Without the extra, the header keeps the image from the layout.
        if (avatar !=null){
            ImageLoader.getInstance().displayImage(ApiConfig.BASE+avatar, ivLiverHeader, MyApplication
                .options);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
