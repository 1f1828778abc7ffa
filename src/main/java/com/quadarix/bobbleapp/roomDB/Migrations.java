/*
 * Defines the schema upgrades Room runs to move the database from version 6 to 11, one step at a
 * time. Each step is a Migration for one version pair, kept in a private static field and
 * reachable only through its getter on the single INSTANCE. Each migrate call first rejects a null
 * database with an exception, so no SQL runs in that case. It then creates tables or adds columns
 * with plain SQL. A database at version 8 runs 8→9, then 9→10, then 10→11, so each step can rely
 * on the columns the earlier steps added.
 */
package com.quadarix.bobbleapp.roomDB;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class Migrations {
    /**
     * Single shared holder; the private constructor below stops any other instance being made.
     */
    public static final Migrations INSTANCE = new Migrations();

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("CREATE TABLE IF NOT EXISTS `PopTextFont` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `localPath` TEXT NOT NULL, `backgroundImagePath` TEXT, `backgroundImageUrl` TEXT, `supportedLanguages` TEXT)");
            // The unique index on url lets only one row exist per url, so inserting a second font
            // with the same url fails the constraint.
            database.execSQL("CREATE UNIQUE INDEX `index_PopTextFont_url` ON `PopTextFont` (`url`)");
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // Added TEXT columns have no NOT NULL, so every existing LayoutsModel row gets NULL in
            // them.
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURL` TEXT");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURI` TEXT");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationAlgoUsageOrders` TEXT");
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `darkModePreviewImageURL` TEXT");
        }
    };

    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // SQLite only accepts a NOT NULL added column when it has a non-null default, so
            // existing sticker packs get 0 here.
            database.execSQL("ALTER TABLE `StickerPackDownloadModel` ADD COLUMN `isHeadSupported` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // The content_prompts id is a plain INTEGER primary key with no AUTOINCREMENT, so
            // callers supply the ids.
            database.execSQL("CREATE TABLE IF NOT EXISTS `content_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT, `contentUpdatedAt` INTEGER NOT NULL, `gifPackId` INTEGER NOT NULL, `stickerPackId` INTEGER NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, `isClicked` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryURL` TEXT");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryURI` TEXT");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryURL` TEXT");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryURI` TEXT");
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryFileChecksum` TEXT");
            // Existing layouts start with a threshold of 30, and the column can never be NULL.
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `personalizedDictionaryDecayMinThreshold` INTEGER NOT NULL DEFAULT 30");
            // Both pack tables get the same lastVisited column, with a default of 0 for rows
            // already present.
            database.execSQL("ALTER TABLE `StickerPackDownloadModel` ADD COLUMN `lastVisited` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `GifPackDownloadModel` ADD COLUMN `lastVisited` INTEGER NOT NULL DEFAULT 0");
        }
    };


    private Migrations() {
    }

    /**
     * The getters are the only outside access to the private migration fields.
     */
    public final Migration getMIGRATION_6_7() {
        return MIGRATION_6_7;
    }

    public final Migration getMIGRATION_7_8() {
        return MIGRATION_7_8;
    }

    public final Migration getMIGRATION_8_9() {
        return MIGRATION_8_9;
    }

    public final Migration getMIGRATION_9_10() {
        return MIGRATION_9_10;
    }

    public final Migration getMIGRATION_10_11() {
        return MIGRATION_10_11;
    }
}
