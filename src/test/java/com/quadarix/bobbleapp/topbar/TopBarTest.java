/*
 * Starts the keyboard service under Robolectric against a StandInServer that the static block
 * launches once per class. The tests check the suggestion strip: which icons show on plain and
 * password fields, which panel each icon opens, the word suggestions after typing, the
 * emoji-as-sticker tutorial, and whether an icon moved on the customise screen reaches the strip.
 * startKeyboard and shownIcons are shared helpers, and startKeyboard is also called from other
 * test classes. Strip orders and the landing tab live in prefs that outlast each test, so
 * dropSavedOrders resets them after every test.
 */
package com.quadarix.bobbleapp.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.InputType;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;

import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.emoji.EmojiPanelTest;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.customisation.CustomisationFlags;
import com.quadarix.bobbleapp.customisation.CustomiseBase;
import com.quadarix.bobbleapp.customisation.DropRecycler;
import com.quadarix.bobbleapp.customisation.IconStripAdapter;
import com.quadarix.bobbleapp.prefs.BobbleContentPrefs;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.MintGifMoviesView;
import com.quadarix.bobbleapp.staticcontent.gifSetting.customUI.CustomGifPackView;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.CustomStickerPackView;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the keyboard session counts the tutorial test goes by live in KeyboardPrefs, a process singleton.
@Config(shadows = EmojiPanelTest.GlyphPaint.class, instrumentedPackages = "com.quadarix.bobbleapp.topbar")
public class TopBarTest {

