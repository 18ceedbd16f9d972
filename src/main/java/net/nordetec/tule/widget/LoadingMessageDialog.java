/*
 * Shows a centred loading dialog whose message can be set. Both constructors inflate the layout
 * right away and keep the message TextView, so setMessage works as soon as the dialog is built.
 * getInstance builds one with the MMTheme style, centres its window and keeps touches outside from
 * dismissing it.
 */
package net.nordetec.tule.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.nordetec.tule.R;

public class LoadingMessageDialog extends Dialog {
    ProgressBar pig;
    Context context;
    TextView tv_message;

    public LoadingMessageDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadingMessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Builds a new dialog on every call rather than sharing one.
     */
    public static LoadingMessageDialog getInstance(Context context) {
        LoadingMessageDialog progressDialog = new LoadingMessageDialog(context, R.style.MMTheme);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    private void initView() {
        setContentView(R.layout.loading_dialog_progress);
        tv_message = (TextView) findViewById(R.id.message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public void setMessage(String msg) {
        tv_message.setText(msg);
    }
}
