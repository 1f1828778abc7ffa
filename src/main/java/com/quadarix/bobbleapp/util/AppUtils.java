/*
 * Static helpers that collect device, app and network details and run a few system-service actions
 * for the app. Many getters are cache-first: they return a value already stored in DeviceInfoPrefs
 * or in the app's AppPrefs2. Otherwise they compute it from the platform, store it and return it,
 * so later calls reuse the first result even if the platform value changes. Most failures are
 * caught and turned into a fallback such as "", "unknown", "0" or -1, and logged through DebugLog.
 * getDeviceInfo and getRootStatus build on isDeviceRooted, which in turn uses isEmulator.
 */
package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.facebook.device.yearclass.YearClass;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public final class AppUtils {

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
     * threads. The result is local time as 8 date digits, an underscore, then 9 time digits ending
     * in milliseconds, 18 characters in all.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
    }

    /**
     * The context is ignored, and the result is the fixed code from getVersionCode rather than the
     * installed package's versionCode.
     */
    public static int getAppVersionCode(Context context) {
        return getVersionCode();
    }

    public static int getVersionCode() {
        return 6220012;
    }

    public static int getBuildCode() {
        return 213052;
    }

    /**
     * Once an id has been stored, every later call returns it unchanged, which keeps the id stable
     * across calls.
     */
    public static String getDeviceId(Context context) {
        if (Utils2.isPresent(DeviceInfoPrefs.getInstance().getDeviceId())) {
            return DeviceInfoPrefs.getInstance().getDeviceId();
        }
        // getAndroidId yields null for a missing ANDROID_ID and for one specific rejected value,
        // and a random UUID takes its place in both cases.
        String deviceId = getAndroidId(context);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        DeviceInfoPrefs.getInstance().setDeviceId(deviceId).apply();
        return deviceId;
    }

    /**
     * Returns the stored parent app version as a string and fills that store on first use.
     */
    public static String getParentAppVersionCode() {
        try {
            AppPrefs2 bobblePrefs = BobbleApp.getInstance().getBobblePrefs();
            if (bobblePrefs != null) {
                int intValue = bobblePrefs.getParentAppVersion().get();
                // -1 marks "not stored yet". In that case the installed package's versionCode is
                // read and saved, so the package lookup happens only once.
                if (intValue == -1) {
                    Context applicationContext = BobbleApp.getInstance().getApplicationContext();
                    intValue = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
                    bobblePrefs.getParentAppVersion().put(intValue);
                }
                return String.valueOf(intValue);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Reached when prefs are null or any step throws, for example a failed package lookup, so
        // callers get "0" instead of an exception.
        return String.valueOf(0);
    }

    /**
     * Raises the stored version to the installed versionCode only when the installed one is
     * higher, so this method never lowers it. For example, with 120 stored, an installed 125 is
     * saved and an installed 118 leaves 120. A stored -1 is always replaced.
     */
    public static void updateParentAppVersion() {
        try {
            Context applicationContext = BobbleApp.getInstance().getApplicationContext();
            int i = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
            if (i > BobbleApp.getInstance().getBobblePrefs().getParentAppVersion().get().intValue()) {
                BobbleApp.getInstance().getBobblePrefs().getParentAppVersion().put(i);
            }
        } catch (Exception e) {
            // Failures here are only printed, not logged through DebugLog, and the stored value
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * The Build field is read reflectively. If that throws, "unknown" is stored exactly like a
     * real value.
     */
    public static String getDeviceManufacturer() {
        if (Utils2.isPresent(DeviceInfoPrefs.getInstance().getDeviceManufacturer())) {
            return DeviceInfoPrefs.getInstance().getDeviceManufacturer();
        }
        String str;
        try {
            str = (String) Build.class.getField("MANUFACTURER").get(null);
        } catch (Exception unused) {
            str = "unknown";
        }
        DeviceInfoPrefs.getInstance().setDeviceManufacturer(str).apply();
        return str;
    }

    /**
     * Follows the same read, fallback and store steps as getDeviceManufacturer, using Build.MODEL.
     */
    public static String getDeviceModel() {
        if (Utils2.isPresent(DeviceInfoPrefs.getInstance().getDeviceModel())) {
            return DeviceInfoPrefs.getInstance().getDeviceModel();
        }
        String str;
        try {
            str = (String) Build.class.getField("MODEL").get(null);
        } catch (Exception unused) {
            str = "unknown";
        }
        DeviceInfoPrefs.getInstance().setDeviceModel(str).apply();
        return str;
    }

    /**
     * Follows the same read, fallback and store steps as getDeviceManufacturer, using
     * Build.PRODUCT.
     */
    public static String getDeviceProduct() {
        if (Utils2.isPresent(DeviceInfoPrefs.getInstance().getDeviceProduct())) {
            return DeviceInfoPrefs.getInstance().getDeviceProduct();
        }
        String str;
        try {
            str = (String) Build.class.getField("PRODUCT").get(null);
        } catch (Exception unused) {
            str = "unknown";
        }
        DeviceInfoPrefs.getInstance().setDeviceProduct(str).apply();
        return str;
    }

    /**
     * Returns the SIM operator code, or "" when the context is null, the service is missing or the
     * call throws.
     */
    public static String getNetworkOperator(Context context) {
        String str = "";
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    return telephonyManager.getSimOperator();
                }
            } catch (Exception e) {
                DebugLog.logErrorWithException("AppUtils", "getNetworkOperator() failed", e);
            }
        }
        return str;
    }

    /**
     * Maps the current network type to a readable label, for example NETWORK_TYPE_HSPAP to
     * "HSPA+". The result is "" when the context is null, the service is missing, READ_PHONE_STATE
     * is not granted or the call throws.
     */
    public static String getNetworkType(Context context) {
        String str = "";
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The permission is checked first, so the app never calls getNetworkType without
                // READ_PHONE_STATE.
                if (telephonyManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            str = "GPRS";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            str = "EDGE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            str = "UMTS";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            str = "CDMA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            str = "CDMA - EvDo rev. 0";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            str = "CDMA - EvDo rev. A";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            str = "CDMA - 1xRTT";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            str = "HSDPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            str = "HSUPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            str = "HSPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            str = "iDEN";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            str = "CDMA - EvDo rev. B";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            str = "LTE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            str = "CDMA - eHRPD";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            str = "HSPA+";
                            break;
                        // Every type without a case above, including NETWORK_TYPE_NR, is reported
                        // as "UNKNOWN".
                        default:
                            str = "UNKNOWN";
                            break;
                    }
                }
            } catch (Exception unused) {
            }
        }
        return str;
    }

    /**
     * Uses the stored user agent if present. Otherwise it takes the WebView default, falling back
     * to the http.agent system property when that is blank. A present result is stored and
     * returned, and "" comes back when neither source yields one or anything throws.
     */
    public static String getUserAgent(Context context) {
        AppPrefs2 bobblePrefs = BobbleApp.getInstance().getBobblePrefs();
        try {
            if (bobblePrefs != null && Utils2.isPresent(bobblePrefs.getUserAgent().get())) {
                return bobblePrefs.getUserAgent().get();
            }
            String defaultUserAgent = WebSettings.getDefaultUserAgent(context);
            if (Utils2.isBlank(defaultUserAgent)) {
                defaultUserAgent = System.getProperty("http.agent");
            }
            if (Utils2.isPresent(defaultUserAgent)) {
                bobblePrefs.getUserAgent().put(defaultUserAgent);
                return defaultUserAgent;
            }
        } catch (Exception unused) {
        }
        return "";
    }

    /**
     * Returns the name of the first account whose type matches "com.google" case-insensitively. It
     * returns "" when no account matches or when getAccounts throws.
     */
    public static String getGoogleAccount(Context context) {
        Account[] accounts;
        String str;
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try {
            accounts = accountManager.getAccounts();
        } catch (Exception unused) {
            return "";
        }
        String accountName = null;
        int i = 0;
        while (true) {
            if (i >= accounts.length) {
                break;
            } else if (accounts[i].type.equalsIgnoreCase("com.google")) {
                accountName = accounts[i].name;
                break;
            } else {
                i++;
            }
        }
        if (accountName != null) {
            str = accountName;
        } else {
            str = "";
        }
        return str;
    }

    /**
     * getRunningTasks(1) asks for only the most recent task. The method returns its top activity's
     * class name, or null when the list is empty.
     */
    public static String getTopActivityName(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTasks.size() > 0) {
            return runningTasks.get(0).topActivity.getClassName();
        }
        return null;
    }

    /**
     * Package of the activity on top of the current task, or null when no task is listed.
     */
    public static String getActivePackageName(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTasks.size() > 0) {
            return runningTasks.get(0).topActivity.getPackageName();
        }
        return null;
    }

    /**
     * Reports the app as in background unless some process at IMPORTANCE_FOREGROUND lists this
     * app's package in pkgList. Any exception, including iterating a null process list, also gives
     * true.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            boolean inBackground = true;
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                // Once a match sets the flag to false nothing sets it back, so the outer loop only
                // keeps scanning processes without changing the result.
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] packages = runningAppProcessInfo.pkgList;
                    int length = packages.length;
                    int i = 0;
                    while (true) {
                        if (i < length) {
                            if (packages[i].equals(context.getPackageName())) {
                                inBackground = false;
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            }
            return inBackground;
        } catch (Exception e) {
            DebugLog.logException(e);
            return true;
        }
    }

    /**
     * Toggles the soft keyboard with SHOW_IMPLICIT, so the same call either shows or hides it
     * depending on its current state.
     */
    public static void toggleKeyboard(Context context) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY and returns the matching package. It
     * returns "" when nothing resolves or the lookup throws.
     */
    public static String getDefaultLauncherPackage(Context context) {
        ActivityInfo activityInfo;
        String str = "";
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            ResolveInfo resolveActivity = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!(resolveActivity == null || (activityInfo = resolveActivity.activityInfo) == null)) {
                str = activityInfo.packageName;
            }
        } catch (Exception unused) {
        }
        return str;
    }

    /**
     * Unlike getNetworkOperator, this method has no try/catch, so an exception from the service
     * call reaches the caller.
     */
    public static String getSimOperatorName(Context context) {
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getSimOperatorName();
            }
        }
        return "";
    }

    /**
     * Finds this process's name by matching android.os.Process.myPid() against the running
     * processes. It returns null when the context, the service or the list is null, or when no
     * entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManager == null || activityManager.getRunningAppProcesses() == null)) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                    return runningAppProcessInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Returns null both for a missing ANDROID_ID and for the one value compared here
     * case-insensitively, so getDeviceId treats both cases alike.
     */
    private static String getAndroidId(Context context) {
        String secure = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (secure == null || secure.toLowerCase().equals("9774d56d682e549c")) {
            secure = null;
        }
        return secure;
    }

    /**
     * Returns the user-visible label of an installed package, or "" when the package is not found.
     */
    public static String getAppName(Context context, String str) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(str, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logException(e);
            return "";
        }
    }

    /**
     * Looks the package up through the application context, not a passed context, and returns ""
     * when it is not installed.
     */
    public static String getAppVersionName(String str) {
        try {
            return BobbleApp.getInstance().getApplicationContext().getPackageManager().getPackageInfo(str, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the fixed code from getVersionCode in AppPrefs2, not the versionCode read from the
     * package manager.
     */
    public static void saveAppVersion(Context context) {
        int versionCode = getAppVersionCode(context);
        BobbleApp.getInstance().getBobblePrefs().getAppVersion().put(Integer.valueOf(versionCode));
    }

    /**
     * Returns the stored time zone id if present. Otherwise it stores and returns the default zone
     * id, for example "Asia/Kolkata", so later changes to the device time zone are not seen while
     * a value is stored.
     */
    public static String getTimeZone() {
        AppPrefs2 bobblePrefs = BobbleApp.getInstance().getBobblePrefs();
        if (Utils2.isNotNull(bobblePrefs) && Utils2.isPresent(bobblePrefs.getUserTimeZone().get())) {
            return bobblePrefs.getUserTimeZone().get();
        }
        String id = TimeZone.getDefault().getID();
        if (Utils2.isNotNull(id) && Utils2.isNotNull(bobblePrefs)) {
            bobblePrefs.getUserTimeZone().put(id);
        }
        return id;
    }

    /**
     * True only on API 24 or 25 when arm64-v8a is missing from Build.SUPPORTED_ABIS.
     */
    @SuppressLint({"NewApi"})
    public static boolean isNougatWithoutArm64() {
        int i = Build.VERSION.SDK_INT;
        if ((i == Build.VERSION_CODES.N || i == Build.VERSION_CODES.N_MR1) && !Arrays.asList(Build.SUPPORTED_ABIS).contains("arm64-v8a")) {
            return true;
        }
        return false;
    }

    // Returns {cell id, location area code}; -1 where a value could not be read.
    public static String[] getCellIdAndLac(Context context, boolean requestPermission) {
        // -1 stays in place for any value not read, so with no context, no permission or no usable
        // cell the result is {"-1", "-1"}.
        int cellId = -1;
        int lac = -1;
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    try {
                        // The cell is read only when this check returns true; the flag is passed
                        // through unchanged.
                        if (BobbleUtils.hasLocationPermission(context, requestPermission)) {
                            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
                            // When a cell list is available, the first GSM or WCDMA entry with a
                            // non-null identity wins and other cell types are skipped. When the
                            // list is null, the legacy getCellLocation is used, and only for GSM.
                            if (allCellInfo != null) {
                                for (CellInfo cellInfo : allCellInfo) {
                                    if (cellInfo instanceof CellInfoGsm) {
                                        CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                                        if (cellIdentityGsm != null) {
                                            cellId = cellIdentityGsm.getCid();
                                            lac = cellIdentityGsm.getLac();
                                            break;
                                        }
                                    } else if (cellInfo instanceof CellInfoWcdma) {
                                        CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                                        if (cellIdentityWcdma != null) {
                                            cellId = cellIdentityWcdma.getCid();
                                            lac = cellIdentityWcdma.getLac();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                CellLocation cellLocation = telephonyManager.getCellLocation();
                                if (cellLocation instanceof GsmCellLocation) {
                                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                                    cellId = gsmCellLocation.getCid();
                                    lac = gsmCellLocation.getLac();
                                }
                            }
                        }
                    } catch (SecurityException unused) {
                        // keep whatever was read before access was refused
                    }
                }
            } catch (Exception e) {
                DebugLog.logErrorWithException("AppUtils", "getCellIDandLAC()", e);
            }
        }
        return new String[]{String.valueOf(cellId), String.valueOf(lac)};
    }

    /**
     * Returns "true" or "false" as text, or "" if the root check throws.
     */
    public static String getRootStatus(Context context) {
        try {
            return String.valueOf(isDeviceRooted(context));
        } catch (Exception e) {
            DebugLog.logException(e);
            return "";
        }
    }

    /**
     * Treats the device as an emulator when Build.PRODUCT is "sdk" or "google_sdk", or when
     * ANDROID_ID is null.
     */
    public static boolean isEmulator(Context context) {
        String secure = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String str = Build.PRODUCT;
        if ("sdk".equals(str) || "google_sdk".equals(str) || secure == null) {
            return true;
        }
        return false;
    }

    /**
     * Runs three checks in order. It looks for the test-keys build tag on a non-emulator, then
     * Superuser.apk whether or not the device is an emulator, then su in /system/xbin on a
     * non-emulator. For example, an emulator with test-keys and no Superuser.apk gives false.
     */
    public static boolean isDeviceRooted(Context context) {
        boolean emulator = isEmulator(context);
        String tags = Build.TAGS;
        if (!emulator && tags != null && tags.contains("test-keys")) {
            return true;
        }
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }
        File file = new File("/system/xbin/su");
        return !emulator && file.exists();
    }

    /**
     * Returns the stored year class if present, else computes it. A failure stores "" the same way
     * a real value would be stored.
     */
    public static String getYearClass(Context context) {
        if (Utils2.isPresent(DeviceInfoPrefs.getInstance().getDeviceYearClass())) {
            return DeviceInfoPrefs.getInstance().getDeviceYearClass();
        }
        String yearClass;
        try {
            yearClass = String.valueOf(YearClass.get(context));
        } catch (Exception e) {
            DebugLog.logException(e);
            yearClass = "";
        }
        DeviceInfoPrefs.getInstance().setDeviceYearClass(yearClass).apply();
        return yearClass;
    }

    /**
     * Caches a map string of the form "{ModelInfo=…, RootStatus=…, YearClass=…}", with key order
     * set by HashMap. A key whose value failed to compute is left out.
     */
    public static String getDeviceInfo(Context context) {
        if (Utils2.isPresent(DeviceInfoPrefs.getInstance().getDeviceInfo())) {
            return DeviceInfoPrefs.getInstance().getDeviceInfo();
        }
        // If a reflective read throws, modelInfo keeps what was built so far. A failure on MODEL
        // leaves just the manufacturer, and a failure on MANUFACTURER leaves "unknown".
        String modelInfo = "unknown";
        try {
            modelInfo = (String) Build.class.getField("MANUFACTURER").get(null);
            modelInfo = modelInfo + " " + Build.class.getField("MODEL").get(null);
            modelInfo = modelInfo + " " + Build.class.getField("PRODUCT").get(null);
        } catch (Exception unused) {
        }
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("ModelInfo", modelInfo);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        try {
            hashMap.put("RootStatus", String.valueOf(isDeviceRooted(context)));
        } catch (Exception e2) {
            DebugLog.logException(e2);
        }
        try {
            hashMap.put("YearClass", String.valueOf(YearClass.get(context)));
        } catch (Exception e3) {
            DebugLog.logException(e3);
        }
        DeviceInfoPrefs.getInstance().setDeviceInfo(hashMap.toString()).apply();
        return hashMap.toString();
    }

    /**
     * Returns true when getPackageInfo finds the package, and false on NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String str) {
        boolean installed;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(str, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused) {
            installed = false;
        }
        return installed;
    }

    /**
     * Hides the keyboard for the view's window. A null view makes getWindowToken throw, and that
     * exception is caught and logged.
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
