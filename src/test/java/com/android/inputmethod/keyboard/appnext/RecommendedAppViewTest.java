/*
 * Drives the app recommendation panel on the running keyboard service with ads turned off in
 * preferences. The service starts input in an EditText, and toggleActions opens and closes the
 * panel. Packages installed into Robolectric's package manager should appear in its installed-apps
 * row. The helpers take the panel as the last child of the main keyboard view's parent, force a
 * 1080 by 1600 layout so the RecyclerView binds its rows, and poll until the apps row shows tiles
 * that have click listeners. A tap on the first tile is checked by the text committed to the
 * editor.
 */
package com.android.inputmethod.keyboard.appnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(LocalServerRunner.class)
public class RecommendedAppViewTest {

    /**
     * lastUpdateTime is set per package, so the test controls which app counts as more recently
     * updated.
     */
    private static void install(String packageName, String label, long updated) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Rows of the panel's list, laid out. */
    private static RecyclerView list(View panel) {
        RecyclerView list = panel.findViewById(R.id.ad_app_recyclerview);
        // The panel is not in a window, so an explicit measure and layout with exact sizes is what
        // makes the RecyclerView bind rows. findViewHolderForAdapterPosition returns null for rows
        // that are not bound.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 1600);
        return list;
    }

    private static View openPanel() {
        ViewGroup frame = (ViewGroup) KeyboardController.getInstance().getMainKeyboardView().getParent();
        // This relies on the panel being the child added most recently to the frame.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The installed-apps row of the panel once it shows tiles that take taps (placeholders take none). */
    private static RecyclerView appTiles(View panel) {
        // Adapter position 1 is the row that holds the installed apps. It is null until that row
        // is bound.
        RecyclerView.ViewHolder row = list(panel).findViewHolderForAdapterPosition(1);
        RecyclerView myApps = row == null ? null : row.itemView.findViewById(R.id.app_next_viewPager);
        return myApps != null && myApps.getChildCount() >= 1
                && myApps.getChildAt(0).findViewById(R.id.app_icon).hasOnClickListeners() ? myApps : null;
    }

    @Test
    public void appPanelListsInstalledAppsWithoutAdRowsWhenAdsAreOffAndATapSharesTheAppLink() throws Exception {
        // Ads off: the Appnext SDK switch is off and the own server has no share of the banner.
        BobbleApp.getInstance().getBobblePrefs().isAppNextSdkEnabled().put(false);
        // The banner's share of the keyboard source is set to 0, so the own server supplies no
        // banner row.
        BobbleApp.getInstance().getBobblePrefs().getDistribution("BobbleAPI", "AppRecommendation", "banner", AppConstants2.ShareSource.KEYBOARD).put(0);
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The top bar's settings icon calls this. Opened once, the panel fills the installed-apps
        // cache; the two apps are installed after that, and the panel opened again lists them.
        service.toggleActions();
        // Waiting for real tiles on the first open makes sure the cache is filled before the two
        // installs. Otherwise the new apps could land in that first cache.
        assertTrue(LocalServerRunner.await(() -> appTiles(openPanel()) != null));
        service.toggleActions();
        long now = System.currentTimeMillis();
        install("org.notes.app", "Notes", now + 2000);
        install("in.chat.app", "Chat", now + 1000);
        service.toggleActions();
        View panel = openPanel();
        assertTrue(panel instanceof RecommendedAppView);

        // A one-element array lets the lambda store the list it found, since a captured local
        // cannot be reassigned.
        RecyclerView[] apps = new RecyclerView[1];
        assertTrue(LocalServerRunner.await(() -> (apps[0] = appTiles(panel)) != null && apps[0].getChildCount() >= 2));
        RecyclerView rows = list(panel);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            int type = rows.getAdapter().getItemViewType(i);
            // 1 suggested ads, 3 banner ad, 4 category ads
            assertFalse("ad row " + type + " at " + i, type == 1 || type == 3 || type == 4);
        }

        View first = apps[0].getChildAt(0).findViewById(R.id.app_icon);
        // performClick returns true only if a click listener handled the tap.
        assertTrue(first.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Check out this amazing app: https://play.google.com/store/apps/details?id=org.notes.app",
                editText.getText().toString());
    }
}
