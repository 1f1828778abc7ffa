/*
 * Holds a three-slot int table filled once in the static initializer: slot 1 holds 1, slot 0 holds
 * 2 and slot 2 holds 3. The slots are written at fixed indices, next to references to the NONE,
 * ENABLED and SELECTED constants.
 */
package com.quadarix.bobbleapp.analytics;

import com.quadarix.bobbleime.sdk.BobbleIMESDK;

public final class ImeStatusSwitchMap {
    public static final int[] $SwitchMap$com$quadarix$bobbleime$sdk$BobbleIMESDK$IMEInstallStatus;

    static {
        BobbleIMESDK.IMEInstallStatus.values();
        $SwitchMap$com$quadarix$bobbleime$sdk$BobbleIMESDK$IMEInstallStatus = new int[3];
        BobbleIMESDK.IMEInstallStatus status = BobbleIMESDK.IMEInstallStatus.NONE;
        $SwitchMap$com$quadarix$bobbleime$sdk$BobbleIMESDK$IMEInstallStatus[1] = 1;
        BobbleIMESDK.IMEInstallStatus status1 = BobbleIMESDK.IMEInstallStatus.ENABLED;
        $SwitchMap$com$quadarix$bobbleime$sdk$BobbleIMESDK$IMEInstallStatus[0] = 2;
        BobbleIMESDK.IMEInstallStatus status2 = BobbleIMESDK.IMEInstallStatus.SELECTED;
        $SwitchMap$com$quadarix$bobbleime$sdk$BobbleIMESDK$IMEInstallStatus[2] = 3;
    }
}
