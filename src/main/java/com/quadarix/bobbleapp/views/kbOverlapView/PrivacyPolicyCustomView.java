/*
 * Fills the privacy policy overlay. It binds the accept and deny buttons that the base class wires
 * to the listener, and turns the user agreement and privacy policy phrases inside the policy text
 * into tappable links. Each link opens a fixed web page with ACTION_VIEW and is drawn in the
 * content_cta colour. initViews runs from the base class constructor, before this class's own
 * constructor body.
 */
package com.quadarix.bobbleapp.views.kbOverlapView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.DebugLog;

public class PrivacyPolicyCustomView extends PrivacyPolicyCustomViewBase {

    /**
     * Both fields are set by initViews while the super constructor runs. They have no initializer
     * on purpose: adding one would reset them after super returns, and the getters would then
     * return null.
     */
    public View denyButton;
    public View acceptButton;

  /**
   * This constructor neither inflates the layout nor runs initViews, so both button fields stay
   * null.
   */
  public PrivacyPolicyCustomView(Context context, AttributeSet attrs,
                                 int defStyle) {
    super(context, attrs, defStyle);

  }

  public PrivacyPolicyCustomView(Context context, PrivacyPolicyListener listener, String pageName,
                                 String source) {
    super(context, listener, pageName, source);
  }

  @Override
  public void initViews(Context context, View layoutView) {
    denyButton = layoutView.findViewById(R.id.deny_button);
    acceptButton = layoutView.findViewById(R.id.agree_button);


    final String termsAndCondition = context.getString(R.string.user_agreement);
    final String privacy = context.getString(R.string.privacy_policy);
    String privacyPolicyTxt = context.getString(R.string.privacy_policy_text);
    // The layout was inflated into this view, so the lookup runs on this rather than on
    // layoutView.
    final TextView privacyText = (TextView) findViewById(R.id.privacyText);
    final SpannableString spannable = new SpannableString(privacyPolicyTxt);
    ClickableSpan clickableSpanTerms = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        Uri webpage = Uri.parse("https://vendor.example/mobile/terms");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, webpage);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID,
            context.getPackageName());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and the context here is the one wrapped by the base class.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {

          context.startActivity(intent);
        } catch (Exception ex) {
          DebugLog.logError("URLSpan", "Actvity was not found for intent, "
              + intent.toString());
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        // The base updateDrawState applies the link styling first, and then the colour is replaced
        // with content_cta.
        ds.setColor(context.getResources().getColor(R.color.content_cta));
      }
    };
    // indexOf finds only the first occurrence, and the span length uses the trimmed phrase. For
    // example, with the text "Read the User Agreement" and the phrase "User Agreement", the span
    // covers [9, 23) and the text length of 23 passes the bounds check. A phrase that is blank
    // after trimming fails the second condition and gets no link.
    int startIndexOfLink = privacyPolicyTxt.indexOf(termsAndCondition);
    if (startIndexOfLink != -1) {
      try {
        if (spannable.length() >= (startIndexOfLink + termsAndCondition.trim().length())
            && startIndexOfLink + termsAndCondition.trim().length() > startIndexOfLink) {
          spannable.setSpan(clickableSpanTerms, startIndexOfLink,
              startIndexOfLink + termsAndCondition.trim().length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        Uri webpage = Uri.parse("https://vendor.example/mobile/privacy-policy");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, webpage);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID,
            context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(intent);
        } catch (Exception ex) {
          DebugLog.logError("URLSpan", "Actvity was not found for intent, "
              + intent.toString());
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.content_cta));
      }
    };
    int startIndexOfLink2 = privacyPolicyTxt.indexOf(privacy);
    if (startIndexOfLink2 != -1) {
      try {
        if (spannable.length() >= (startIndexOfLink2 + privacy.trim().length())
            && startIndexOfLink2 + privacy.trim().length() > startIndexOfLink2) {
          spannable.setSpan(clickableSpanPrivacy, startIndexOfLink2,
              startIndexOfLink2 + privacy.trim().length() ,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Setting the text and the movement method is deferred through the view's message queue.
    // LinkMovementMethod is what lets taps reach the ClickableSpans.
    privacyText.post(new Runnable() {
      @Override
      public void run() {
        privacyText.setText(spannable, TextView.BufferType.SPANNABLE);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
      }
    });
  }

  @Override
  public View getAcceptButton() {
    return acceptButton;
  }

  @Override
  public View getDenyButton() {
    return denyButton;
  }
}
