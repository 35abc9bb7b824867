/*
 * Lets JavaScript start an Alipay payment and receive the raw result string. pay runs PayTask on a
 * new thread, using the current activity or, when there is none, the one stored by
 * setAlipayModuleActiveity. The result status is posted to mHandler on the main looper, which
 * shows a toast. The promise is then resolved or rejected on the worker thread according to that
 * status.
 */
package com.elvevio.yunluapp.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.ref.WeakReference;

public class AlipayModule extends ReactContextBaseJavaModule {


    private static final String TAG = "Alipay";
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A static fallback activity shared by every instance, set from outside the module.
     */
    private static WeakReference<Activity> activityWeak;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(getReactApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        String status = (String) msg.obj;
                        // Only 9000 and 8000 get their own toasts. Any other status, including
                        // null, shows the failure toast.
                        if (TextUtils.equals(status, "9000")) {
                            Toast.makeText(getCurrentActivity(), "支付成功", Toast.LENGTH_SHORT).show();


                        } else if (TextUtils.equals(status, "8000")) {
                            Toast.makeText(getCurrentActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 判断resultStatus 为非 “9000”并且非"8000“ 则代表支付失败
                            Toast.makeText(getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception err) {
                Log.d(TAG, "error: " + err.toString());
            }
        }
    };

    public static void setAlipayModuleActiveity(WeakReference<Activity> activity){
        activityWeak = activity;
    }


    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }


    @ReactMethod
    public void pay(final String orderInfo, final Promise promise) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Activity currentActivity = getCurrentActivity();
                    // Falls back to the weak reference only when it still holds an activity.
                    if (currentActivity == null && activityWeak != null && activityWeak.get() != null) {
                        currentActivity = activityWeak.get();
                    }

                    PayTask alipay = new PayTask(currentActivity);
                    String result = alipay.pay(orderInfo, true);
                    PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getMemo();
                    //resultStatus为状态码 9000 => 成功
                    String resultStatus = payResult.getResultStatus();
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = resultStatus;
                    // The toast is queued before the promise is settled.
                    mHandler.sendMessage(msg);

                    // A non-numeric status throws here and is caught below as a rejection. Codes
                    // of 8000 and above resolve, so both 9000 and 8000 resolve, while 6001 rejects
                    // with its memo.
                    int resCode = Integer.valueOf(resultStatus);
                    if (resCode >= 8000) {
                        promise.resolve(result);
                    } else {
                        promise.reject(resultInfo, new RuntimeException(resultStatus + ":" + resultInfo));
                    }
                } catch (Exception error) {
                    promise.reject(error.getLocalizedMessage(), error);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
