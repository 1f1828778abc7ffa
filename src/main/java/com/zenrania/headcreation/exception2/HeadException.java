/*
 * Base checked exception for head errors, whose constructor rejects a null message.
 */
package com.zenrania.headcreation.exception2;

import kotlin.jvm.internal.Intrinsics;

public abstract class HeadException extends Exception {

    public HeadException(String msg) {
        super(msg);
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}
