/*
 * Downloads an installer package on a worker thread, then either opens the system installer or
 * shows a failure toast. onStartCommand reads the URL extra and starts the thread, and download
 * writes the package under a fixed name. The result is posted through mHandler, which onCreate
 * ties to the main looper, so the toast and startActivity run on the main thread. Each request
 * then calls stopSelf with its own startId, which stops the service only when that id is the most
 * recent start.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包，下载完成后打开安装界面
 * 启动时传入 "downloadurl"(安装包地址)
 */
public class DownLoadService extends Service {

    /**
     * The fixed name means each download replaces the previous package file.
     */
    private static final String APK_NAME = "housing_platform.apk";

    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Results posted from the worker thread through this handler run on the main thread, where
        // a toast can be shown and an activity started.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing URL ends this start at once without starting a thread.
        final String url = intent == null ? null : intent.getStringExtra("downloadurl");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                // The download runs off the main thread because Android does not allow network I/O
                // on it; only the outcome comes back through the handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            install(apk);
                        } else {
                            Toast.makeText(DownLoadService.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        // Stopping with this start's id leaves the service running if a newer
                        // start has arrived since.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * 下载到应用的外部文件夹(不可用时用内部缓存文件夹)
     *
     * @return 下载好的文件，失败返回 null
     */
    private File download(String url) {
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // cache folder is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, APK_NAME);
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // A status other than 200 returns null before the file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A package that was only partly written is removed, so it is never handed to the
            // installer from here.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 打开系统安装界面
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because startActivity is called from a service and not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 及以上不能把 file:// 地址交给其他应用，通过 FileProvider 授权读取
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // The authority must match a provider declared in the manifest with the package name
            // plus ".fileprovider", or getUriForFile throws.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound, so it offers no binder.
        return null;
    }
}
