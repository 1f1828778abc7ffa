/*
 * Single-method callback interface that hands one String to its implementer.
 */
package com.quadarix.bobbleapp.acid;

public interface SentenceCompleteListener {
    void onSentenceComplete(String word);
}
