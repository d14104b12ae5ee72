/*
 * Looks up an open coin task of a requested type through CoinManager, fetches one ad for it
 * through AdManager, and submits finished tasks back in one batch. fetchTaskAd runs its SDK calls
 * on the calling thread and returns an AsyncResult that already holds either an (ad, task) pair or
 * an error message, so each failure, including a thrown Throwable, ends as an error text rather
 * than an exception. submitTasks returns nothing and only logs how each item went. Both methods
 * build a CoinRequestInfo from the same account id and login key, and both managers are fixed at
 * construction.
 */
package com.elrevia.mobads.plugin.sdkimpl.btm;

import android.os.Bundle;
import android.util.Pair;

import com.elrevia.mobads.plugin.config.PluginConfig;
import com.elrevia.mobads.plugin.pi.util.async.AsyncResult;
import com.elrevia.mobads.plugin.report.ErrorReporter;
import com.elrevia.mobads.plugin.sdkimpl.AdSdkImpl.LoggerHolder;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.SubmitResultItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CoinTaskService {

  private CoinManager coinManager;
  private AdManager   adManager;

  public CoinTaskService(CoinManager coinManager, AdManager adManager) {
    this.coinManager = coinManager;
    this.adManager = adManager;
  }

  // 获取指定类型的任务广告
  public AsyncResult<Pair<StyleAdEntity, CoinTask>> fetchTaskAd(String accountId, String loginKey, int taskType) {
    // No step here waits on a callback: GetTasks and the ad fetch hand their data back directly,
    // so setResult or setError has already been called on the returned object.
    AsyncResult<Pair<StyleAdEntity, CoinTask>> asyncResult = new AsyncResult<>();

    try {
      CoinRequestInfo requestInfo = new CoinRequestInfo();
      requestInfo.accountId = accountId;
      requestInfo.loginKey = loginKey;

      ArrayList<CoinTaskType> tmsdkTaskType = new ArrayList<>();
      Coin tmsdkCoin = new Coin();

      // The empty list and Coin passed in are read afterwards as the call's output. Only a return
      // code of 0 counts as success; any other code becomes the error text, e.g. -1 gives "btmsdk
      // GetTasks ErrorCode:-1".
      int retCode = coinManager.GetTasks(requestInfo, null, tmsdkCoin, tmsdkTaskType);

      if (retCode == 0) {
        if (!tmsdkTaskType.isEmpty()) {
          CoinTaskType firstTaskType = null;
          // Takes the first type group whose task_type equals the requested taskType; later groups
          // with the same type are ignored.
          for (CoinTaskType coinTaskType : tmsdkTaskType) {
            if (coinTaskType.task_type == taskType) {
              firstTaskType = coinTaskType;
              break;
            }
          }

          if (firstTaskType != null) {
            ArrayList<CoinTask> coinTasks = firstTaskType.coinTasks;
            if (coinTasks != null && !coinTasks.isEmpty()) {
              CoinTask newCoinTask = null;

              for (CoinTask coinTask : coinTasks) {
                LoggerHolder.getLogger().log("btm coinTask:\n" + coinTask);

                // 状态为 1 的任务可以去做
                if (coinTask.task_status == 1) {
                  newCoinTask = coinTask;
                  break;
                }
              }

              if (newCoinTask != null) {
                LoggerHolder.getLogger().log("btm newCoinTask:\n" + newCoinTask);

                // 获取广告
                Bundle bundle = new Bundle();
                bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
                // The ad position depends on the task: when taskType equals the configured video
                // task type the COIN_VIDEO_EXIT business is used, and any other type gets
                // COIN_DOWNLOAD_APP_AD.
                AdConfig.BUSINESS business = taskType == PluginConfig.getInstance().getVideoTaskType() ? AdConfig.BUSINESS.COIN_VIDEO_EXIT
                    : AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD;
                AdConfig adConfig = new AdConfig(business, bundle);
                HashMap<AdConfig, List<StyleAdEntity>> map = adManager
                    .getMultPositionAdByList(Arrays.asList(adConfig), 5000);

                if (map != null && !map.isEmpty()) {
                  // Only one AdConfig was requested, so the list is taken from whichever key comes
                  // first when the key set is copied to an array, not by looking up adConfig
                  // itself; only the first ad of that list is used.
                  Set<AdConfig> adConfigSet = map.keySet();
                  AdConfig[] adConfigs = new AdConfig[adConfigSet.size()];
                  adConfigSet.toArray(adConfigs);
                  List<StyleAdEntity> adEntities = map.get(adConfigs[0]);
                  if (adEntities != null && !adEntities.isEmpty()) {
                    StyleAdEntity adEntity = adEntities.get(0);
                    LoggerHolder.getLogger().log("btm ad:\n" + adEntity);
                    asyncResult.setResult(new Pair<>(adEntity, newCoinTask));
                  } else {
                    asyncResult.setError("tmsdk ad is empty.");
                  }
                } else {
                  asyncResult.setError("tmsdk ad is empty.");
                }

              } else {
                asyncResult.setError("tmsdk newCoinTask is null,no task!!");
              }
            } else {
              asyncResult.setError("tmsdk coinTasks is empty.");
            }
          } else {
            asyncResult.setError("tmsdk firstTaskType is null.");
          }
        } else {
          asyncResult.setError("tmsdk tasktype is empty.");
        }
      } else {
        asyncResult.setError("btmsdk GetTasks ErrorCode:" + retCode);
      }
    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
      // Any throwable is reported and becomes an error whose text is the exception message, which
      // is null for exceptions created without one.
      asyncResult.setError(throwable.getMessage());
    }

    return asyncResult;
  }

  // 提交任务
  public void submitTasks(String accountId, String loginKey, List<CoinTask> coinTasks) {
    try {
      // A null or empty list does nothing: no request is sent and nothing is logged.
      if (coinTasks != null && !coinTasks.isEmpty()) {
        CoinRequestInfo requestInfo = new CoinRequestInfo();
        requestInfo.accountId = accountId;
        requestInfo.loginKey = loginKey;

        ArrayList<CoinTask> taskList = new ArrayList<>();
        // The tasks are copied into a new ArrayList, and that list, not the caller's, goes to
        // SubmitBatchTask.
        taskList.addAll(coinTasks);
        ArrayList<SubmitResultItem> submitResultList = new ArrayList<>();
        Coin tmsdkCoin = new Coin();

        // The return code is only logged and per-task outcomes are read back from
        // submitResultList; the caller gets neither.
        int retCode = coinManager.SubmitBatchTask(requestInfo, taskList, tmsdkCoin, submitResultList);
        LoggerHolder.getLogger().log("btm submit task ret code:" + retCode);

        if (!submitResultList.isEmpty()) {
          for (SubmitResultItem result : submitResultList) {
            String msg = String
                .format(Locale.ENGLISH, "btm submit task item,coinNum=%d, errorCode=%d", result.coinNum,
                    result.errorCode);
            LoggerHolder.getLogger().log(msg);
          }
        }
      }
    } catch (Throwable throwable) {
      // Failures are reported and swallowed, so the caller cannot tell whether the submission
      // happened.
      ErrorReporter.report(throwable);
    }
  }
}
