/*
 * Shows an app update prompt, then downloads, checks and installs the new APK. A tap on the update
 * button, or autoStart when the dialog is created, runs startDownload. startDownload reuses a
 * cached file whose MD5 matches, or else locks the dialog and streams the file on a background
 * thread. That thread reports to the handler with message codes: 1 carries a percent, 0 means the
 * file is ready and 3 means it failed. Code 0 dismisses the dialog and checks the MD5, package
 * name and signatures against the running app before opening the system installer. Code 3 restarts
 * the download once, then gives up with a toast.
 */
package com.renlelia.miwu.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.demo.hjj.library.utils.ToastUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.base.CommonDialog;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.Md5Utils;
import com.renlelia.miwu.model.VersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 升级提示，下载进度显示
 */

public class UpdateDialog extends CommonDialog {
    private static String TAG = "d";
    /**
     * Last percent computed by the download thread; it is also sent as arg1 in each progress
     * message.
     */
    private int progressValue;
    private TextView updateButton;
    private ImageView closeButton;
    private ProgressBar progressBar;
    /**
     * Built as APK_DIR plus the expected MD5 plus .apk, so a finished download for the same
     * version is found again and reused. It is set in startDownload and read by the download
     * thread and the handler.
     */
    private String apkPath;
    private File apkFile;
    private VersionBean versionBean;
    /**
     * Set when the end of the stream is reached; the loop also checks it after each write and
     * stops if it is already true.
     */
    private boolean downloadFinished;
    private TextView tipText, progressText;
    /**
     * When true, initViews starts the download without waiting for a button tap.
     */
    private boolean autoStart;
    private boolean retryEnabled = true;//下载失败时只自动重试一次

