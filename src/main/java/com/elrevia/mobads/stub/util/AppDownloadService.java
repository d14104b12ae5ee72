/*
 * Downloads ad APKs through the system DownloadManager and drives each one through a listener
 * lifecycle. downloadAd records the DownloadAdInfo and fires onDownloadStart, then download
 * enqueues the file and maps the download id to its package and path. DownloadReceiver turns the
 * completion broadcast into onDownloadEnd, an install prompt and onInstallStart.
 * ApkInstallReceiver turns a package add or replace into onInstallEnd, and 5000 ms later into
 * onActiveApp if the app counts as first-active. Listeners are found by package name in a bounded
 * list, and all events except onDownloadStart and onActiveApp run in order on one background
 * thread.
 */
package com.elrevia.mobads.stub.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.pi.util.ApplicationHolder;
import com.elrevia.mobads.plugin.pi.util.async.Scheduler;
import com.elrevia.mobads.plugin.utils.AnalyticAdEventUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App 下载服务<br>
 *
 */
public final class AppDownloadService {

    /**
     * Built when the class is first used and needs the Application from ApplicationHolder. Any
     * failure in the constructor is only reported, which can leave downloadManager or apkDir null.
     */
    private static final AppDownloadService INS = new AppDownloadService();

    /**
     * 异步执行线程
     */
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor();


    public static AppDownloadService getINS() {
        return INS;
    }

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Caps the tracked ads; once the cap is reached the oldest entry is dropped, and its later
     * events find no listener.
     */
    private static final int MAX_DOWNLOAD_COUNT = 10;

    private DownloadManager downloadManager;

    private File apkDir;

    /**
     * Every access synchronizes on the list itself, because the caller thread and the executor
     * both touch it.
     */
    private final List<DownloadAdInfo> downloadAdInfoList = new LinkedList<>();

    /**
     * 存储已下载的文件路径
     */
    private final Map<String, String> did_apkfile = new ConcurrentHashMap<>();

    /**
     * 存储已下载的app[包名]
     */
    private final Map<String, String> did_pkg = new ConcurrentHashMap<>();

    private AppDownloadService() {
        try {
            downloadManager = (DownloadManager) ApplicationHolder.get().getSystemService(
                    Context.DOWNLOAD_SERVICE);
            apkDir = new File(ApplicationHolder.get()
                    .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apks");
            // Created up front; download recreates it if it has since been deleted.
            apkDir.mkdirs();
            //注册下载完成器
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            DownloadReceiver downloadReceiver = new DownloadReceiver();
            ApplicationHolder.get().registerReceiver(downloadReceiver, filter);
            //注册安装完成器
            ApkInstallReceiver apkInstallReceiver = new ApkInstallReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match none of them.
            packageFilter.addDataScheme("package");
            ApplicationHolder.get().registerReceiver(apkInstallReceiver, packageFilter);
        }
        catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    private void executeAsync(Runnable runnable) {
        try {
            executor.execute(runnable);
        }
        catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 按照包名查找
     */
    private DownloadAdInfo findByPkgname(String pkgname) {

        // Returns the first, oldest entry with that package, so when a package is listed twice the
        // earlier listener gets the events.
        if (TextUtils.isEmpty(pkgname)) {
            return null;
        }

        synchronized (downloadAdInfoList) {

            for (DownloadAdInfo downloadAdInfo : downloadAdInfoList) {
                if (pkgname.equals(downloadAdInfo.pkgname)) {
                    return downloadAdInfo;
                }
            }

            return null;
        }
    }

    /**
     * 异步下载
     */
    public void download(final String url, final String apkPackageName) {

        try {

            // The toast is posted before the argument checks, so it shows even when the request is
            // then rejected.
            Scheduler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = ApplicationHolder.get();
                    if (context != null) {
                        Toast.makeText(context, "开始在通知栏下载...", Toast.LENGTH_LONG).show();
                    }
                }
            });

            //检查参数
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(apkPackageName)) {
                YNLog.debug("download argument error.");
                return;
            }

            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }

