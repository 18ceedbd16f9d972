/*
 * Shows a progress dialog for a batch download and routes the download helper's callbacks into its
 * views. create builds the layout through initView. show(list, title) starts every download and
 * then shows the dialog. The listener from setOnCompleteListener hears once the last file
 * finishes. The dialog's one button cancels the helper's tasks, and the helper's cancel callback
 * then closes the dialog.
 */
package net.nordetec.tule.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.List;

import net.nordetec.tule.model.Image;

/**
 * 附件下载进度框 dialog
 *
 */
public class MDLDownloadDialog {

    public static final String TAG = MDLDownloadDialog.class.getSimpleName();

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * One helper per dialog, so its cancel reaches only the tasks this dialog started.
     */
    MDLDownloadFileHelper download = new MDLDownloadFileHelper();

    ProgressBar pgb_percent;
    TextView txt_download_percent;
    TextView txt_download_size;

    Button cancelBtn;
    Context context;
    String filepath;

    MDLOnDownloadCompleteListener onCompleteListener;

    private MDLDownloadDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        initView();
    }

    public static MDLDownloadDialog create(Context context) {
        return new MDLDownloadDialog(context);
    }

    /**
     * Runs from the constructor, so the views exist before any download callback can write to
     * them.
     */
    public void initView() {

        LinearLayout view = new LinearLayout(context);
        view.setPadding(20, 15, 20, 10);
        view.setMinimumWidth(280);
        view.setOrientation(LinearLayout.VERTICAL);
        pgb_percent = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pgb_percent.setMinimumHeight(30);
        view.addView(pgb_percent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rl_download_size = new LinearLayout(context);
        rl_download_size.setOrientation(LinearLayout.HORIZONTAL);
        rl_download_size.setMinimumWidth(400);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.addView(rl_download_size, params);

        txt_download_percent = new TextView(context);
        // The same LayoutParams object is passed for the row and both text views, so its later
        // gravity and weight changes are seen by all three.
        params.gravity = Gravity.LEFT;
        rl_download_size.addView(txt_download_percent, params);

        txt_download_size = new TextView(context);
        params.weight = 1.0f;
        params.gravity = Gravity.LEFT;
        rl_download_size.addView(txt_download_size, params);
        txt_download_size.setGravity(Gravity.RIGHT);

        builder.setView(view);
        // Back presses and outside taps do not close the dialog. The button both cancels the
        // downloads and closes the dialog, since AlertDialog closes itself on a button click.
        builder.setCancelable(false);
        setTitle("下载附件");
        builder.setPositiveButton("取消", onCancelListener);
    }

    public void setTitle(String title) {
        this.builder.setTitle(title);
    }

    public void show() {
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void dismiss() {
        // a download may fail synchronously before the dialog has been shown
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * setTitle only changes the builder, so it must run before show() creates the dialog. The
     * downloads are started first, and their callbacks arrive later on the main thread.
     */
    public void show(List<Image> urls, String title) {
        setTitle(title);
        download(urls);
        show();
    }

    public MDLDownloadDialog setOnCompleteListener(MDLOnDownloadCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        return this;
    }

    private void download(List<Image> urls) {
        download.download(urls, new MDLDownloadFileHelper.OnDownloadListener() {

            @Override
            public void onFailure(String error) {
                ToastUtils.show(context, "下载失败");
                dismiss();
            }

            @Override
            public void onComplete(int currTask, int len) {
                // The helper passes finished files and batch size, so for three files this fires
                // only on the third completion (3 >= 3). It calls the listener without a null
                // check, so setOnCompleteListener must have been called by then.
                if (currTask >= len) {
                    onCompleteListener.onComplete("");
                    dismiss();
                }
            }

            @Override
            public void download(int progress, long currentSize, long size) {
                // For a batch the helper passes the batch percentage plus the finished and total
                // file counts, so after one of three files this shows 33% and "1/3".
                pgb_percent.setProgress(progress);
                txt_download_percent.setText(progress + "%");
                txt_download_size.setText(currentSize + "/" + size);
                LogUtil.d(TAG, "download File :" + progress);

            }

            @Override
            public void onCanceled() {
                LogUtil.d(TAG, "download File cancel");
                ToastUtils.show(context, "取消下载");
                dismiss();
            }
        });
    }

    private DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            cancelDownload();
        }
    };

    private void cancelDownload() {
        if (download != null){
           download.cancel();
        }
    }

}
