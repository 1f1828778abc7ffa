/*
 * Signals that more than one head was found, as a HeadException subtype.
 */
package com.zenrania.headcreation.exception2;

public final class MultipleHeadsException extends HeadException {

    public MultipleHeadsException() {
        super("More than one head found");
    }

}
