/*
 * Gathers one user's head-creation choices (gender, relation, age group and the raw image source)
 * in a single shared instance, together with the server's HeadResponse. The setters for user
 * choices refresh lastUpdated, and Companion.create swaps in a fresh instance once 24 hours have
 * passed without such an update. When the required choices are present, insertInDatabaseIfPossible
 * returns a Completable that, on subscription, builds a HeadModel, inserts it through HeadDB,
 * updates HeadPreferences, enqueues a metadata upload and resets the shared instance. reset
 * discards a response that was never saved before replacing the instance.
 */
package com.zenrania.headcreation.model;

import android.net.Uri;
import android.os.SystemClock;

import com.zenrania.headcreation.model.headResponse.Head;
import com.zenrania.headcreation.model.headResponse.HeadResponse;
import com.zenrania.headcreation.model.headResponse.Image;
import com.zenrania.headcreation.prefs.HeadPreferences;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.worker.HeadMetaDataWorker;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import io.reactivex.Completable;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class PendingHeadModel {
    public static final String MODE_CAMERA = "mode_camera";
    public static final String MODE_GALLERY = "mode_gallery";
    public static final Companion Companion = new Companion();
    /**
     * Created eagerly and replaced only through setInstance, which create and reset call; code
     * holding an older reference keeps working on the old object.
     */
    private static PendingHeadModel instance = new PendingHeadModel();
    private String ageGroup;
    private Throwable error;
    private String gender;
    private HeadResponse headResponse;
    private boolean isSavedInDatabase;
    private String rawFileMode;
    private Uri rawFileURI;
    private Uri rawGalleryImage;
    private String relation;
    /**
     * Measured with elapsedRealtime, which counts time since boot including sleep, so changing the
     * wall clock does not affect staleness.
     */
    private long lastUpdated = SystemClock.elapsedRealtime();

    /**
     * Gender and relation are always required, and the age group only when the relation is "me".
     * Example: gender "female", relation "mother" and no age group gives true; relation "me" with
     * no age group gives false.
     */
    private final boolean isFlowCompleted() {
        if ("me".equals(relation) && ageGroup == null) {
            return false;
        }
        return gender != null && relation != null;
    }

    private final void sendMetaDataInfo(HeadModel model) {
        String ageGroup = model.getAgeGroup();
        String minAge = "";
        String maxAge = "";
        if (ageGroup != null) {
            // Drops a trailing "+" and splits on the en dash U+2013. Example: "25–34" gives min
            // "25" and max "34"; "55+" gives min "55" and max "". A string with an ordinary hyphen
            // stays whole, so "25-34" becomes the min and max stays "".
            List<String> minMaxAge = StringsKt.split(StringsKt.removeSuffix(ageGroup, "+"),
                    new String[]{"\u2013"}, false, 0);
            if (!minMaxAge.isEmpty()) {
                minAge = minMaxAge.get(0);
            }
            if (minMaxAge.size() >= 2) {
                maxAge = minMaxAge.get(1);
            }
        }
        // Any exception while building or enqueuing the request is printed and swallowed, so the
        // database save that called this still completes.
        try {
            Data data = new Data.Builder()
                    .putString("headId", model.getServerId())
                    .putString("gender", model.getGender())
                    .putString("minAge", minAge)
                    .putString("maxAge", maxAge)
                    .putString("relationship", model.getRelation())
                    .build();
            // If the worker asks to retry, WorkManager waits exponentially longer, starting from 2
            // hours.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(HeadMetaDataWorker.class)
                    .setInputData(data)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2L, TimeUnit.HOURS)
                    .build();
            WorkManager workManager = WorkManager.getInstance(HeadCreationSDK.getContext());
            workManager.enqueue(workRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PendingHeadModel getInstance() {
        return Companion.getInstance();
    }

    public final String getAgeGroup() {
        return ageGroup;
    }

    public final Throwable getError() {
        return error;
    }

    public final String getGender() {
        return gender;
    }

    public final HeadResponse getHeadResponse() {
        return headResponse;
    }

    public final long getLastUpdated() {
        return lastUpdated;
    }

    public final String getRawFileMode() {
        return rawFileMode;
    }

    public final Uri getRawFileURI() {
        return rawFileURI;
    }

    public final Uri getRawGalleryImage() {
        return rawGalleryImage;
    }

    public final String getRelation() {
        return relation;
    }

    public final Completable insertInDatabaseIfPossible() {
        if (isFlowCompleted()) {
            // Nothing runs until subscription, and the lambda captures this instance, so it saves
            // the instance the call was made on even if the shared one has been replaced in the
            // meantime.
            return Completable.fromRunnable(() -> {
                // reset locks the current instance too, so it cannot discard the response halfway
                // through a save; checking the saved flag again means repeated subscriptions
                // insert only once.
                synchronized (this) {
                    if (!isSavedInDatabase()) {
                        // If any requireNonNull finds null, it throws NullPointerException before
                        // anything is written, and the Completable fails with that error.
                        HeadResponse headResponse = Objects.requireNonNull(getHeadResponse());
                        Head head = Objects.requireNonNull(headResponse.getHead());
                        String id = Objects.requireNonNull(head.getId());
                        String faceFeaturePoints = Objects.requireNonNull(headResponse.getHead().getFaceFeaturePoints());
                        String headPath = Objects.requireNonNull(headResponse.getLocalHeadPath()).getAbsolutePath();
                        String rawImagePath = Objects.requireNonNull(headResponse.getLocalRawImagePath()).getAbsolutePath();
                        Image image = Objects.requireNonNull(headResponse.getHead().getImage());
                        int height = Objects.requireNonNull(image.getHeight());
                        int width = Objects.requireNonNull(headResponse.getHead().getImage().getWidth());
                        HeadModel localHeadModel = new HeadModel(id, faceFeaturePoints, headPath, rawImagePath,
                                height, width);
                        localHeadModel.setAgeGroup(getAgeGroup());
                        String gender = getGender();
                        if (gender != null) {
                            localHeadModel.setGender(gender);
                        }
                        localHeadModel.setRelation(getRelation());
                        Head currentHead = Objects.requireNonNull(Objects.requireNonNull(getHeadResponse()).getHead());
                        Integer type = currentHead.getType();
                        // The numeric type is stored as a decimal string, or null when the server
                        // sent none.
                        localHeadModel.setBobbleType(type != null ? String.valueOf(type.intValue()) : null);
                        localHeadModel.setHeadSource(0);
                        Head faceToneHead = Objects.requireNonNull(Objects.requireNonNull(getHeadResponse()).getHead());
                        localHeadModel.setFaceTone(faceToneHead.getFaceTone());
                        HeadDB.getInstance().headDao().insertHead(localHeadModel);
                        // Any gender other than "male", including null, updates the female
                        // default.
                        if ("male".equals(localHeadModel.getGender())) {
                            HeadPreferences.setMaleHeadDefault(localHeadModel.getServerId());
                        } else {
                            HeadPreferences.setFemaleHeadDefault(localHeadModel.getServerId());
                        }
                        // Unlike the gender defaults above, the last selected head is only
                        // recorded for a non-empty server id.
                        if (!localHeadModel.getServerId().isEmpty()) {
                            HeadPreferences.setLastSelectedHead(localHeadModel.getServerId());
                        }
                        HeadPreferences.setLastSelectedGender(localHeadModel.getGender());
                        // Marked saved before reset runs, so reset does not discard the response
                        // whose files the new row points to; reset locks this instance again,
                        // which Java's reentrant monitors allow.
                        setSavedInDatabase(true);
                        sendMetaDataInfo(localHeadModel);
                        HeadPreferences.setAnyHeadCreated();
                        PendingHeadModel.Companion.reset();
                    }
                }
            });
        }
        return Completable.complete();
    }

    public final boolean isOutdated() {
        // Example: lastUpdated at t makes the model outdated from t + 86,400,000 ms.
        return SystemClock.elapsedRealtime() - lastUpdated >= TimeUnit.HOURS.toMillis(24L);
    }

    public final boolean isSavedInDatabase() {
        return isSavedInDatabase;
    }

    public final void setAgeGroup(String ageGroup) {
        lastUpdated = SystemClock.elapsedRealtime();
        this.ageGroup = ageGroup;
    }

    /**
     * Unlike the setters for user choices, this one and setHeadResponse leave lastUpdated
     * unchanged, so staleness counts only from the last user choice.
     */
    public final void setError(Throwable error) {
        this.error = error;
    }

    public final void setGender(String gender) {
        lastUpdated = SystemClock.elapsedRealtime();
        this.gender = gender;
    }

    public final void setHeadResponse(HeadResponse headResponse) {
        this.headResponse = headResponse;
    }

    public final void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final void setRawFileMode(String rawFileMode) {
        lastUpdated = SystemClock.elapsedRealtime();
        this.rawFileMode = rawFileMode;
    }

    public final void setRawFileURI(Uri rawFileURI) {
        lastUpdated = SystemClock.elapsedRealtime();
        this.rawFileURI = rawFileURI;
    }

    public final void setRawGalleryImage(Uri rawGalleryImage) {
        lastUpdated = SystemClock.elapsedRealtime();
        this.rawGalleryImage = rawGalleryImage;
    }

    public final void setRelation(String relation) {
        lastUpdated = SystemClock.elapsedRealtime();
        this.relation = relation;
    }

    public final void setSavedInDatabase(boolean isSavedInDatabase) {
        this.isSavedInDatabase = isSavedInDatabase;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Returns the existing instance unless it is outdated, so choices made within 24 hours
         * survive across screens.
         */
        public final PendingHeadModel create() {
            if (getInstance().isOutdated()) {
                setInstance(new PendingHeadModel());
            }
            return getInstance();
        }

        public final PendingHeadModel getInstance() {
            return PendingHeadModel.instance;
        }

        /**
         * Only a response that is present and not yet saved is discarded; the replacement happens
         * after the lock is released, so any later save on the old object still holds its data.
         */
        public final PendingHeadModel reset() {
            synchronized (getInstance()) {
                if (getInstance().getHeadResponse() != null && !getInstance().isSavedInDatabase()) {
                    HeadResponse headResponse = Objects.requireNonNull(getInstance().getHeadResponse());
                    headResponse.discard();
                }
            }
            setInstance(new PendingHeadModel());
            return getInstance();
        }

        public final void setInstance(PendingHeadModel model) {
            PendingHeadModel.instance = model;
        }
    }
}
