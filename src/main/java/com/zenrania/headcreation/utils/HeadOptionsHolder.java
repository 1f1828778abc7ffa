/*
 * Builds two HeadOptionsData sets from the context once, at construction: primaryOptions with
 * createRelationsData's first flag true and secondaryOptions with it false, both with the second
 * flag false.
 */
package com.zenrania.headcreation.utils;

import android.content.Context;

import com.zenrania.headcreation.model.HeadOptionsData;

public final class HeadOptionsHolder {
    public final HeadOptionsData primaryOptions;
    public final HeadOptionsData secondaryOptions;
    private final Context context;

    public HeadOptionsHolder(Context context) {
        this.context = context;
        this.primaryOptions = HeadOptionsData.Companion.createRelationsData(this.context, true, false);
        this.secondaryOptions = HeadOptionsData.Companion.createRelationsData(this.context, false, false);
    }
}
