package com.quadarix.bobbleapp.staticcontent.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.BobbleStoreActivityTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StickyShareDialogTest {

    /**
     * Adds an activity named pkg + ".ShareActivity" with an ACTION_SEND filter in the DEFAULT
     * category for the given MIME type, so send queries for that type resolve to it; the component
     * is returned for comparison with the started Intent.
     */
    private static ComponentName app(ShadowPackageManager packages, String pkg, String type) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void shareRowListsTheAppsThatTakeAnImageAndATapHandsOneTheFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName chat = app(packages, "org.example.chat", "image/*");
        app(packages, "org.example.notes", "text/plain");
        File sticker = new File(activity.getFilesDir(), "sticker.png");
        Files.write(sticker.toPath(), new byte[]{1, 2, 3});

        new StickyShareDialog(activity).show(activity, true, Uri.fromFile(sticker), null, false, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(LocalServerRunner.await(() -> BobbleStoreActivityTest.rowTexts(root, R.id.recyclerViewShare, R.id.name).size() == 1));

        ((RecyclerView) root.findViewById(R.id.recyclerViewShare)).getChildAt(0).findViewById(R.id.containerLayout).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Three bytes were written, so this length shows the shared Uri resolves to the
            // sticker file's contents.
            assertEquals(3, in.readAllBytes().length);
        }
        // The tap on an app also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
