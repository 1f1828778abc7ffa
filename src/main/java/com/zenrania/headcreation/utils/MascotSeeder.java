/*
 * Seeds the head database once with the mascot heads listed in a bundled JSON resource, copying
 * each head's asset into app storage and storing the copy's path. A preference flag marks
 * completion, so later calls do nothing. seedCompletable wraps the same work in an RxJava
 * Completable through SeedCallable.
 */
package com.zenrania.headcreation.utils;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;
import com.google.gson.Gson;

import java.util.List;

import io.reactivex.Completable;

public final class MascotSeeder {
    public static final MascotSeeder INSTANCE = new MascotSeeder();

    private MascotSeeder() {
    }

    public static Completable seedCompletable() {
        Completable completable = Completable.fromCallable(SeedCallable.INSTANCE);
        return completable;
    }

    public static final void seedMascots() {
        if (!HeadPreferences.isMascotHeadSeeded()) {
            String readRawResource = FileUtil.readRawResource(R.raw.seeded_mascots);
            Object fromJson = new Gson().fromJson(readRawResource, new MascotListType().getType());
            List list = (List) fromJson;
            String folderPath = StorageUtil.getFolderPath("head_creation", "mascot_heads");
            for (HeadModel headModel : (List<HeadModel>) list) {
                String headPath = headModel.getHeadPath();
                String copiedPath = "";
                try {
                    // A failed copy is swallowed, leaving the head with an empty path, and seeding
                    // carries on.
                    copiedPath = AssetHelper.copyAssetToFolder(headPath, folderPath);
                } catch (Exception unused) {
                }
                headModel.setHeadPath(copiedPath);
            }
            HeadDB.getInstance().headDao().insertHead(list);
            // The flag is set only after the insert, so if parsing or inserting throws, the next
            // call tries again.
            HeadPreferences.setMascotHeadSeeded();
            HeadPreferences.applyChanges();
        }
    }
}
