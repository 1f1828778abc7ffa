/*
 * A checked exception with no members of its own; callers tell it apart by type alone.
 */
package com.zenrania.headcreation.exception;

public final class UploadException extends Exception {
}
