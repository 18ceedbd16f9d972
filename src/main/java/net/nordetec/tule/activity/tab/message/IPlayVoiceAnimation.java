package net.nordetec.tule.activity.tab.message;

import android.widget.ImageView;

/**
 * 描述：播放音频回调
 */
public interface IPlayVoiceAnimation {
    /**
     * 播放动画
     * @param voiceImageId
     */
    public void ViewPlayAnim(final ImageView voiceImageId, final String url, final int isComMsg);
}
