/*
 * Four confidence levels an intent match can receive, each written to JSON through its lowercase
 * underscore string form.
 */
package app.intent;

/**
 * Declaration order is not strength order, so ordinal() or compareTo cannot rank these levels.
 */
public enum ConfidenceLevel {

    /**
     * No Confidence
     */
    NoConfidence,

    /**
     * High Confidence
     */
    HighConfidence,

    /**
     * Medium Confidence
     */
    MediumConfidence,

    /**
     * Low Confidence
     */
    LowConfidence;

    /**
     * Gives the string IntentResult.toJson writes, e.g. MediumConfidence becomes
     * "medium_confidence".
     */
    public String toString()
    {
        final String result;
        switch (this) {
            case NoConfidence:
                result = "no_confidence";
                break;
            case LowConfidence:
                result = "low_confidence";
                break;
            case HighConfidence:
                result = "high_confidence";
                break;
            case MediumConfidence:
                result = "medium_confidence";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }
}