    public UpdateDialog(Builder builder, int themeResId, VersionBean bean, boolean autoStart) {
        super(builder, themeResId);
        versionBean = bean;
        this.autoStart = autoStart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tv_1);
        progressText = (TextView) findViewById(R.id.tv_2);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        updateButton = (TextView) findViewById(R.id.bt_update);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // With no version info the cancel settings of the base dialog are left unchanged.
        if (versionBean != null) {
            // isForce 0 lets the user close or cancel the prompt. Any other value hides the close
            // button and blocks the back key and outside taps, so updating is the only way
            // forward.
            if (versionBean.getIsForce() == 0) {
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                closeButton.setVisibility(View.VISIBLE);
            } else {
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                closeButton.setVisibility(View.GONE);
            }
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This runs after the views are found, because startDownload changes their visibility.
        if (autoStart) {
            startDownload();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping queued messages keeps messages the download thread has already sent from being
        // handled after the dialog closes.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    //开始下载
    private void startDownload() {
        // The result is not checked. If the directory cannot be made, opening the output file
        // throws and the download takes the failure path with code 3.
        ensureDirectory(AppConstants.APK_DIR);
        apkPath = AppConstants.APK_DIR + versionBean.getFile_md5() + ".apk";
        apkFile = new File(apkPath);
        // A cached file counts only when its computed MD5 equals the expected one; a partial or
        // stale file with that name is downloaded again and overwritten.
        if (apkFile.exists() && TextUtils.equals(Md5Utils.getFileMd5(apkPath), versionBean.getFile_md5())) {
            handler.sendEmptyMessage(0);//文件存在直接安装
        } else {
            // While downloading, the dialog cannot be closed by button, back key or outside tap;
            // it stays until the handler dismisses it.
            progressBar.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // Network and file I/O run off the handler's thread, and their results come back only
            // through handler messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(versionBean.getFileUrl());
                }
            }).start(); //下载开始
        }
    }

    //下载包
    private void downloadFile(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Asking for the identity encoding keeps the body uncompressed, so the Content-Length
            // used for progress matches the bytes actually read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int contentLenth = conn.getContentLength();
            try (InputStream inputStream = conn.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(apkPath)) {

                byte[] buffer = new byte[1024];
                int len;
                int totalLength = 0;
                while (true) {
                    len = inputStream.read(buffer);
                    totalLength += len;
                    // Example: for a 2048-byte body, a first read of 1024 bytes gives 1024 / 2048
                    // * 100 = 50.0, sent as 50.
                    float process = (float) totalLength / (float) contentLenth * 100;
                    progressValue = (int) process;
                    // A progress message goes out for every read, including the final read that
                    // returns no data.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progressValue;
                    handler.sendMessage(message);
                    // read returns -1 at end of stream. Code 0 is sent, the flag is set and the
                    // loop exits without writing.
                    if (len <= 0) {
                        handler.sendEmptyMessage(0);//下载完成界面更新
                        downloadFinished = true;
                        break;
                    }
                    fileOutputStream.write(buffer, 0, len);
                    if (downloadFinished) {
                        break;
                    }
                }
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //下载失败,只允许重试一次
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * dialog, and all view updates happen there rather than on the download thread.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://下载完成
                    // Dismissing first also clears any queued messages; the checks and install
                    // below still run after the dialog has closed.
                    dismiss();
                    Log.e(TAG, apkFile.getAbsolutePath());
                    //对比md5
                    String fileMd5 = Md5Utils.getFileMd5(apkPath);
                    // Both the MD5 check and the signature check must pass; on either mismatch
                    // only a log line is written and nothing is installed.
                    if (fileMd5.equals(versionBean.getFile_md5())) {
                        if (isSignedLikeApp(getContext(), apkFile.getAbsolutePath())) {
                            installApk(apkFile.getAbsolutePath(), getContext());
                        } else {
                            Log.e(TAG, "更新包签名与当前应用不一致，不安装");
                        }
                    } else {
                        Log.e(TAG, "更新md5不一致，不安装");
                    }
                    break;
                case 1://进度更新
                    int progress = msg.arg1;
                    // Values of 100 or more are not drawn, since the finished state is handled by
                    // code 0.
                    if (progress < 100) {
                        progressBar.setProgress(progress);
                        progressText.setText("已完成" + progress + "%");
                        tipText.setText("正在更新中...");
                    }
                    break;
                case 3://下载失败
                    // retryEnabled is cleared before restarting. The first failure downloads
                    // again, and a second failure shows upgrade_faield and dismisses the dialog.
                    if (retryEnabled) {
                        retryEnabled = false;
                        startDownload();
                    } else {
                        ToastUtils.show(getContext().getResources().getString(R.string.upgrade_faield));
                        dismiss();
                    }
                    break;

            }
        }
    };

    //安装应用
    public static void installApk(String filepath, Context context) {
        // Shows install_fail and returns when the path is null or empty, or when the file does not
        // exist; otherwise it hands the file to the system installer.
        if (filepath == null || TextUtils.isEmpty(filepath) || context == null) {
            ToastUtils.show(context.getResources().getString(R.string.install_fail));
            return;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            ToastUtils.show(context.getResources().getString(R.string.install_fail));
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // From Android N on, file URIs cannot be handed to other apps, so the file is shared
        // through FileProvider. FileProvider needs a provider registered under the package name
        // plus .fileprovider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // NEW_TASK lets the activity start from a non-Activity context such as the dialog's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加这一句表示对目标文件临时授权读取
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Below N a plain file URI is passed instead.
            if (file.exists()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                ToastUtils.show(context.getResources().getString(R.string.install_fail));
            }
        }
        context.startActivity(intent);
    }

    //校验安装包的包名和签名与当前应用一致
    private static boolean isSignedLikeApp(Context context, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES makes both lookups fill in signatures. An archive that cannot be
            // parsed, carries no signatures or declares another package name is rejected.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets ignores order and repeats: the new package passes only when it
            // carries exactly the same set of signatures as the installed app.
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //判断缓存文件夹是否存在，不存在创建
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        } else {
            return true;
        }
    }
}
