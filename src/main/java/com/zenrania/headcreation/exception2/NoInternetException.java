/*
 * Signals missing connectivity; it extends Exception directly rather than HeadException.
 */
package com.zenrania.headcreation.exception2;

public final class NoInternetException extends Exception {

    public NoInternetException() {
        super("No internet");
    }
}
