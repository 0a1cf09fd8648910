// Stand-in for the channel's login/pay SDK (sign-in and billing services are not rebuilt here):
// the launch login always succeeds, a pay answers unpaid unless a test has called setAnswerPaid,
// and quitting asks first and calls back only when confirmed.
package com.peldevik.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.peldevik.sdk.pay.CmgePayListener;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;

public class CmgeSdkManager {
    static final String TAG = "CmgeSdk";
    private static CmgeSdkManager instance;
    private boolean answerPaid;

    public static CmgeSdkManager getInstance() {
        if (instance == null) {
            instance = new CmgeSdkManager();
        }
        return instance;
    }

    /** For tests only: whether the next pays answer paid. */
    public void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public void singleGameLunchLogin(Activity activity, ILoginCallback callback) {
        Log.i(TAG, "launch login");
        callback.callback(0, "login success", new LoginResult());
    }

    public void singleGamePay(Activity activity, String roleId, String roleName, String serverId, String serverName,
                              String productId, int money, String subject, String callbackInfo, int count,
                              CmgePayListener listener) {
        Log.i(TAG, "pay " + money + " yuan for " + productId + " (" + subject + ")");
        PayCallbackInfo info = new PayCallbackInfo();
        info.statusCode = answerPaid ? 0 : 1;
        listener.onPayFinish(info);
    }

    public void singleGameQuit(Activity activity, final ICmgeGameQuitCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.callback();
                    }
                })
                .show();
    }
}
