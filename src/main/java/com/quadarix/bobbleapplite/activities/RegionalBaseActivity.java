/*
 * A base activity that applies the saved locale and keeps the keyboard SDK's foreground flag up to
 * date across all of its subclasses. It counts started activities in a static field and sets the
 * flag from that count on each lifecycle change. It also logs every system permission answer and
 * records each denied one with PermissionUtils.
 */
package com.quadarix.bobbleapplite.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapplite.events.OnboardingEvent;
import com.quadarix.bobbleapplite.locale.LocaleManger;
import com.quadarix.bobbleapplite.utils.PermissionUtils;
import com.quadarix.bobbleime.sdk.BobbleIMESDK;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class RegionalBaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Counts activities between onStart and onStop. Example: A starts (1), B starts (2), A stops
     * (1), so the flag stays true; B stops (0), so the flag turns false.
     */
    private static int startedActivityCount = 0;

    @Override
    public void attachBaseContext(Context base) {
        if (base != null) {
            super.attachBaseContext(LocaleManger.INSTANCE.setLocale(base));
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // One static flag shared by all activities. It is set in onCreate and onStart, and onStop
        // and onDestroy clear it only when no activity is started any more.
        BobbleIMESDK.IS_APP_IN_FOREGROUND = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recomputed from the count instead of being cleared, since another activity may still be
        // started.
        BobbleIMESDK.IS_APP_IN_FOREGROUND = startedActivityCount > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            int length = permissions.length;
            int i2 = 0;
            // Walks the two arrays by the same index, logging each answer; any permission not
            // granted is passed to setShouldShowStatus.
            while (i2 < length) {
                int i3 = i2 + 1;
                OnboardingEvent.INSTANCE.logSysPermissionPopUpClicked(permissions[i2], grantResults[i2] == PackageManager.PERMISSION_GRANTED);
                if (grantResults[i2] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.INSTANCE.setShouldShowStatus(permissions[i2]);
                }
                i2 = i3;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startedActivityCount++;
        BobbleIMESDK.IS_APP_IN_FOREGROUND = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The guard keeps the count from going below zero.
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
        BobbleIMESDK.IS_APP_IN_FOREGROUND = startedActivityCount > 0;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
}
