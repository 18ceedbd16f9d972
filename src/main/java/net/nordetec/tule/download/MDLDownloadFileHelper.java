/*
 * Downloads files over HTTP on AsyncTask background threads. Each file is written to a ".temp"
 * file beside its target path and renamed when the whole stream has been read. A batch call starts
 * one task per image, and the shared counters len, curTask and currentProcent turn each task's
 * completion into a batch percentage. Results travel through publishProgress to onProgressUpdate
 * on the main thread, which calls the listener and handles the temp file.
 */
package net.nordetec.tule.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.inmovation.tools.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.model.Image;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.util.FileUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载文件帮助类，常用状态：下载成功，下载出错，下载中(含进度、文件大小)，取消下载
 * <p>
 * 下载：download
 * <p>
 * 取消下载：cancel
 * <p>
 * 当前进度百分百：getCurrentProcent
 * <p>
 */
public class MDLDownloadFileHelper {
    final static String TAG = "MBDownloadFileHelper";

    /**
     * Status codes sent as the first publishProgress value. onProgressUpdate reads the values
     * after it by code: an error message for DOWNLOAD_ERROR, current and total byte counts as Long
     * for DOWNLOAD_ING, and nothing for the other two.
     */
    final static int DOWNLOAD_ERROR = 1;
    final static int DOWNLOAD_ING = 2;
    final static int DOWNLOAD_COMPLETE = 3;
    final static int DOWNLOAD_CANCEL = 4;
    /**
     * The most recently started task, replaced on each download call. downloadTasks keeps every
     * task this instance started and is never cleared.
     */
    AsyncDownFileTask downloadTask = null;
    List<AsyncDownFileTask> downloadTasks = new ArrayList<AsyncDownFileTask>();

    /**
     * Batch state shared by all tasks. len is the list size from the batch call, and curTask
     * counts finished files; both are read and changed in onProgressUpdate on the main thread.
     */
    int len;
    int curTask = 0;
    int currentProcent;

    public MDLDownloadFileHelper() {

    }


