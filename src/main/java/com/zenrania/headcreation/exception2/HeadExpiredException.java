/*
 * Signals an expired head; it extends Exception directly, so a catch of HeadException does not
 * catch it.
 */
package com.zenrania.headcreation.exception2;

public final class HeadExpiredException extends Exception {

    public HeadExpiredException() {
        super("Head expired");
    }
}
