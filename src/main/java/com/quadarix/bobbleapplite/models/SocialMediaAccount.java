/*
 * Models one social media profile link: its url, its platform type and a drawable resource id
 * chosen for that type. A static map ties each AccountType to a drawable, with NONE mapped to -1,
 * and the constructor looks up the id once and stores it. The Companion converts platform names to
 * AccountType case-insensitively and exposes the shared icon map.
 */
package com.quadarix.bobbleapplite.models;

import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.models.SocialMediaAccount.Companion.AccountType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SocialMediaAccount {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds an entry for every AccountType, so the constructor's -1 fallback applies only if
     * entries are removed through getIconResourceMap.
     */
    private static final HashMap<Companion.AccountType, Integer> iconResourceMap = MapsKt.hashMapOf(new Pair<>(AccountType.FACEBOOK, Integer.valueOf(R.drawable.facebook)), new Pair<>(AccountType.INSTAGRAM, Integer.valueOf(R.drawable.instagram)), new Pair<>(AccountType.YOUTUBE, Integer.valueOf(R.drawable.youtube)), new Pair<>(AccountType.TWITTER, Integer.valueOf(R.drawable.twitter)), new Pair<>(AccountType.SHARECHAT, Integer.valueOf(R.drawable.sharechat)), new Pair<>(AccountType.LINKEDIN, Integer.valueOf(R.drawable.linkedin)), new Pair<>(AccountType.NONE, -1));
    private Companion.AccountType type;
    private String url;
    private final int resId;

    public SocialMediaAccount(String url, Companion.AccountType type) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(type, "type");
        this.url = url;
        this.type = type;
        Integer num = iconResourceMap.get(type);
        // resId is fixed here; setType later changes type but leaves resId pointing at the
        // original type's icon.
        this.resId = num == null ? -1 : num.intValue();
    }

    public final String getUrl() {
        return this.url;
    }

    public final Companion.AccountType getType() {
        return this.type;
    }

    public final int getResId() {
        return this.resId;
    }

    public final void setUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.url = str;
    }

    public final void setType(Companion.AccountType accountType) {
        Intrinsics.checkNotNullParameter(accountType, "<set-?>");
        this.type = accountType;
    }

    public static final class Companion {

        public enum AccountType {
            FACEBOOK,
            TWITTER,
            LINKEDIN,
            SHARECHAT,
            YOUTUBE,
            INSTAGRAM,
            NONE
        }

        private Companion() {
        }

        /**
         * The static Companion field calls this with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final HashMap<AccountType, Integer> getIconResourceMap() {
            // Returns the static map itself, not a copy, so edits through it change the ids that
            // later constructors pick up.
            return SocialMediaAccount.iconResourceMap;
        }

        /**
         * Compares ignoring case, so "instagram" and "INSTAGRAM" both give INSTAGRAM; any name not
         * listed, such as "Other", gives NONE rather than null.
         */
        public final AccountType getAccountTypeFromString(String app) {
            Intrinsics.checkNotNullParameter(app, "app");
            if (StringsKt.equals(app, "Twitter", true)) {
                return AccountType.TWITTER;
            }
            if (StringsKt.equals(app, "Instagram", true)) {
                return AccountType.INSTAGRAM;
            }
            if (StringsKt.equals(app, "Facebook", true)) {
                return AccountType.FACEBOOK;
            }
            if (StringsKt.equals(app, "Youtube", true)) {
                return AccountType.YOUTUBE;
            }
            if (StringsKt.equals(app, "Sharechat", true)) {
                return AccountType.SHARECHAT;
            }
            if (StringsKt.equals(app, "LinkedIn", true)) {
                return AccountType.LINKEDIN;
            }
            return AccountType.NONE;
        }
    }
}
