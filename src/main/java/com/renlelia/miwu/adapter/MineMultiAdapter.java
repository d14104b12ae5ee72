/*
 * Drives a settings list with three row kinds keyed by item type: 0 is a link row, 1 a
 * notification switch and 2 a calendar-permission switch. The constructor maps each type to its
 * layout before any binding. Link rows open a URL or a nested SettingActivity. Switch rows show an
 * on or off image read from the current system state, and send taps to the AndPermission request
 * flow or to system settings intents.
 */
package com.renlelia.miwu.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.demo.hjj.library.utils.NetworkUtils;
import com.demo.hjj.library.utils.ToastUtils;
import com.renlelia.miwu.R;
import com.renlelia.miwu.activity.SettingActivity;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.view.MyViewHolder;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class MineMultiAdapter extends BaseMultiItemQuickAdapter<ConfigBean.NavBean.MeBean, MyViewHolder> {

    /**
     * Both calendar permissions are requested together. The switch counts as on only when both are
     * granted.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};

    public MineMultiAdapter(Context mContext, List<ConfigBean.NavBean.MeBean> data) {
        super(data);
        this.mContext = mContext;
        // Runs in the constructor so that every item type has a layout before the first bind.
        registerItemTypes();
    }

    @Override
    protected void convert(MyViewHolder baseViewHolder, ConfigBean.NavBean.MeBean item) {
        bindMenuItem(baseViewHolder, item);
    }

    protected void bindMenuItem(MyViewHolder holder, ConfigBean.NavBean.MeBean item) {
        // Types other than 0, 1 and 2 get no binding here.
        if (item.getItemType() == 0) {
            if (TextUtils.isEmpty(item.getIcon())) {
                holder.setGone(R.id.iv_img, false);
            } else {
                holder.setGone(R.id.iv_img, true);
                holder.setImageUrl(R.id.iv_img, item.getIcon());
            }
            holder.setText(R.id.tv_hint, item.getDescription());
            holder.setText(R.id.tv_text, item.getTitle());
            // The divider is hidden on the row at the last adapter position, as counted by
            // getItemCount.
            if (holder.getPosition() == getItemCount() - 1) {
                holder.setGone(R.id.thin_line, false);
            } else {
                holder.setGone(R.id.thin_line, true);
            }
            // The listener closes over the bound item, so each rebind replaces it with one for the
            // row's current data.
            holder.setOnClickListener(R.id.root_, v -> openMenuTarget(item, v));
        } else if (item.getItemType() == 2) {
            holder.setText(R.id.tv_text, item.getTitle());
            // The switch image is recomputed on every bind, so it follows permission changes made
            // outside the app once the row is rebound.
            boolean granted = NetworkUtils.hasPermission(mContext, Manifest.permission.WRITE_CALENDAR, "com.renlelia.miwu") && NetworkUtils.hasPermission(mContext, Manifest.permission.READ_CALENDAR, "com.renlelia.miwu");
            if (granted) {
                holder.setImageResource(R.id.take, R.drawable.off_open);
            } else {
                holder.setImageResource(R.id.take, R.drawable.off_shut);
            }
            holder.setOnClickListener(R.id.take, v -> requestCalendarPermission(holder, v));
        } else if (item.getItemType() == 1) {
            holder.setText(R.id.tv_text, item.getTitle());
            if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
                holder.setImageResource(R.id.take, R.drawable.off_open);
            } else {
                holder.setImageResource(R.id.take, R.drawable.off_shut);
            }
            holder.setOnClickListener(R.id.take, v -> openNotificationSettings(v));
        }
    }

    private void openMenuTarget(ConfigBean.NavBean.MeBean item, View v) {
        // Final items open their URL through LinkUtils with their title. Others open
        // SettingActivity for a sub-menu, passing the title and the item's id under the keys title
        // and fid.
        if (item.isIs_final()) {
            LinkUtils.open(mContext, item.getUrl(), item.getTitle());
        } else {
            Intent intent = new Intent(mContext, SettingActivity.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("fid", item.getId());
            mContext.startActivity(intent);
        }
    }

    private void requestCalendarPermission(MyViewHolder holder, View v) {
        boolean granted = NetworkUtils.hasPermission(mContext, Manifest.permission.WRITE_CALENDAR, "com.renlelia.miwu") && NetworkUtils.hasPermission(mContext, Manifest.permission.READ_CALENDAR, "com.renlelia.miwu");
        // When both permissions are already granted, the tap opens the app's permission settings
        // instead of requesting, because a granted permission can only be revoked there.
        if (granted) {
            AndPermission.permissionSetting(mContext).execute();
        } else {
            AndPermission
                    .with(mContext)
                    .permission(permissions)
                    .rationale((context, data, executor) -> onPermissionRationale(context, data, executor))
                    .onGranted(data -> {
                        // Only the tapped row flips to the on image, through the holder captured
                        // when its listener was set.
                        onPermissionGranted(holder, data);
                    })
                    .onDenied(data -> onPermissionDenied(data))
                    .start();
        }
    }

    private static void onPermissionRationale(Context context, List<String> data, RequestExecutor executor) {
        // The rationale step continues the request at once, without showing any explanation.
        executor.execute();
    }

    private static void onPermissionGranted(MyViewHolder holder, List<String> data) {
        ToastUtils.show("开启权限成功");
        holder.setImageResource(R.id.take, R.drawable.off_open);
    }

    private static void onPermissionDenied(List<String> data) {
        // Denial only shows a toast, and the switch image stays as it was.
        ToastUtils.show("获取权限失败，请打开权限！");
    }


    private void openNotificationSettings(View v) {
        boolean enabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        // Both branches open the same screen, so the tap leads to notification settings whether
        // notifications are on or off.
        if (!enabled) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.getPackageName());
                // The package name and uid go under both the platform extra keys and the
                // app_package and app_uid keys.
                intent.putExtra("android.provider.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);
                intent.putExtra("app_package", mContext.getPackageName());
                intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);
                intent.putExtra("app_package", mContext.getPackageName());
                intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            }
        }
    }

    public void clearItems() {
        // Empties the data list in place and redraws every row.
        getData().clear();
        notifyDataSetChanged();
    }

    private void registerItemTypes() {
        // Type 0 uses the plain settings row, and types 1 and 2 each get their own switch layout.
        addItemType(0, R.layout.item_setting);
        addItemType(1, R.layout.item_mine_power);
        addItemType(2, R.layout.item_mine_power_);
    }
}
