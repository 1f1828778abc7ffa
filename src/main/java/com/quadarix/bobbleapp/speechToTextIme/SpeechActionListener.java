/*
 * Callback pair: one receives a view action, the other signals completion.
 */
package com.quadarix.bobbleapp.speechToTextIme;

import android.view.View;

public interface SpeechActionListener {
    public void onViewAction(View v);

    public void onFinished();

}
