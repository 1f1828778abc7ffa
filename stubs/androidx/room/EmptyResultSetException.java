package androidx.room;

/**
 * Stand-in for room-rxjava2's EmptyResultSetException (the served room-rxjava2 2.0.0 has no
 * RxRoom.createSingle, and later 2.2.x releases are not served): the error a Single query gives when
 * no row matches.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
