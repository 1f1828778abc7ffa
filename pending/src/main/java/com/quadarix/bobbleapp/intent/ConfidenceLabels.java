package com.quadarix.bobbleapp.intent;

import app.intent.ConfidenceLevel;

// Maps a confidence level to the label used in the campaign configuration
public final class ConfidenceLabels {

    public static String labelFor(ConfidenceLevel confidenceLevel) {
        // A level not listed here yields an empty string. A null level throws
        // NullPointerException.
        switch (confidenceLevel) {
            case NO:
                return "no";
            case LOW:
                return "low";
            case MEDIUM:
                return "medium";
            case HIGH:
                return "high";
            default:
                return "";
        }
    }
}
