/*
 * Starts a batch attachment download after checking connectivity. With no network it only shows a
 * toast. On a non-WiFi connection it asks for confirmation unless the stored "Setting3GOr4G"
 * preference is checked; otherwise it opens the progress dialog at once. The caller's completion
 * listener is handed on to that dialog.
 */
package net.nordetec.tule.download;

import android.content.Context;
import android.content.DialogInterface;

import com.inmovation.tools.ToastUtils;

import java.util.List;

import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TcaAlert;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.util.HttpUtil;

/**
 * 附件下载调用help，建议直接调用此处方法即可
 *
 */
public class DownLoadHelper {

    /**
     * A null list is ignored without any message, so no toast, alert or dialog appears.
     */
    public static void downloadFile(final Context context,
                                    final List<Image> arr,
                                    final MDLOnDownloadCompleteListener onCompleteListener) {
        if(arr != null) {
            downloadTipWithoutWifi(context, arr, onCompleteListener);
        }

    }

    public static void downloadTipWithoutWifi(final Context context,
                                        final List<Image> arr,
                                        final MDLOnDownloadCompleteListener onCompleteListener) {
        if(!HttpUtil.isNetwork(context)) {
            ToastUtils.show(context, "当前网络不可用，请检查网络");
            return;
        }
        // On mobile data the dialog is only created inside the confirm button's listener, so
        // nothing starts until that button is tapped.
        if (!HttpUtil.isWiFiActive(context) && !BaseActivity.getPrefsCheckBoxState("Setting3GOr4G")) {
            TcaAlert.showAlert(context, "提示", "当前是2G/3G/4G网络是否继续下载", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MDLDownloadDialog.create(context)
                                    .setOnCompleteListener(onCompleteListener).show(arr, "批量下载");
                        }
                    });

        } else {
            // This builds the dialog exactly as the confirm branch does, with the same title and
            // listener.
            MDLDownloadDialog.create(context)
                    .setOnCompleteListener(onCompleteListener).show(arr, "批量下载");
        }
    }


}
