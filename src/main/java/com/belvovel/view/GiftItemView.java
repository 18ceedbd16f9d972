/*
 * A vertical banner showing one gift: avatar, sender name, a gift picture and text picked by type
 * code, and an "xN" count. setGift stores the gift and redraws; addNum adds to the count; show
 * makes the banner visible. The count label plays a shrink animation on each redraw and each
 * addNum. A shared Handler and Runnable hide the banner and reset the count 3 seconds after
 * scheduling. isShow tracks whether the banner is up, and any listener hears each animation start
 * and end.
 */
package com.belvovel.view;

import net.nordetec.tule.net.api.ApiConfig;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvovel.model.Gift;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;

public class GiftItemView extends LinearLayout {
    private ImageView avatar;
    private ImageView giftIv;
    private TextView name;
    private TextView giftName;
    private TextView giftNumTv;
    private Gift gift;
    private OnAnimatorListener onAnimatorListener;

    /**
     * onAnimationEnd receives the gift field as it is when the animation ends, so a gift set
     * during the 200 ms animation is the one reported.
     */
    public interface OnAnimatorListener {
        void onAnimationEnd(Gift gift);

        void onAnimationStart(Animator animation);
    }

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * refreshView sets this to gift.num, addNum adds to it, and the hide runnable sets it to 0.
     * Example: gift.num 1 followed by addNum(2) shows "x3".
     */
    private int giftNum = 1; //礼物的个数
    private boolean isShow = false;
    Handler handler = new Handler();

    /**
     * INVISIBLE keeps the banner's layout space. Because the count is reset to 0, the next addNum
     * without a new setGift counts from zero.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isShow = false;
            giftNum = 0;
            GiftItemView.this.setVisibility(INVISIBLE);
        }
    };


    private void init() {
        setOrientation(VERTICAL);
        setVisibility(INVISIBLE);//默认开始隐藏的
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        // With a null parent, the XML root's layout_* attributes are ignored, and addView gives
        // the child this vertical LinearLayout's defaults (match_parent width, wrap_content
        // height).
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_message, null, false);
        avatar = (ImageView) convertView.findViewById(R.id.avatar);
        giftIv = (ImageView) convertView.findViewById(R.id.gift_type);
        name = (TextView) convertView.findViewById(R.id.name);
        giftName = (TextView) convertView.findViewById(R.id.gift_name);
        giftNumTv = (TextView) convertView.findViewById(R.id.gift_num);
        addView(convertView);
    }

    public void setGift(Gift gift) {
        this.gift = gift;
        refreshView();
    }

    /**
     * Both axes go from twice the size back to normal together, at constant speed over the given
     * milliseconds.
     */
    public void scaleView(View view, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{2f, 1f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{2f, 1f});
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleY).with(scaleX);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onAnimatorListener != null) {
                    onAnimatorListener.onAnimationEnd(gift);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (onAnimatorListener != null) {
                    onAnimatorListener.onAnimationStart(animation);
                }
            }
        });
        animatorSet.start();
    }

    public void refreshView() {
        // Does not change visibility, so the banner appears only after show or addNum. Without a
        // gift, nothing is redrawn.
        if (gift != null) {
            giftNum = gift.num;
            // An empty or null image path falls back to the bundled author drawable instead of a
            // network load.
            if (!TextUtils.isEmpty(gift.img)) {
                ImageLoader.getInstance().displayImage(ApiConfig.BASE + gift.img, avatar, MyApplication.options);
            } else {
                avatar.setImageResource(R.drawable.author);
            }
            name.setText(gift.name);
            giftNumTv.setText("x" + gift.num);
            //根据礼物的类型 显示不同的礼物图片 礼物的名称
            showGifeImageView(gift.giftType, giftIv, giftName);
            //缩放动画效果
            scaleView(giftNumTv, 200);
        }
    }

    /**
     * 根据礼物的类型 显示不同的礼物图片 礼物的名称
     * @param iv_Gift
     * @param giftName
     */
    public void showGifeImageView(String type, ImageView iv_Gift, TextView giftName) {
        // A null or non-numeric type makes parseInt throw NumberFormatException. Codes outside 101
        // to 108 leave the previous picture and text in place; for example "109" changes nothing.
        int integer = Integer.parseInt(type);
        switch (integer) {
            case 101:
                iv_Gift.setImageResource(R.drawable.gift_101);
                giftName.setText("送了一辆现代");
                break;
            case 102:
                iv_Gift.setImageResource(R.drawable.gift_102);
                giftName.setText("送了一辆丰田");
                break;
            case 103:
                iv_Gift.setImageResource(R.drawable.gift_103);
                giftName.setText("送了一辆雷克萨斯");
                break;
            case 104:
                iv_Gift.setImageResource(R.drawable.gift_104);
                giftName.setText("送了一辆宝马");
                break;
            case 105:
                iv_Gift.setImageResource(R.drawable.gift_105);
                giftName.setText("送了一辆玛莎拉蒂");
                break;
            case 106:
                iv_Gift.setImageResource(R.drawable.gift_106);
                giftName.setText("送了一辆法拉利");
                break;
            case 107:
                iv_Gift.setImageResource(R.drawable.gift_107);
                giftName.setText("送了一辆兰博基尼");
                break;
            case 108:
                iv_Gift.setImageResource(R.drawable.gift_108);
                giftName.setText("送了一辆布加迪威航");
                break;
        }
    }

    //设置显示礼物的个数
    public void addNum(int num) {
        giftNum += num;
        giftNumTv.setText("x" + giftNum);
        scaleView(giftNumTv, 200);
        // Cancelling first means the hide time is counted from the latest addNum, so repeated
        // gifts keep the banner up. Example: calls 2 seconds apart keep it visible until 3 seconds
        // after the last one.
        handler.removeCallbacks(runnable);
        if (!isShow()) {
            show();
        }
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Schedules its own 3-second hide without removing earlier ones, so an older pending hide can
     * still fire first.
     */
    public void show() {
        isShow = true;
        this.setVisibility(VISIBLE);
        handler.postDelayed(runnable, 3000);//3秒后再取消
    }

    public boolean isShow() {
        return isShow;
    }

    public void setOnAnimatorListener(OnAnimatorListener onAnimatorListener) {
        this.onAnimatorListener = onAnimatorListener;
    }
}
