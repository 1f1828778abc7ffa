package com.quadarix.bobbleapp.intent;

import app.intent.ConfidenceLevel;

// Maps a confidence level to the label used in the campaign configuration
public final class ConfidenceLabels {

    public static String labelFor(ConfidenceLevel confidenceLevel) {
        // A level not listed here yields an empty string. A null level throws
        // NullPointerException.
        switch (confidenceLevel) {
            case NoConfidence:
                return "no";
            case LowConfidence:
                return "low";
            case MediumConfidence:
                return "medium";
            case HighConfidence:
                return "high";
            default:
                return "";
        }
    }
}
