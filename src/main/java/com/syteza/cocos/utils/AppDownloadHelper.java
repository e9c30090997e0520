/*
 * Downloads one URL to a file in the app's external files directory on an AsyncTask background
 * thread, and can resume a partial file already on disk. A caller constructs the helper and then
 * calls start(), which fixes the URL, listener and output file before execute(). onPreExecute
 * takes a partial wake lock, and onPostExecute or onCancelled releases it. pause, resume and
 * cancel flip volatile flags that the worker loop polls. On success a per-file preference can
 * launch the file as a package install. A static map can keep one helper per URL-derived file
 * name.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AppDownloadHelper extends AsyncTask<String,Integer,String> {
    /** 下载状态标记 **/
    private volatile boolean isCanceled = false, isPaused = false, isCompleted = false;

    private String mUrl = "";
    private File outputFile;
    private File outputDir;
    private Context mContext;

    /** app下载监听器 **/
    private AppDownLoadListener mDownLoadListener = null;
    /** 缓存所有的downloader，一个url只占有一个 **/
    public static HashMap<String, AppDownloadHelper> appDownloadHelpers = new HashMap<String, AppDownloadHelper>();
    /**
     * The first helper registered for a name wins, and later calls for the same name are ignored
     * instead of replacing it.
     */
    public static void PushDownloader(String url, AppDownloadHelper d) {
        String fn = getFileName(url);
        if(appDownloadHelpers.get(fn) == null) {
            appDownloadHelpers.put(fn, d);
        }
    }

    /**
     * The directory comes from GUtils.mContext and not from the context passed in here. That
     * passed context is used later for the wake lock and for launching the installer.
     */
    public AppDownloadHelper(Context context) {
        this.mContext = context;
        outputDir = getFileDir();
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
    }

    /** 获取文件目录 **/
    public static File getFileDir() {
        return new File(GUtils.mContext.getExternalFilesDir(null), "sitmps");
    }

    /** 获取文件名 **/
    public static String getFileName(String url) {
        // The same URL gives the same name, so a repeated download finds the earlier partial file
        // and resumes it.
        return GUtils.EncryptMD5(url);
    }
    /** 获取已下载文件大小 **/
    private static int getFileSize(File file) {
        // The size is taken from available() on a fresh stream. If the file is missing or
        // unreadable, the exception is caught and 0 is returned, which makes the download start
        // from scratch.
        int size = 0;
        try {
            FileInputStream in = new FileInputStream(file);
            size = in.available();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static interface AppDownLoadListener {
        public void onStart();
        public void onPause();
        public void onResume();
        public void onCancel();
        public void onProgress(int per);
        public void onFailed();
        public void onOK();
    };

    @Override
    protected String doInBackground(String... arg0) {
        InputStream is = null;
        RandomAccessFile output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setAllowUserInteraction(true);
            // This is -1 when the server sends no length. The later checks then skip the
            // already-complete shortcut and the progress reports, and the loop reads until end of
            // stream.
            final int length = connection.getContentLength();
            final int downloadSize = getFileSize(outputFile);
            if(length >= 0 && downloadSize >= length) {
                return "ok";
            }
            is = connection.getInputStream();
            output = new RandomAccessFile(outputFile, "rw");
            // Writing starts at the end of the existing data, so the bytes already on disk are
            // kept and extended.
            output.seek(downloadSize);
            byte buffer[] = new byte[10240];    // 10k
            int curSize = 0;
            // No Range is requested, so the server streams from byte 0. curSize counts every byte
            // read, and chunks that lie wholly inside the part already on disk are skipped without
            // writing.
            boolean hadLinked = false;
            while(!this.isCanceled) {
                // A pause holds the worker here in 500 ms sleeps. A cancel during a pause also
                // breaks out, because the outer loop checks isCanceled.
                while(this.isPaused && !this.isCanceled) {
                    Thread.sleep(500);
                }
                final int len = is.read(buffer);
                if(len < 0) {
                    break;
                }
                curSize += len;
                if(curSize <= downloadSize) {
                    continue;
                }
                // For the first chunk that crosses the resume point, only its tail is written.
                // Example: with 15000 bytes on disk and full 10240-byte reads, the first read
                // (curSize 10240) is skipped. The second read gives curSize 20480 and nExtra 5480,
                // so buffer bytes 4760 to 10239 are written.
                int nExtra = curSize-downloadSize;
                // When downloadSize is 0, nExtra equals curSize on every chunk, so the else branch
                // writes whole chunks from the start.
                if(downloadSize > 0 && !hadLinked) {
                    hadLinked = true;
                    output.write(buffer,len-nExtra,nExtra);
                } else {
                    output.write(buffer,0,len);
                }
                // Example: 5000 of 20000 bytes gives 25. This is reported only when the length is
                // known, because a length of -1 would give a negative percentage.
                int nProgress = (int)(curSize*100.0f/length);
                if(length > 0) {
                    publishProgress(nProgress);
                }
                // The loop stops once curSize reaches the advertised length. Otherwise it sleeps
                // 10 ms between chunks.
                if(length < 0 || curSize < length) {
                    Thread.sleep(10);
                } else {
                    break;
                }
            }
            // A cancelled run returns "no", so onPostExecute deletes the partial file and reports
            // onFailed after onCancel has already fired.
            return this.isCanceled ? "no" : "ok";
        } catch (Exception e) {
            e.printStackTrace();
            return "no";
        } finally {
            if(output!=null){
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *    开始下载
     */
    public void start(String url,AppDownLoadListener listener){
        start(url, listener, false);
    }
    
    /**
     *    开始下载
     *    @param willRedownload 如果文件存在，是否重新下载，如果为true，则先删除原文件，再重新下载
     */
    public void start(String url,AppDownLoadListener listener, Boolean willRedownload){
        // An empty URL returns before execute, so no listener callback fires at all.
        if(TextUtils.isEmpty(url)) return;
        this.mUrl = url;
        this.mDownLoadListener = listener;
        this.outputFile = new File(outputDir, getFileName(mUrl));
        if(willRedownload && outputFile.exists()) {
            outputFile.delete();
        }
        // An AsyncTask can be executed only once, so each helper instance serves a single start
        // call.
        this.execute();
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    /**
     * The listener hears onPause at once on the caller's thread. The worker notices the flag at
     * its next loop check, up to one chunk read later.
     */
    public void pause() {
        this.isPaused = true;
        if(this.mDownLoadListener!=null){
            mDownLoadListener.onPause();
        }
    }

    public void resume() {
        this.isPaused = false;
        if(this.mDownLoadListener!=null){
            mDownLoadListener.onResume();
        }
    }

    public boolean isCanceled() {
        return this.isCanceled;
    }

    /**
     * This sets only the polled flag and does not call AsyncTask.cancel. The task still runs to
     * onPostExecute, where the "no" result deletes the file.
     */
    public void cancel() {
        this.isCanceled = true;
        if(this.mDownLoadListener!=null){
            mDownLoadListener.onCancel();
        }
    }

    public boolean isCompleted() {
        return this.isCompleted;
    }

    /**
     *    删除文件
     */
    public boolean deleteFile() {
        try {
            if(this.outputFile != null) {
                return this.outputFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This runs only when the AsyncTask itself is cancelled, in place of onPostExecute. It
     * therefore has to release the wake lock taken in onPreExecute.
     */
    @Override
    protected void onCancelled() {
        this.isCanceled = true;
        mWakeLock.release();
        if(this.mDownLoadListener!=null){
            mDownLoadListener.onCancel();
        }
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(this.mDownLoadListener!=null){
            mDownLoadListener.onProgress(values[0]);
        }
        super.onProgressUpdate(values);
    }

    /**
     * Acquired in onPreExecute and released in exactly one of onPostExecute or onCancelled, which
     * keeps the CPU awake for the whole transfer.
     */
    private PowerManager.WakeLock mWakeLock;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        if(this.mDownLoadListener!=null){
            mDownLoadListener.onStart();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        this.isCompleted = true;
        mWakeLock.release();
        // "no" covers both exceptions and cancels, and the partly written file is discarded in
        // both cases.
        if(result.equals("no")){
            deleteFile();
            if(this.mDownLoadListener!=null){
                mDownLoadListener.onFailed();
            }
        }else{
            if(this.mDownLoadListener!=null){
                mDownLoadListener.onOK();
            }
            // The preference key is built from the file name and defaults to true, so a finished
            // download is opened for install unless that file's setting turns it off.
            boolean isopen = SPUtils.getSPValue(SPUtils.SPKDownFile(outputFile.getName()), true);
            // 根据设置决定是否自动打开安装
            if(isopen){
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // A plain file Uri is handed to the installer with the package-archive MIME
                    // type. Any failure to start the activity is caught and only logged.
                    intent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        super.onPostExecute(result);
    }
}
