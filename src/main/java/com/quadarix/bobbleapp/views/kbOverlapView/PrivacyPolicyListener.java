/*
 * Callback that receives the source when the user accepts or denies the privacy policy.
 */
package com.quadarix.bobbleapp.views.kbOverlapView;

public interface PrivacyPolicyListener {
    void onAccept(String source);
    void onDeny(String source);
}
