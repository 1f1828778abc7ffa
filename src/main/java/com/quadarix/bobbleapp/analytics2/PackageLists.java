/*
 * Holds lists of app package names by role (share targets, messaging, trusted, payment, chat,
 * browsers, app stores, launchers and default messengers), plus allowed version names per package.
 * It answers membership questions about a given package. The lazily created singleton fills the
 * lists in its constructor from built-in defaults, except that stored preference values replace
 * the defaults for default messengers, stores, launchers and browsers. Setters later swap whole
 * lists or maps, and each check reads whatever is current. List lookups are exact and
 * case-sensitive; only isPlayStore and the comparisons with this app's own id ignore case.
 */
package com.quadarix.bobbleapp.analytics2;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.Utils2;

import com.android.inputmethod.keyboard.veve.AdInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageLists {

    /**
     * volatile, so the double-checked creation in getInstance publishes the fully filled object.
     */
    private static volatile PackageLists instance;
    /**
     * isStickerSupported checks membership in this list.
     */
    private List<String> shareTargetPackages = new ArrayList<>();
    /**
     * isMessaging checks membership in this list.
     */
    private List<String> messagingPackages = new ArrayList<>();
    /**
     * isTrusted checks membership in this list.
     */
    private List<String> trustedPackages = new ArrayList<>();
    private List<String> paymentPackages = new ArrayList<>();
    private List<String> chatPackages = new ArrayList<>();
    /**
     * Not filled by the constructor; set and read only through setKeyboardItems and
     * getKeyboardItems.
     */
    private List<AdInfo> keyboardItems = new ArrayList<>();
    private List<String> browserPackages = new ArrayList<>();
    /**
     * Maps a package name to the exact version-name strings that isVersionOutdated accepts. A
     * package missing from the map counts as outdated.
     */
    private HashMap<String, List<String>> versionMap = new HashMap<>();
    private List<String> storePackages = new ArrayList<>();
    /**
     * Only the default-filled list is wrapped as synchronized. Reassignment from stored JSON or
     * through setLauncherPackages installs the other list as it is.
     */
    private List<String> launcherPackages = Collections.synchronizedList(new ArrayList<>());
    private Set<String> defaultMessengerPackages;

    /**
     * Runs once, from the first getInstance call, and reads KeyboardPrefs and BobbleApp
     * preferences, so those must be usable by then.
     */
    private PackageLists() {
        shareTargetPackages.clear();
        messagingPackages.clear();
        trustedPackages.clear();
        paymentPackages.clear();
        browserPackages.clear();
        versionMap.clear();
        launcherPackages.clear();
        storePackages.clear();
        defaultMessengerPackages = KeyboardPrefs.getInstance().getBackwardCompatibleEmojiApps();
        // A non-empty stored set is used as it is. An empty one is replaced by the eight built-in
        // packages below.
        if (defaultMessengerPackages.isEmpty()) {
            defaultMessengerPackages = new HashSet<>(Arrays.asList(
                    "com.whatsapp",
                    "com.whatsapp.w4b",
                    "com.facebook.katana",
                    "org.telegram.messenger",
                    "com.facebook.orca",
                    "com.yowhatsapp",
                    "com.gbwhatsapp",
                    "org.thoughtcrime.securesms"));
        }
        // This class uses the lists only through contains(), so entry order and repeated entries
        // do not change any answer.
        shareTargetPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.whatsapp",
                "com.bsb.hike",
                "com.google.android.talk",
                "com.facebook.orca",
                "com.tencent.mm",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.promessage.message",
                "com.google.android.gm",
                "com.google.android.gm.lite",
                "com.samsung.android.email.provider",
                "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp",
                "com.facebook.mlite",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.instagram.android",
                "org.telegram.messenger",
                "org.thunderdog.challegram",
                "in.mohalla.sharechat",
                "com.tencent.mobileqq",
                "com.snapchat.android",
                "com.azarlive.android",
                "com.viber.voip",
                "jp.naver.line.android",
                "com.vkontakte.android",
                "com.twitter.android",
                "com.twitter.android.lite",
                "com.tumblr",
                "com.unearby.sayhi",
                "com.imo.android.imoim",
                "com.jio.jiomeet",
                "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically",
                "com.michatapp.im",
                "com.google.android.talk",
                "com.google.android.apps.dynamite",
                "app.buzz.share",
                "com.sgiggle.production",
                "sg.bigo.live",
                "com.quora.android",
                "com.reddit.frontpage",
                "com.ideashower.readitlater.pro",
                "com.evernote",
                "com.uc.vmate",
                "com.ss.android.ugc.boom",
                "com.linkedin.android",
                "com.mi.global.bbs",
                "com.okcupid.okcupid",
                "com.ftw_and_co.happn",
                "com.tinder",
                "com.bumble.app",
                "com.skype.raider",
                "com.skype.m2",
                "com.google.android.keep",
                "com.samsung.android.app.notes",
                "com.sina.weibo",
                "ru.ok.android",
                "com.hike.chat.stickers"
        )));
        // This app's own id also counts as messaging in isMessaging, without being listed here.
        messagingPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.turkcell.bip",
                "com.whatsapp",
                "com.bsb.hike",
                "com.google.android.talk",
                "com.facebook.orca",
                "com.tencent.mm",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.promessage.message",
                "com.google.android.gm",
                "com.google.android.gm.lite",
                "com.samsung.android.email.provider",
                "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp",
                "com.facebook.mlite",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.instagram.android",
                "org.telegram.messenger",
                "org.thunderdog.challegram",
                "in.mohalla.sharechat",
                "com.tencent.mobileqq",
                "com.snapchat.android",
                "com.azarlive.android",
                "com.viber.voip",
                "jp.naver.line.android",
                "com.vkontakte.android",
                "com.twitter.android",
                "com.twitter.android.lite",
                "com.tumblr",
                "com.unearby.sayhi",
                "com.imo.android.imoim",
                "com.jio.jiomeet",
                "com.hike.chat.stickers",
                "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically",
                "com.michatapp.im",
                "com.google.android.talk",
                "com.google.android.apps.dynamite",
                "app.buzz.share",
                "com.sgiggle.production",
                "sg.bigo.live",
                "com.quora.android",
                "com.reddit.frontpage",
                "com.ideashower.readitlater.pro",
                "com.evernote",
                "com.uc.vmate",
                "com.ss.android.ugc.boom",
                "com.linkedin.android",
                "com.mi.global.bbs",
                "com.okcupid.okcupid",
                "com.ftw_and_co.happn",
                "com.tinder",
                "com.bumble.app",
                "com.skype.raider",
                "com.skype.m2",
                "com.google.android.keep",
                "com.samsung.android.app.notes",
                "com.sina.weibo",
                "ru.ok.android",
                "com.hike.chat.stickers"
        )));
        // As with messaging, isTrusted also accepts this app's own id without it being listed.
        trustedPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.whatsapp",
                "com.bsb.hike",
                "com.turkcell.bip",
                "com.google.android.talk",
                "com.facebook.orca",
                "com.tencent.mm",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.promessage.message",
                "com.google.android.gm",
                "com.google.android.gm.lite",
                "com.hike.chat.stickers",
                "com.samsung.android.email.provider",
                "com.yahoo.mobile.client.android.mail",
                "com.gbwhatsapp",
                "com.facebook.mlite",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.instagram.android",
                "org.telegram.messenger",
                "org.thunderdog.challegram",
                "in.mohalla.sharechat",
                "com.tencent.mobileqq",
                "com.snapchat.android",
                "com.azarlive.android",
                "com.viber.voip",
                "jp.naver.line.android",
                "com.vkontakte.android",
                "com.twitter.android",
                "com.twitter.android.lite",
                "com.tumblr",
                "com.unearby.sayhi",
                "com.imo.android.imoim",
                "com.jio.jiomeet",
                "com.jiochat.jiochatapp",
                "com.zhiliaoapp.musically",
                "com.michatapp.im",
                "com.google.android.talk",
                "com.google.android.apps.dynamite",
                "app.buzz.share",
                "com.sgiggle.production",
                "sg.bigo.live",
                "com.quora.android",
                "com.reddit.frontpage",
                "com.ideashower.readitlater.pro",
                "com.evernote",
                "com.uc.vmate",
                "com.ss.android.ugc.boom",
                "com.linkedin.android",
                "com.mi.global.bbs",
                "com.okcupid.okcupid",
                "com.ftw_and_co.happn",
                "com.tinder",
                "com.bumble.app",
                "com.skype.raider",
                "com.skype.m2",
                "com.google.android.keep",
                "com.samsung.android.app.notes",
                "com.sina.weibo",
                "org.thoughtcrime.securesms",
                "ru.ok.android",
                "com.hike.chat.stickers"
        )));
        paymentPackages.addAll(new ArrayList<>(Arrays.asList(
                "net.one97.paytm",
                "com.phonepe.app",
                "com.google.android.apps.nbu.paisa.user",
                "com.mipay.in.wallet",
                "com.android.contacts",
                "com.truecaller")));


        // A stored list replaces the defaults
        String storePackagesJson = BobbleApp.getInstance().getBobblePrefs().getAppStorePackages().get();
        // The preference holds JSON text of a string list. An empty string means nothing is
        // stored, and the five defaults are added.
        if (storePackagesJson.isEmpty()) {
            storePackages.addAll(new ArrayList<>(Arrays.asList(
                    "com.android.vending",
                    "com.vivo.appstore",
                    "com.sec.android.app.samsungapps",
                    "com.oppo.market",
                    "com.xiaomi.mipicks")));
        } else {
            // The anonymous TypeToken subclass keeps the List<String> generic type past erasure,
            // so Gson builds a list of strings. Malformed JSON makes Gson throw out of the
            // constructor, which leaves instance null, so the next getInstance call tries again.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Replaces the list object outright; stored entries are not merged with any defaults.
            storePackages = new Gson().fromJson(storePackagesJson, type);
        }


        String launcherPackagesJson = BobbleApp.getInstance().getBobblePrefs().getLauncherAppPackages().get();
        // Same scheme for launchers: the four defaults are added only when nothing is stored.
        if (launcherPackagesJson.isEmpty()) {
            launcherPackages.addAll(new ArrayList<>(Arrays.asList(
                    "com.mi.android.globallauncher",
                    "com.oppo.launcher",
                    "com.sec.android.app.launcher",
                    "com.bbk.launcher2")));
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            launcherPackages = new Gson().fromJson(launcherPackagesJson, type);
        }


        chatPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.whatsapp",
                "com.facebook.katana",
                "com.facebook.orca",
                "com.gbwhatsapp",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.Slack")));

        String browserPackagesJson = BobbleApp.getInstance().getBobblePrefs().getBrowserPackageName().get();
        // Tested the other way round from stores and launchers, with the same effect: stored JSON
        // replaces the list, and otherwise the defaults are added.
        if (!browserPackagesJson.isEmpty()) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            browserPackages = new Gson().fromJson(browserPackagesJson, type);
        } else {
            browserPackages.addAll(new ArrayList<>(Arrays.asList(
                    "com.android.chrome",
                    "com.google.android.googlequicksearchbox",
                    "com.chrome.beta",
                    "com.chrome.canary",
                    "com.chrome.dev",
                    "com.sec.android.app.sbrowser.beta",
                    "net.fast.web.browser",
                    "com.UCMobile.intl",
                    "org.mozilla.firefox",
                    "com.opera.mini.native",
                    "fast.private.secure.browser",
                    "mark.via.gp",
                    "org.mozilla.rocket",
                    "com.mi.globalbrowser.mini",
                    "com.opera.browser",
                    "org.easyweb.browser",
                    "com.ucturbo",
                    "com.uc.browser.en",
                    "in.kabratechnologies.browserapp",
                    "com.jio.web",
                    "com.brave.browser",
                    "com.lechneralexander.privatebrowser",
                    "com.eagle.web.browser.internet.privacy.browser",
                    "com.transsion.phoenix",
                    "com.cloudmosa.puffinFree",
                    "com.duckduckgo.mobile.android",
                    "tools.browser.webbrowser",
                    "org.torproject.torbrowser", "tools.browser.webbrowser", "mobi.mgeek.TunnyBrowser", "com.microsoft.emmx", "com.sec.android.app.sbrowser", "com.mx.browser", "com.mi.globalbrowser",
                    "com.android.vending")));
        }
        // By default only one package has an allowed-version list, so isVersionOutdated returns
        // true for every other package until setVersionMap supplies entries.
        versionMap.put("com.whatsapp", new ArrayList<String>() {{
            add("2.21.6.12");
        }});

    }

    /**
     * The outer check avoids locking once the instance exists. The inner check stops a second
     * thread that also saw null from building a second instance.
     */
    public static PackageLists getInstance() {
        if (instance == null) {
            synchronized (PackageLists.class) {
                if (instance == null) {
                    instance = new PackageLists();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the caller's list reference directly, as the other setters here do. Later changes the
     * caller makes to that list show up in lookups, and a null list makes the matching check
     * throw.
     */
    public void setMessagingPackages(List<String> messagingPackages) {
        this.messagingPackages = messagingPackages;
    }

    public void setTrustedPackages(List<String> trustedPackages) {
        this.trustedPackages = trustedPackages;
    }

    public void setPaymentPackages(List<String> paymentPackages) {
        this.paymentPackages = paymentPackages;
    }

    public void setChatPackages(List<String> chatPackages) {
        this.chatPackages = chatPackages;
    }

    public void setBrowserPackages(List<String> browsers) {
        browserPackages = browsers;
    }


    public void setKeyboardItems(List<AdInfo> items) {
        keyboardItems = items;
    }

    public void setStorePackages(List<String> storePackages) {
        this.storePackages = storePackages;
    }

    public void setLauncherPackages(List<String> launcherPackages) {
        // Replaces the synchronized default list with the given list as it is.
        this.launcherPackages = launcherPackages;
    }

    public List<AdInfo> getKeyboardItems() {
        // Returns the stored list itself, not a copy.
        return keyboardItems;
    }

    public boolean isBrowser(String packageName) {
        // Calling equalsIgnoreCase on a null name throws NullPointerException. This app's own id
        // is never reported as a browser, whatever the list holds.
        if (packageName.equalsIgnoreCase(AppConstants.applicationId)) {
            return false;
        }
        return browserPackages.contains(packageName);
    }

    public boolean isDefaultMessenger(String packageName) {
        return defaultMessengerPackages.contains(packageName);
    }

    public boolean isStorePackage(String packageName) {
        return storePackages.contains(packageName);
    }

    public boolean isPlayStore(String packageName) {
        // Reads no list; it compares, ignoring case, against one fixed package name, so
        // setStorePackages does not affect it.
        return packageName.equalsIgnoreCase("com.android.vending");
    }

    public boolean isLauncher(String packageName) {
        // Checked before the list, so even a stored list containing this app's own id cannot make
        // it count as a launcher.
        if (packageName.equalsIgnoreCase(AppConstants.applicationId)) {
            return false;
        }
        return launcherPackages.contains(packageName);
    }

    public boolean isVersionOutdated(String packageName) {
        // Returns true (outdated) when the package has no map entry, an empty or null version
        // list, or a blank installed version name.
        if (!versionMap.containsKey(packageName)) {
            return true;
        }
        List<String> allowedVersions = versionMap.get(packageName);
        if (Utils2.isNullOrEmpty(allowedVersions)) {
            return true;
        }
        String version = AppUtils.getAppVersionName(packageName);
        if (Utils2.isBlank(version)) {
            return true;
        }
        // Exact string equality rather than version ordering: an installed name that differs from
        // every listed one counts as outdated, whether it sorts higher or lower.
        return !allowedVersions.contains(version);
    }

    public boolean isTrusted(String packageName) {
        // The list is checked first; for a name not in it, this app's own id still passes,
        // ignoring case.
        return trustedPackages.contains(packageName) || packageName.equalsIgnoreCase(AppConstants.applicationId);
    }

    /**
     * Stickers are offered only in the apps they can be shared to.
     */
    public boolean isStickerSupported(String packageName) {
        return shareTargetPackages.contains(packageName);
    }

    public void setShareTargetPackages(List<String> shareTargetPackages) {
        this.shareTargetPackages = shareTargetPackages;
    }

    public void setDefaultMessengerPackages(HashSet<String> defaultMessengerPackages) {
        this.defaultMessengerPackages = defaultMessengerPackages;
    }

    public boolean isMessaging(String packageName) {
        // Unlike isBrowser and isLauncher, a null name returns false here instead of throwing.
        return packageName != null && (messagingPackages.contains(packageName) || packageName.equalsIgnoreCase(AppConstants.applicationId));
    }

    public void setVersionMap(HashMap<String, List<String>> versionMap) {
        // Replaces the whole map, so the default entry is gone unless the new map contains it;
        // packages absent from the new map all count as outdated.
        this.versionMap = versionMap;
    }
}
