/*
 * Mutable error record carrying an Integer code, a description, an attached object of any type and
 * a separate HTTP status code.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public final class StickerError {
    private Integer errorCode;
    private String errorDescription;
    /**
     * Declared as Object, so a reader has to cast it to whatever type it expects, and the cast
     * fails at runtime if the type differs.
     */
    private Object errorObject;
    private Integer httpErrorCode;

    /**
     * The arguments come in the order description, code, object; httpErrorCode is not set here and
     * stays null until setHttpErrorCode is called.
     */
    public StickerError(String errorDescription, Integer errorCode, Object errorObject) {
        this.errorDescription = errorDescription;
        this.errorCode = errorCode;
        this.errorObject = errorObject;
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorDescription() {
        return this.errorDescription;
    }

    public final Object getErrorObject() {
        return this.errorObject;
    }

    public final Integer getHttpErrorCode() {
        return this.httpErrorCode;
    }

    public final void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public final void setErrorObject(Object errorObject) {
        this.errorObject = errorObject;
    }

    public final void setHttpErrorCode(Integer httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }
}
