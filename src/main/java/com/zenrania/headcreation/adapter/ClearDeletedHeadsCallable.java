/*
 * Runs as a background task that permanently removes the heads the adapter has queued for
 * deletion. For each non-null queued head it deletes the head image and raw image from disk, then
 * deletes the database row keyed by its server id.
 */
package com.zenrania.headcreation.adapter;

import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ClearDeletedHeadsCallable implements Callable {
    public final HeadAdapter adapter;

    @Override
    public Object call() {
        // Iterates over a copy of the queue and returns that copy; the adapter's deletedHeads list
        // itself is left as it was.
        ArrayList list = new ArrayList<>(HeadAdapter.getDeletedHeads(this.adapter));

        for (HeadModel head : (ArrayList<HeadModel>) list) {
            if (head != null) {
                FileUtil.deleteRecursively(new File(head.getHeadPath()));
                FileUtil.deleteRecursively(new File(head.getRawImagePath()));
                HeadDB.getInstance().headDao().deleteHead(head.getServerId());
            }
        }

        return list;
    }

    public ClearDeletedHeadsCallable(HeadAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
