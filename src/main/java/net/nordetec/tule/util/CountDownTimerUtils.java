/*
 * Runs a countdown on a view: startTimer builds a timer whose constructor disables the view at
 * once. Each tick rewrites the text with the seconds left, and on finish the timer sets the final
 * text and enables the view again.
 */
package net.nordetec.tule.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CountDownTimerUtils {


    public static void startTimer(long millisInFuture, long countDownInterval, View view, String duringDesc, String finishedDesc) {
        MyCountDownTimer myCountDownTimer=new MyCountDownTimer(millisInFuture,countDownInterval,view,duringDesc,finishedDesc);
        myCountDownTimer.start();
    }

    static class MyCountDownTimer extends CountDownTimer {
        private View view = null;
        private String duringDesc = "";
        private String finishedDesc = "";

        public MyCountDownTimer(long millisInFuture, long countDownInterval, View view, String duringDesc, String finishedDesc) {
            super(millisInFuture, countDownInterval);
            this.view=view;
            this.duringDesc=duringDesc;
            this.finishedDesc=finishedDesc;
            initView();
        }

        private void initView() {

            // Disabling in the constructor blocks the view before the first tick arrives.
            view.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms left shows 59; duringDesc needs one format
            // specifier that accepts a long, such as %d.
            long lastTime = millisUntilFinished / 1000;
            if (view instanceof TextView){
                ((TextView) view).setText(String.format(duringDesc,lastTime));
            }else if (view instanceof Button){
                ((Button) view).setText(String.format(duringDesc,lastTime));
            }
        }

        @Override
        public void onFinish() {
            if (view instanceof TextView){
                ((TextView) view).setText(finishedDesc);
            }else if (view instanceof Button){
                ((Button) view).setText(finishedDesc);
            }

            // The view is enabled again only when the countdown runs to its end.
            view.setEnabled(true);

        }


    }
}
