/*
 * Signals that no face was found, as a HeadException with a fixed message.
 */
package com.zenrania.headcreation.exception2;

public final class FaceNotFoundException extends HeadException {

    public FaceNotFoundException() {
        super("Face not found");
    }
}