    /**
     * An empty url or path fails at once through onFailure on the calling thread, before any task
     * is created.
     */
    public void download(String url, String filepath,
                         OnDownloadListener onDownloadListener) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "download url  is null ，stop download");
            if (onDownloadListener != null) {
                onDownloadListener.onFailure("download url  is null");
            }
            return;
        }
        if (TextUtils.isEmpty(filepath)) {
            LogUtil.d(TAG, "filename params is null");
            if (onDownloadListener != null) {
                onDownloadListener.onFailure("download filename params is null");
            }
            return;
        } else {
            LogUtil.d(TAG, "filepath params is :" + filepath);
            downloadTask = new AsyncDownFileTask(filepath, onDownloadListener);
            downloadTasks.add(downloadTask);
            downloadTask.execute(url);
        }
    }

    /**
     * 批量下载到指定路径
     */
    public void download(List<Image> urls, OnDownloadListener onDownloadListener) {
        // len is set before any task starts, so the percentage is ready when the first file
        // completes. An empty list starts nothing. The local filename comes from getImageUrl,
        // while the address fetched is getImageUrlAbs.
        len = urls.size();
        for (int i = 0; i < len; i++) {
            String filename = FileHelper.getFileNameFromUrl(urls.get(i).getImageUrl());
            String path = FileHelper.getDownloadFilePath(filename);
            download(urls.get(i).getImageUrlAbs(), path, onDownloadListener);
        }
    }


    /**
     * Every unfinished task started by this instance is cancelled; the listener hears it once,
     * through the last task.
     */
    public void cancel() {
        // Tasks that already finished return false from cancel(true) and are left alone. A stopped
        // task's temp file is deleted here, because a cancelled AsyncTask no longer delivers
        // publishProgress. The last task goes through onCancelDownload instead.
        for (AsyncDownFileTask task : downloadTasks)
            if (task != downloadTask && task.cancel(true))
                FileUtil.deleteFile(task.tempFilePath);
        if (downloadTask != null)
            downloadTask.onCancelDownload();
    }

    public int getCurrentProcent() {
        return currentProcent;
    }

    class AsyncDownFileTask extends AsyncTask<String, Object, Void> {
        OnDownloadListener onDownloadListener;
        String filepath = null;
        String tempFilePath;

        public AsyncDownFileTask(String filepath,
                                 OnDownloadListener onDownloadListener) {
            this.onDownloadListener = onDownloadListener;
            this.filepath = filepath;
            // The data only reaches filepath through the rename on DOWNLOAD_COMPLETE, after the
            // whole stream was read.
            tempFilePath = this.filepath + ".temp";
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (params == null || params.length < 1)
                publishProgress(DOWNLOAD_ERROR, "url params is null");

            if (TextUtils.isEmpty(filepath))
                publishProgress(DOWNLOAD_ERROR, "filename params is null");

            download(params[0]);
            return null;
        }

        /**
         * Runs on the caller's thread. cancel(true) interrupts the worker and makes isCancelled
         * true for the write loop. Then onProgressUpdate is called directly, because
         * publishProgress is no longer delivered once the task is cancelled.
         */
        public void onCancelDownload() {
            cancel(true);
            onProgressUpdate(DOWNLOAD_CANCEL);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            int actionid = (Integer) values[0];
            if (onDownloadListener == null) {
                LogUtil.d(TAG, "onDownloadListener is null");
                return;
            }

            switch (actionid) {
                case DOWNLOAD_ERROR:
                    FileUtil.deleteFile(tempFilePath);
                    String error = (String) values[1];
                    onDownloadListener.onFailure(error);
                    break;
                // Byte progress is only logged. The listener's download callback is driven by
                // completed-file counts instead.
                case DOWNLOAD_ING:
                    long currentSize = (Long) values[1];
                    long size = (Long) values[2];
                    LogUtil.d(TAG, "filesize:" + currentSize);
                    break;
                case DOWNLOAD_COMPLETE:
                    FileUtil.renameFile(tempFilePath, filepath);
                    // With len 4, the third completion gives 100 * 3 / 4 = 75. Multiplying before
                    // dividing keeps integer division from truncating to 0.
                    curTask++;
                    currentProcent = 100 * curTask / len;
                    onDownloadListener.download(currentProcent, curTask, len);
                    onDownloadListener.onComplete(curTask, len);
                    break;
                case DOWNLOAD_CANCEL:
                    LogUtil.d(TAG, "我取消");
                    FileUtil.deleteFile(tempFilePath);
                    onDownloadListener.onCanceled();
                    break;

            }
        }

        private void download(String url) {
            LogUtil.d(TAG, "download:" + url);

            // A new client is made for each task. Any status other than 200, including other 2xx
            // codes, is reported as DOWNLOAD_ERROR with the code in the message.
            HttpGet httpGet = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse;
            InputStream is;
            try {
                httpResponse = client.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    is = httpResponse.getEntity().getContent();
                    long fileSize = httpResponse.getEntity().getContentLength();
                    writeFile(is, fileSize);
                } else {
                    publishProgress(DOWNLOAD_ERROR,
                            "httpStatusCode:"
                                    + httpResponse.getStatusLine()
                                    .getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                publishProgress(DOWNLOAD_ERROR, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(DOWNLOAD_ERROR, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(DOWNLOAD_ERROR, e.getMessage());
            }
        }

        private void writeFile(InputStream downFileStream, long fileSize)
                throws IOException {
            FileOutputStream writer = null;
            long current = 0;
            byte[] buffer = new byte[8 * 1024];
            try {
                writer = new FileOutputStream(tempFilePath);
                int readCount = 0;
                // fileSize may be -1 when the response gives no length. It is only carried in the
                // update and logged, never checked.
                publishProgress(DOWNLOAD_ING, current, fileSize);
                while ((readCount = downFileStream.read(buffer)) != -1) {
                    // A cancelled task returns without DOWNLOAD_COMPLETE, so no rename happens.
                    // The finally block still closes the file, and the cancel path deletes the
                    // temp file.
                    if (isCancelled()) {
                        return;
                    }
                    writer.write(buffer, 0, readCount);
                    current += readCount;
                    publishProgress(DOWNLOAD_ING, current, fileSize);
                }
                publishProgress(DOWNLOAD_COMPLETE);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private int getProgress(long current, long fileSize) {
            long currentCompleted = 100L * current;
            int progress = (int) (currentCompleted / fileSize);
            return progress;
        }
    }


    /**
     * Most callbacks arrive on the main thread from onProgressUpdate. The exceptions are onFailure
     * for an empty url or path, which runs on the thread calling download, and onCanceled, which
     * runs on the thread calling cancel.
     */
    public interface OnDownloadListener {
        public void download(int proCurrent, long current, long fileSize);

        public void onFailure(String error);

        public void onComplete(int currTask, int len);

        public void onCanceled();
    }

}
