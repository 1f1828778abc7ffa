/*
 * How long a matched text stays relevant; Undefined is the starting value and the value in invalid
 * results.
 */
package app.intent;

public enum Lifetime {
    Undefined,
    RealTime,
    InADay,
    FewDays,
    InAMonth,
    FewMonths;

    /**
     * Hyphenated strings here are what IntentRule compares LIFETIME attribute values against;
     * Undefined yields an empty string.
     */
    public String toString()
    {
        String result;
        switch (this) {
            case RealTime:
                result = "Real-Time";
                break;
            case InADay:
                result = "In-A-Day";
                break;
            case FewDays:
                result = "Few-Days";
                break;
            case InAMonth:
                result = "In-A-Month";
                break;
            case FewMonths:
                result = "Few-Months";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }
}
