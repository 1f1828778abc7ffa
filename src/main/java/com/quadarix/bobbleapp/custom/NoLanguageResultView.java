/*
 * A RelativeLayout that shows one of three panels for a language search with no result: not-found
 * with a request button, progress, or success. The caller sets the search text with setSearchText.
 * Pressing the button validates that text and the network connection, then sends it through
 * NetworkApi.sendFeedback as a "languageRequest" feedback map. Progress shows while the request
 * runs, and the callback switches to success, or back to not-found with a toast.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;

import java.util.HashMap;

public class NoLanguageResultView extends RelativeLayout {
    /**
     * Stored from the constructor argument and used for string resources, the network check and
     * the application context passed to the request.
     */
    private Context context;
    private View progressFrame;
    private View notFoundView;
    private View successView;
    /**
     * Null until setSearchText is called, and a button press while it is null sends nothing.
     */
    private String searchText;
    public NoLanguageResultView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NoLanguageResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NoLanguageResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout's children to it, so the lookups
     * below search those children.
     */
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.layout_request_language_no_search, this);
        notFoundView = rootView.findViewById(R.id.lang404);
        successView = rootView.findViewById(R.id.requestLangSuccess2);
        progressFrame = rootView.findViewById(R.id.frameProgress2);
        Button requestButton = rootView.findViewById(R.id.btRequest2);
        requestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the click happens, so the most recent setSearchText value
                // is the one submitted.
                submitRequest(searchText);
            }
        });
    }

    /**
     * Each show method makes exactly one of the three panels visible and hides the other two.
     */
    public void showNotFound(){
        successView.setVisibility(GONE);
        notFoundView.setVisibility(VISIBLE);
        progressFrame.setVisibility(GONE);
    }

    public void showProgress(){
        successView.setVisibility(GONE);
        notFoundView.setVisibility(GONE);
        progressFrame.setVisibility(VISIBLE);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void showSuccess(){
        successView.setVisibility(VISIBLE);
        notFoundView.setVisibility(GONE);
        progressFrame.setVisibility(GONE);
    }

    /**
     * Checks run in order: null exits quietly, then no connection and blank text each show a
     * toast, then text made only of underscores and spaces exits quietly. For example, "  " trims
     * to empty and gets the empty_request toast, while "_ _" passes the blank check and stops at
     * the pattern.
     */
    private void submitRequest(String searchText){
        if(searchText == null) return;
        if(!NetworkInfoHelper.isNetworkConnected(context)){
            Toast.makeText(getContext(), context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        if(searchText.trim().isEmpty()){
            Toast.makeText(getContext(), context.getResources().getString(R.string.empty_request), Toast.LENGTH_LONG).show();
            return;
        }
        // matches needs the whole string to fit the pattern, so "a_" carries on while "__" stops
        // here.
        if(searchText.matches("[_ ]+")) return;
        showProgress();

        // The map carries device and version details alongside the user's text, with "type"
        // marking it as a language request.
        final HashMap<String, String> mapFeedback = new HashMap<String, String>();
        mapFeedback.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
        mapFeedback.put("appVersion", String.valueOf(BobbleApp.getInstance().getBobblePrefs().getAppVersion().get()));
        mapFeedback.put("parentAppVersion", AppUtils.getParentAppVersionCode());
        mapFeedback.put("bobbleSdkVersion", String.valueOf(AppUtils.getBuildCode()));
        mapFeedback.put("sdkVersion", Build.VERSION.RELEASE);
        mapFeedback.put("email", AppUtils.getGoogleAccount(context.getApplicationContext()));
        mapFeedback.put("message", searchText);
        mapFeedback.put("type", "languageRequest");
        NetworkApi.sendFeedback(context.getApplicationContext(), mapFeedback, new NetworkApi.FeedbackCallback() {
            @Override
            public void onSuccess() {
                showSuccess();
            }

            @Override
            public void onFailure() {
                 // Returning to the not-found panel brings the request button back, so the user
                 // can try again.
                 Toast.makeText(getContext(), context.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                 showNotFound();
            }
        });
    }
}
