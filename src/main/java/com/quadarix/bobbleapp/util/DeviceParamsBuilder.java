package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public final class DeviceParamsBuilder {

    private DeviceParamsBuilder() {
    }

    /**
     * Adds the device and app parameters that the app's server requests carry.
     */
    public static void addRequestParams(Context context, Map<String, String> params) {
        params.put("deviceId", AppUtils.getDeviceId(context));
        params.put("appVersion", String.valueOf(AppUtils.getAppVersionCode(context)));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
    }
}
