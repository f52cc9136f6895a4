package com.tordavel.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordavel.app.R;
import com.tordavel.app.bean.httpresp.CheckResult;
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper;
import com.tordavel.app.http.callback.JsonCallback;
import com.tordavel.app.ui.main.AddSuccessActivity;
import com.tordavel.app.ui.main.JDLoginValidate;
import com.tordavel.app.ui.main.SMSCodeActivity;

import org.jetbrains.annotations.NotNull;

/**
 * 验证结果逻辑
 */
public class CheckResultUtil {
    /**
     * Progress counter shared by the bar and by the wait before leaving. It starts at 1 and grows
     * by one per step.
     */
    private int bar = 1;
    /**
     * Once true, the bar keeps advancing every 100 ms up to 100 instead of stopping at 85.
     */
    private boolean isSuccess = false;
    private android.app.Activity activity;
    private Dialog mDialog;
    private ProgressDialog dialog;
    private ProgressBar dialog_bar;
    private TextView dialog_tip;

    public CheckResultUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化Dialog
     */
    public void initDialog(String msg) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);//不能取消
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形
        dialog.setMessage(msg);
        dialog.show();
    }

    public void initBarDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.view_progress_dialog, null);
        dialog_bar = v.findViewById(R.id.dialog_bar);
        dialog_bar.setProgress(bar);

        dialog_tip = v.findViewById(R.id.dialog_tip);
        dialog_tip.setText(msg);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false); //不能取消
        mDialog.show();
        // Content is set after show(), since the dialog builds its own window content when it is
        // shown.
        mDialog.getWindow().setContentView(v);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        updateBer();
    }

    /**
     * 更新进度
     */
    public void updateBer() {
        new Thread(() -> {
            dialog_bar.setProgress(bar++);
            try {
                if ((isSuccess && bar < 100) || bar < 15) {
                    Thread.sleep(100);
                    updateBer();
                } else if (bar < 85) {
                    Thread.sleep(3 * 1000);
                    updateBer();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 停三秒再查询一次
     */
    public void checkTask(String id, String Account, int AppType) {
        new Thread(() -> {
            try {
                Thread.sleep(3 * 1000);
                checkResult(id, Account, AppType);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 关闭dialog
     */
    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * 查询任务结果
     */
    private void checkResult(String id, String Account, int AppType) {
        UserInfoHttpHelper.INSTANCE.checkResult(activity, id, AppType, new JsonCallback<CheckResult>() {

            @Override
            public void onLogicSuccess(@NotNull CheckResult response) {
                isSuccess = true;
                // At 85 or above the step chain has stopped, so it is restarted to run on to 100.
                if (bar >= 85) {
                    updateBer();
                }
                new Thread(() -> {
                    try {
                        // Waits about as long as the remaining 100 ms steps take so the bar looks
                        // full before leaving. For example, bar 40 gives 6000 ms.
                        Thread.sleep(100 * (100 - bar));
                        cancelDialog();
                        Intent intent = new Intent(activity, AddSuccessActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
            }

            @Override
            public void onLogicError(@NotNull CheckResult response) {
                // This matches the literal string "null", not a null reference.
                if (response.getErrorCode().equals("null")) {//请求失败再次查询
                    checkTask(id, Account, AppType);
                } else if (response.getErrorCode().equals("2600") || response.getErrorCode().equals("2601")) {//正常验证
                    if (dialog_tip != null) {
                        dialog_tip.setText(response.getErrorMessage());
                    }
                    checkTask(id, Account, AppType);
                } else if (response.getErrorCode().equals("2502") || (response.getErrorCode().equals("4000") && Account != null)) {
                    isSuccess = true;
                    if (bar >= 85) {
                        updateBer();
                    }
                    new Thread(() -> {
                        try {
                            Thread.sleep(100 * (100 - bar));
                            cancelDialog();
                            Intent intent = new Intent();
                            if (response.getErrorCode().equals("2502"))
                                intent.setClass(activity, SMSCodeActivity.class);
                            else if (response.getErrorCode().equals("4000")) {
                                intent.setClass(activity, JDLoginValidate.class);
                                intent.putExtra("Url", response.getData().getImg());
                            }
                            intent.putExtra("Account", Account);
                            intent.putExtra("AppType", AppType);
                            activity.startActivity(intent);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();
                } else {
                    cancelDialog();
                    // isDestroyed() exists only from API 17. A dialog cannot be shown on a
                    // destroyed activity.
                    if (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) {
                        new AlertDialog.Builder(activity)
                                .setMessage(response.getErrorMessage()).setTitle("验证结果")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    // The activity is closed only when no Account was given or
                                    // AppType is 1.
                                    if (Account == null || AppType == 1)
                                        activity.finish();
                                }).create().show();
                    }

                }
            }

        });
    }

    /**
     * base64转byte
     */
    private byte[] base64ToByte(String base64Data) {
        return Base64.decode(base64Data.substring(base64Data.indexOf(",") + 1, base64Data.length()), Base64.DEFAULT);
    }
}
