/*
 * VoiceRippleView calls this once when an active recording ends, with or without an error.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

public interface RecordingListener {
    void onRecordingStopped();
}
