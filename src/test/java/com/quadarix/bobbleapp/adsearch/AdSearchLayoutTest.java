/*
 * Stores a list of suggested apps and starts the regional keyboard on a plain text field. It then
 * opens app search above the keys and checks the apps listed before and after typing "no" on the
 * keys. Finally the back icon closes the panel and key taps go to the field again. storeAdList
 * writes ad_list.json where the config download leaves it and waits until PackageLists holds the
 * items. shownTitles lays the list out at a fixed size so its visible rows are bound.
 */
package com.quadarix.bobbleapp.adsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.bigmoji.ResourceDownloader;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(LocalServerRunner.class)
public class AdSearchLayoutTest {

    /** The suggested-apps list (ad_list.json) as the app's config download leaves it, then loaded. */
    public static void storeAdList(String... names) throws Exception {
        // Builds a JSON array by hand, one object per name.
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            // The id comes from the name: "Music Box" gives "app.musicbox", and the click URL ends
            // in that id.
            String id = "app." + name.toLowerCase().replace(" ", "");
            // A comma goes in only once the builder holds more than the opening bracket, which
            // means from the second entry on.
            json.append(json.length() > 1 ? "," : "").append("{\"appId\":\"").append(id)
                    .append("\",\"clickURL\":\"https://example.org/").append(id).append("\",\"iconURL\":\"\",\"name\":{\"en\":\"")
                    .append(name).append("\"}}");
        }
        // Saved under the private directory's resources folder, then parsed by loadAdSuggestions.
        File file = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources", "ad_list.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        ResourceDownloader.getInstance().loadAdSuggestions(file.getPath(), null);
        // Loading is asynchronous, so this polls until there is one keyboard item per name passed
        // in.
        assertTrue(LocalServerRunner.await(() -> PackageLists.getInstance().getKeyboardItems().size() == names.length));
    }

    private static List<String> shownTitles(RecyclerView list) {
        // Exactly 1080 by 400, so only the rows that fit in that area are bound and read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.iconTextView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void appsSearchedByTypingWithTheKeysListTheMatchingLocalAdListItemsFirst() throws Exception {
        storeAdList("Cricket Live", "Music Box", "News Today", "Notes", "ShareChat", "Shopping Mart");
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        // Runs what the service posted during create before the input view is made.
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The search box of the app panel opens this, above the keys.
        service.toggleActions();
        // toggleActions runs first; openAppSearch then adds the panel.
        KeyboardController.getInstance().openAppSearch();
        View keys = KeyboardController.getInstance().getKeyboardView();
        ViewGroup parent = (ViewGroup) keys.getParent();
        // The panel is expected as the sibling just before the keyboard view in the same parent.
        View panel = parent.getChildAt(parent.indexOfChild(keys) - 1);
        assertTrue(panel instanceof AdSearchLayout);
        // The keys stay visible under the panel for typing into its search box.
        assertEquals(View.VISIBLE, KeyboardController.getInstance().getMainKeyboardView().getVisibility());
        RecyclerView list = panel.findViewById(R.id.ad_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // Before typing, five of the six stored items are shown, in stored order.
        assertEquals(List.of("Cricket Live", "Music Box", "News Today", "Notes", "ShareChat"), shownTitles(list));

        MainKeyboardView keyboard = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : "no".toCharArray()) {
            BobbleKeyboardServiceTest.tap(keyboard, keyboard.getKeyboard().getKey(c));
        }
        assertEquals("no", ((EditText) panel.findViewById(R.id.app_search)).getText().toString());
        // The editor field gets nothing while the panel's box takes the letters.
        assertEquals("", editText.getText().toString());
        // Polls until the only item that starts with "no", Notes, heads the list.
        assertTrue(LocalServerRunner.await(() -> shownTitles(list).get(0).equals("Notes")));

        // The back icon closes it, and the keys type into the field again.
        assertTrue(panel.findViewById(R.id.iv_backIcon).performClick());
        // Closing takes the panel out of the view tree.
        assertEquals(null, panel.getParent());
        BobbleKeyboardServiceTest.tap(keyboard, keyboard.getKeyboard().getKey('n'));
        // With the panel gone, the same key writes into the editor field.
        assertEquals("n", editText.getText().toString());
    }
}
