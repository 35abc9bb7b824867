package com.elvevio.yunluapp.RnManager;

import com.elvevio.yunluapp.alipay.AlipayModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers the app's native modules and views with React Native. A new set of instances is
 * created for each ReactApplicationContext, and the returned lists have a fixed size.
 */
public class UtilPackage implements ReactPackage {
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Arrays.asList(
                new ReactUtilManager(reactContext),
                new CacheCleanManager(reactContext),
                new MyLocationModule(reactContext),
                // 百度统计
                new BaiduMTJModule(reactContext),
                //开屏页UI框代码
                new SplashScreenModule(reactContext),
                //截图
                new RNViewShotModule(reactContext),

                new RNVoiceModule(reactContext),
                //时间选择器
                new TimePickerManager(reactContext),

                new AlipayModule(reactContext)
        );

    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Arrays.asList(new ReactKbhVoiceManager(), new ReactScratchManager());
    }
}
