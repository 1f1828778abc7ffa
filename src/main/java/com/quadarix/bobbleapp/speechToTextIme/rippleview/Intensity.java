/*
 * Three levels that VoiceRippleView maps onto ripple decay and sample rate values.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

public enum Intensity {
    LOW,
    MEDIUM,
    HIGH
}
