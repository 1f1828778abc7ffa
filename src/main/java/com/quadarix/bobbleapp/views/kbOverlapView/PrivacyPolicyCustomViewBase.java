/*
 * Base view for the privacy policy popup. The listener constructor inflates the layout into the
 * view itself, lets the subclass bind its views, and then attaches click handlers. Each handler
 * records the choice through BobbleUtils and passes the source to the listener.
 */
package com.quadarix.bobbleapp.views.kbOverlapView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.localization.LocaleHelper;
import com.quadarix.bobbleapp.util.BobbleUtils;

public abstract class PrivacyPolicyCustomViewBase extends LinearLayout {

    public Context context;

    public PrivacyPolicyListener listener;
    public String pageName;
    /**
     * The listener constructor overwrites this default, even with null.
     */
    public String source = "keyboard view";
    public LinearLayout rootLayout;

    public PrivacyPolicyCustomViewBase(Context context, PrivacyPolicyListener listener, String pageName,
                                       String source) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.source = source;
        this.pageName = pageName;
        inflateLayout();
    }

    /**
     * Leaves listener and pageName unset and inflates nothing, so this path attaches no click
     * handler.
     */
    public PrivacyPolicyCustomViewBase(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void initViews(Context con, View parent);

    public abstract View getAcceptButton();

    public abstract View getDenyButton();

    @SuppressLint("ResourceAsColor")
    public void inflateLayout() {

        // The order matters: the layout must exist before initViews looks up views, and initViews
        // must set the buttons before they are read below, or those calls throw
        // NullPointerException.
        rootLayout = setupVaribales(context);

        initViews(context, rootLayout);


        getAcceptButton().setOnClickListener(view -> onAcceptClicked(view));
        getDenyButton().setOnClickListener(view -> onDenyClicked(view));
    }

    private LinearLayout setupVaribales(Context con) {
        // The context field is replaced by the locale-wrapped context, which both the inflater and
        // initViews then use.
        context = LocaleHelper.wrapContext(con);
        LayoutInflater inflater;
        LinearLayout privacyPolicyLayout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        privacyPolicyLayout = (LinearLayout) inflater.inflate(R.layout.privacy_policy_popup_custom_view,
                this);
        return privacyPolicyLayout;
    }

    private void onAcceptClicked(View view) {
        // The choice is recorded before the listener is told.
        BobbleUtils.acceptPrivacyPolicy(pageName, source);
        listener.onAccept(source);
    }

    private void onDenyClicked(View view) {
        BobbleUtils.denyPrivacyPolicy(pageName, source);
        listener.onDeny(source);
    }

}