    static {
        // Port 0 lets the server take a free port, and its base URL is published as the
        // local.server.url property before any test runs; the IOException is rethrown unchecked
        // because a static initializer cannot throw checked exceptions.
        try {
            System.setProperty("local.server.url",
                    StandInServer.start(0, Paths.get("stubs/server-data")).baseUrl());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the keyboard on a field and lays its input view out in a window, as the system does. */
    public static CustomRegionalIME startKeyboard(EditText editText, int inputType) {
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        // Draining the main looper finishes work posted during onCreate before the input view is
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        // A view can have only one parent, hence the removal just above; placing it in a started
        // activity gives it a window in which to be measured and laid out.
        Robolectric.setupActivity(android.app.Activity.class).setContentView(inputView);
        editText.setInputType(inputType);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.editor";
        // The input connection is opened before onStartInputView, the order the system uses, so
        // the view's setup already sees the field.
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The icons the strip shows, left to right within each side. */
    static List<IconType> shownIcons(View view) {
        List<IconType> shown = new ArrayList<>();
        // Walks the tree depth-first in child order; a StripIconView counts only if isShown, which
        // also requires its ancestors to be visible, and its own children are not searched.
        if (view instanceof StripIconView) {
            if (view.isShown()) {
                shown.add(((StripIconView) view).getmIconType());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.addAll(shownIcons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown;
    }

    @Test
    public void plainFieldShowsTheIconsAndTheEmojiIconOpensTheEmojiPanel() {
        // An order saved earlier with the emoji icon on the right strip.
        CustomisationPrefs.getInstance().setRightStripOrder(new ArrayList<>(Arrays.asList(IconType.EMOJIS, IconType.VOICE)));
        // The saved order is set first because it is read when the keyboard starts.
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()), InputType.TYPE_CLASS_TEXT);
        SuggestionStripView strip = service.getSuggestionStripView();

        // The left strip shows these four icons, while the right strip follows the saved EMOJIS,
        // VOICE order.
        assertEquals(Arrays.asList(IconType.STICKERS, IconType.GIFS, IconType.FONT, IconType.THEME), shownIcons(strip.leftStrip));
        assertEquals(Arrays.asList(IconType.EMOJIS, IconType.VOICE), shownIcons(strip.rightStrip));
        assertFalse(strip.findViewById(R.id.text_view).isShown());

        StripIconView emoji = strip.getStripIcon(IconType.EMOJIS);
        // The click listener sits on the icon's parent; performClick returns true only if a
        // listener handled the click.
        assertTrue(((View) emoji.getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KeyboardController.getInstance().isEmojiViewShown());
    }

    /** Taps a strip icon and returns the view the keyboard frame shows on top. */
    private static View tapAndShownPanel(SuggestionStripView strip, IconType icon) {
        assertTrue(((View) strip.getStripIcon(icon).getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) KeyboardController.getInstance().getMainKeyboardView().getParent();
        // The last child is the one drawn on top, so the panel is taken to be the view most
        // recently added to the keyboard's frame.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    @Test
    public void theStickersAndGifsIconsOpenTheirPanelsAndTheLandingTabCanBeMovieGifs() {
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()), InputType.TYPE_CLASS_TEXT);
        SuggestionStripView strip = service.getSuggestionStripView();

        assertTrue(tapAndShownPanel(strip, IconType.STICKERS) instanceof CustomStickerPackView);
        assertTrue(tapAndShownPanel(strip, IconType.GIFS) instanceof CustomGifPackView);
        // The server's config may name movie GIFs as the tab the content view lands on.
        BobbleContentPrefs.getInstance().setKeyboardContentLandingTab("movie_gifs");
        BobbleContentPrefs.getInstance().apply();
        // With the landing tab stored as movie_gifs, the same stickers icon now opens
        // MintGifMoviesView instead of the sticker panel.
        assertTrue(tapAndShownPanel(strip, IconType.STICKERS) instanceof MintGifMoviesView);
    }

    @Test
    public void fromTheFifthSessionAChatFieldTakingImagesShowsTheEmojiAsStickerTutorialOnTheEmojiRow() {
        LocalServerRunner.acceptPrivacy(RuntimeEnvironment.getApplication());
        // The language tutorial, which comes first, was already shown.
        BobbleApp.getInstance().getBobblePrefs().isKeyboardLanguageTutorialShownOnce().put(true);
        // The service is built by hand rather than through startKeyboard, so window show and hide
        // calls can be made before any field is started.
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.setupActivity(android.app.Activity.class).setContentView(inputView);
        // Five show and hide pairs come before the field below, so its session is the fifth, the
        // number the last assert reads back.
        for (int session = 0; session < 5; session++) {
            service.onWindowShown();
            service.onWindowHidden();
        }
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.whatsapp";
        InputConnection connection = editText.onCreateInputConnection(editorInfo);
        // The package name and the image/png content type are both set before startInput, so the
        // started field is one that accepts images.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png"});
        service.onCreateInputMethodInterface().startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        // Running the looper 500 ms ahead lets delayed posts, such as showing the tutorial,
        // execute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The hand over the row's second emoji was shown in session 5 (it goes by itself after a timeout).
        assertNotNull(KeyboardController.getInstance().tutorialPopup);
        assertEquals(1, EmojiAsStickerPrefs.getInstance().getTutorialShownCount());
        assertEquals(5, EmojiAsStickerPrefs.getInstance().getLastTimeTutorialShownOnSession());
    }

    @After
    public void dropSavedOrders() {
        // The prefs objects outlive each test's app.
        CustomisationPrefs.getInstance().clearStripOrders();
        BobbleContentPrefs.getInstance().setKeyboardContentLandingTab("stickers");
        BobbleContentPrefs.getInstance().apply();
    }

    @Test
    public void passwordFieldShowsTheSafeModeTextInsteadOfTheIcons() {
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        SuggestionStripView strip = service.getSuggestionStripView();

        TextView safeMode = strip.findViewById(R.id.text_view);
        assertTrue(safeMode.isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.safe_mode_on), safeMode.getText().toString());
        // With the safe-mode text shown, no StripIconView anywhere in the strip is visible.
        assertTrue(shownIcons(strip).isEmpty());
    }

    @Test
    public void typingHelShowsHelloInTheStrip() throws InterruptedException {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = startKeyboard(editText, InputType.TYPE_CLASS_TEXT);
        // The dictionaries of the field's language load on a worker.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s until "hello" is known; if the time runs out the typing
        // still goes ahead and the final assert decides.
        while (!service.isValidWord("hello") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (char c : "hel".toCharArray()) {
            // Feeds 'h', 'e', 'l' one code at a time, as key presses would arrive.
            service.onCodeInput(c, -1, -1, false);
        }
        // The keyboard's handler updates the suggestions after its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View words = service.getSuggestionStripView().findViewById(R.id.suggestionsRecyclerView);
        // shownTexts keeps only visible TextViews, so "hello" must be shown in the list, not
        // merely held by its adapter.
        assertTrue(shownTexts(words).contains("hello"));
    }

    /** While words are suggested the strips show their suggestion icons, and an icon is looked up among those. */
    @Test
    public void whileWordsAreSuggestedTheStripIconsAreFoundInTheIconsShown() {
        // The saved left order holds STICKERS and CUSTOMISE; while suggestions show, the lookups
        // below expect CUSTOMISE and VOICE to be found and STICKERS not.
        CustomisationPrefs.getInstance().setLeftStripOrder(new ArrayList<>(Arrays.asList(IconType.STICKERS, IconType.CUSTOMISE)));
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()), InputType.TYPE_CLASS_TEXT);
        for (char c : "hel".toCharArray()) {
            service.onCodeInput(c, -1, -1, false);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SuggestionStripView strip = service.getSuggestionStripView();

        assertEquals(IconType.CUSTOMISE, strip.getStripIcon(IconType.CUSTOMISE).getmIconType());
        // STICKERS is in the saved order, yet the lookup returns null, because only the icons
        // shown while words are suggested are searched.
        assertNull(strip.getStripIcon(IconType.STICKERS));
        assertEquals(IconType.VOICE, strip.getStripIcon(IconType.VOICE).getmIconType());
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView is taken only when shown; other ViewGroups are still descended, and each
        // leaf's isShown accounts for hidden ancestors.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A drag event as the system delivers it to a drop target (over a child, or none); the drop is taken. */
    private static boolean drag(DropRecycler target, int action, View over, Object localState) throws Exception {
        // With no child the point is (0,0); otherwise it is the child's centre, for example left
        // 100 and width 40 give x = 120.
        float x = over == null ? 0 : over.getLeft() + over.getWidth() / 2f;
        float y = over == null ? 0 : over.getTop() + over.getHeight() / 2f;
        // DragEvent.obtain is not public API, so it is called by reflection with its
        // twelve-parameter signature; the final argument marks the drop as successful only for
        // ACTION_DRAG_ENDED.
        DragEvent event = (DragEvent) DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class,
                float.class, int.class, Object.class, android.content.ClipDescription.class, ClipData.class,
                Class.forName("android.view.SurfaceControl"), Class.forName("com.android.internal.view.IDragAndDropPermissions"),
                boolean.class).invoke(null, action, x, y, 0f, 0f, 0, localState, null, null, null, null, action == DragEvent.ACTION_DRAG_ENDED);
        // The event goes straight to the target's own onDrag, not through view dispatch.
        return target.onDrag(target, event);
    }

    @Test
    public void movingAnIconInCustomiseBaseAndSavingChangesTheKeyboardStrip() throws Exception {
        CustomRegionalIME service = startKeyboard(new EditText(RuntimeEnvironment.getApplication()), InputType.TYPE_CLASS_TEXT);
        // The customise screen opens while the keyboard service is still running, so the saved
        // order can later be checked on the same service.
        CustomiseBase customise = Robolectric.buildActivity(CustomiseBase.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Long-press the quick replies icon in the grid and drop it on the right strip's free slot.
        // The drag's local state is what the grid's own drag listener sees (Robolectric delivers no drag).
        IconStripAdapter grid = customise.dragRecycler.getDropAdapter();
        // The grid's private listener is wrapped so the ViewParams it receives on long-press are
        // captured in dragged[0] while the original listener still runs.
        Field listener = IconStripAdapter.class.getDeclaredField("dragListener");
        listener.setAccessible(true);
        IconStripAdapter.DragListener own = (IconStripAdapter.DragListener) listener.get(grid);
        CustomisationFlags.ViewParams[] dragged = new CustomisationFlags.ViewParams[1];
        grid.setDragListener(params -> own.onDrag(dragged[0] = params));
        View shortcuts = customise.dragRecycler.getChildAt(grid.indexOfIcon(IconType.SHORTCUTS));
        // The long press starts the drag and fills dragged[0], which every event below carries as
        // its local state.
        assertTrue(shortcuts.findViewById(R.id.container).performLongClick());
        // The DUMMY icon marks the free slot on the right strip.
        View freeSlot = customise.rightStrip.getChildAt(customise.rightStrip.getDropAdapter().indexOfIcon(IconType.DUMMY));
        for (DropRecycler target : Arrays.asList(customise.dragRecycler, customise.rightStrip)) {
            // Each target has to accept ACTION_DRAG_STARTED, as the system requires before it
            // delivers any further drag events to a view.
            assertTrue(drag(target, DragEvent.ACTION_DRAG_STARTED, null, dragged[0]));
        }
        // Entered, location and drop over the free slot follow the order in which the system
        // reports a drop on that slot.
        drag(customise.rightStrip, DragEvent.ACTION_DRAG_ENTERED, freeSlot, dragged[0]);
        drag(customise.rightStrip, DragEvent.ACTION_DRAG_LOCATION, freeSlot, dragged[0]);
        drag(customise.rightStrip, DragEvent.ACTION_DROP, freeSlot, dragged[0]);
        for (DropRecycler target : Arrays.asList(customise.dragRecycler, customise.rightStrip)) {
            drag(target, DragEvent.ACTION_DRAG_ENDED, null, dragged[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(customise.saveButton.performClick());
        // Saving runs on AsyncTask's serial executor: wait for what was queued before this.
        CountDownLatch saved = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so this countdown runs only after the save
        // queued before it has finished.
        AsyncTask.execute(saved::countDown);
        saved.await();
        customise.finish();

        // Restarting the input view on the same editor makes the strip read the newly saved order.
        service.onStartInputView(service.getCurrentInputEditorInfo(), false);
        shadowOf(Looper.getMainLooper()).idle();
        List<IconType> right = shownIcons(service.getSuggestionStripView().rightStrip);
        // SHORTCUTS now sits in the free slot, ahead of CLIPBOARD and VOICE, and the next assert
        // shows it was removed from the grid.
        assertEquals(Arrays.asList(IconType.SHORTCUTS, IconType.CLIPBOARD, IconType.VOICE), right);
        assertFalse(customise.dragRecycler.getIconList().contains(IconType.SHORTCUTS));
    }
}
