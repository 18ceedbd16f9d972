/*
 * Builds the app's dialogs: two themed dialogs set up through window attributes, a single-choice
 * list that fills an EditText, and a confirm-to-exit dialog that logs the user out. The exit path
 * calls the server first. Only after a correct response does it tear down the voice-call
 * components and the stored user info, then return to the login screen.
 */
package net.nordetec.tule.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import com.hisun.phone.core.voice.CCPCall;

import net.nordetec.tule.CVVHelper;
import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.LoginActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;

public class DialogUtils {


    public static Dialog getBottomDialog(Context context){
        Dialog dialog = new Dialog(context, R.style.ActionTheme);
        // Gravity is changed on the window's own attributes and then passed back through
        // onWindowAttributesChanged so the window applies it.
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = 80;
        dialog.onWindowAttributesChanged(localLayoutParams);
        dialog.getWindow().setSoftInputMode(18);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // This later call overrides the false set above, so the dialog closes on an outside touch
        // as well as on back.
        dialog.setCanceledOnTouchOutside(true);
        return  dialog;
    }

    public static Dialog getMiddleDialog(Context context){
        Dialog dialog = new Dialog(context, R.style.ActionTheme);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        dialog.onWindowAttributesChanged(localLayoutParams);
        dialog.getWindow().setSoftInputMode(18);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return  dialog;
    }

    public static void showDialog(final Context context, String title, final EditText et, final String[] strs) {
        AlertDialog.Builder bulder = new AlertDialog.Builder(context);
        // Item 0 starts checked. Picking an item writes that string into the EditText and closes
        // the dialog, while the cancel button has no listener and just closes it.
        bulder.setTitle(title).setSingleChoiceItems(strs, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        et.setText(strs[which]);
                        dialog.dismiss();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.cancel), null).show();

    }

    public static void createExitDialog(final Context context){
        AlertDialog.Builder builder = new  AlertDialog.Builder(context);
        builder.setTitle("退出");
        builder.setMessage("你确定要退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new UserApi(context).logOut(new MessageCallback(){
                    @Override
                    public void onMessage(BaseReponse response) {
                        super.onMessage(response);
                        // Teardown runs only for a correct logout response; otherwise the session
                        // is left as it was.
                        if(response.isCorrect()){
                            CVVHelper.getInstance().release();
                            CCPCall.shutdown();
                            MyApplication.getInstance().deleteUserInfo();
                            Intent intent = new Intent(context, LoginActivity.class);
                            // CLEAR_TOP removes activities above an existing LoginActivity in the
                            // task. The cast below means the context must be an Activity, whose
                            // screen is then finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                    }
                });

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public static void showOfflineDialog(){
    }

}