            // Package a.b gives a.b_.apk, so repeated downloads of the same package target the
            // same file.
            final String apkName = apkPackageName + "_" + ".apk";
            final File apkFile = new File(apkDir, apkName);
            String apkDirPath = apkDir.getCanonicalPath();
            // Rejects names that resolve outside apkDir, such as a package containing ../.
            // Comparing with the directory plus a separator also keeps a sibling such as apks2
            // from passing.
            if (!apkFile.getCanonicalPath().startsWith(apkDirPath + File.separator)) {
                YNLog.debug("download argument error.");
                return;
            }

            executeAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                        request.setTitle(apkName);
                        request.setAllowedNetworkTypes(
                                DownloadManager.Request.NETWORK_MOBILE
                                        | DownloadManager.Request.NETWORK_WIFI);
                        request.setAllowedOverRoaming(true);
                        request.setAllowedOverMetered(true);
                        request.setMimeType(APK_MIME);
                        request.setNotificationVisibility(
                                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationUri(Uri.fromFile(apkFile));

                        // Both maps use this id as the key, so the completion receiver can recover
                        // the package and the file path.
                        long id = downloadManager.enqueue(request);
                        did_pkg.put(id + "", apkPackageName);
                        did_apkfile.put(id + "", apkFile.getAbsolutePath());
                        YNLog.debug("enqueue a download request.");
                    }
                    catch (Throwable e) {
                        ErrorReporter.report(e);
                    }

                }
            });
        }
        catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 下载广告APP
     */
    public void downloadAd(DownloadAdInfo info){
        try{
            //添加到下载列表
            synchronized (downloadAdInfoList){

                // At the cap the entry at index 0, the oldest, is evicted before the new one is
                // added, so the list never holds more than ten.
                if(downloadAdInfoList.size() >= MAX_DOWNLOAD_COUNT){
                    downloadAdInfoList.remove(0);
                }
                downloadAdInfoList.add(info);
            }

            // onDownloadStart fires on the caller's thread, even if download then rejects the url
            // or the package.
            if(null != info.listener){
                info.listener.onDownloadStart();
            }
            YNLog.debug("send downloadstart.");

            download(info.downloadUrl, info.pkgname);
        }
        catch (Throwable e){
            ErrorReporter.report(e);
        }
    }

    /**
     * Returns false when the id is unknown or the file is gone. It returns true only once the
     * install activity has been started.
     */
    private boolean installApk(long id) {
        try {

            String apkfilepath = did_apkfile.get(id + "");
            if (TextUtils.isEmpty(apkfilepath)) {
                return false;
            }

            File file = new File(apkfilepath);
            if (!file.exists()) {
                return false;
            }

            Uri uri;
            // From Android N a file: URI cannot be handed to another app, so a FileProvider URI
            // with authority <app package>.provider is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(ApplicationHolder.get(),
                        ApplicationHolder.get().getPackageName() + ".provider", file);
            }
            else {
                uri = Uri.fromFile(file);
            }
            if(uri != null && install(uri, downloadManager.getMimeTypeForDownloadedFile(id))){
                return true;
            }
        }
        catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 安装apk文件
     */
    private boolean install(@NonNull Uri uri, String mime) {
        try {
            // Uses the APK MIME type when DownloadManager reports none.
            String type = TextUtils.isEmpty(mime) ? APK_MIME : mime;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI from FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ApplicationHolder.get().startActivity(intent);
            YNLog.debug("request install success.");
            return true;
        }
        catch (Throwable e) {
            ErrorReporter.report(e);
            YNLog.debug("request install error.");
        }

        return false;
    }

    /**
     * 调度下载完成事件
     */
    private void scheduleDownloadFinishEvent(final String pkgname, final long id) {

        if(TextUtils.isEmpty(pkgname)){
            return;
        }

        executeAsync(new Runnable() {

            @Override
            public void run() {

                // The lookup goes by package rather than by download id, so it returns the oldest
                // tracked entry for that package.
                DownloadAdInfo downloadAdInfo = findByPkgname(pkgname);

                if (downloadAdInfo == null ) {
                    return;
                }

                if(downloadAdInfo.listener != null){
                    downloadAdInfo.listener.onDownloadEnd(did_apkfile.get(id + ""));
                }

                YNLog.debug("send downloadend.");
            }
        });
    }

    /**
     * 调度安装开始事件<br>
     * 安装包文件准备好<br>
     *
     * @param id DownloadManager 中的id
     */
    private void scheduleInstall(final long id) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                // onInstallStart is sent only when the installer activity was actually launched.
                if (installApk(id)) {
                    String pkg = did_pkg.get(id + "");

                    DownloadAdInfo downloadAdInfo = findByPkgname(pkg);

                    if (downloadAdInfo == null) {
                        return;
                    }

                    if(downloadAdInfo.listener != null){
                        downloadAdInfo.listener.onInstallStart();
                    }

                    YNLog.debug("send installstart.");

                }
            }
        });
    }

    /**
     * 调度安装完成事件<br>
     * 安装包安装完毕<br>
     *
     * @param pkgname 包名
     */
    private void scheduleInstallFinishEvent(final String pkgname) {

        if(TextUtils.isEmpty(pkgname)){
            return;
        }

        executeAsync(new Runnable() {
            @Override
            public void run() {

                DownloadAdInfo downloadAdInfo = findByPkgname(pkgname);

                if (downloadAdInfo == null) {
                    return;
                }

                if(downloadAdInfo.listener != null){
                    downloadAdInfo.listener.onInstallEnd();
                }

                YNLog.debug("send installend.");

                //5s之后判断是否发送active事件
                Scheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFirstActiveEvent(pkgname);

                    }
                },5000L);
            }
        });
    }

    /**
     * 发送激活事件<br>
     */
    private void sendFirstActiveEvent(String pkg){

        // Checked before the lookup, so a package that is not first-active never gets onActiveApp.
        final boolean isFirstActive = AnalyticAdEventUtil.isFirstActive(pkg,ApplicationHolder.get());

        if(isFirstActive){

            DownloadAdInfo downloadAdInfo = findByPkgname(pkg);

            if (downloadAdInfo == null) {
                return;
            }

            if(downloadAdInfo.listener != null){
                downloadAdInfo.listener.onActiveApp();
            }

            YNLog.debug("send active.");

        }

    }


    /**
     * 下载状态调度器<br>
     */
    private class DownloadReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            //获取下载任务的id
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            //检查是不是自己请求的安装包应用
            String pkg = did_pkg.get(id + "");

            // Completions for downloads this service did not enqueue have no package entry and are
            // ignored.
            if (TextUtils.isEmpty(pkg)) {
                YNLog.debug("not my app download id.");
                return;
            }

            YNLog.debug("my app download id,schedule install.");

            //推入调度器
            scheduleDownloadFinishEvent(pkg, id);
            scheduleInstall(id);
        }
    }

    /**
     * Apk 安装成功后处理<br>
     */
    private class ApkInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(
                    Intent.ACTION_PACKAGE_REPLACED)) {
                Uri data = intent.getData();
                if (data == null) {
                    return;
                }

                // For a package: URI the scheme-specific part is the package name.
                final String pkgname = data.getSchemeSpecificPart();

                YNLog.debug(pkgname + ":安装成功" + action);

                //推入调度器
                scheduleInstallFinishEvent(pkgname);

            }
        }
    }


    /**
     * 下载信息接口<br>
     */
    public interface DownloadLsn {

        //开始下载
        void onDownloadStart();

        //下载成功
        void onDownloadEnd(String apkPath);

        //开始安装
        void onInstallStart();

        //安装完成
        void onInstallEnd();

        //激活
        void onActiveApp();

    }

}
