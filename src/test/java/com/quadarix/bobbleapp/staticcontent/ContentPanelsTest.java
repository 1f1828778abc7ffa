/*
 * Starts the keyboard service with a local server and opens its sticker, GIF and movie-GIF panels
 * the way the keyboard opens them. startKeyboard binds the service to an EditText through an
 * InputConnectionWrapper; the wrapper records commitContent calls and does not pass them on.
 * openPanel toggles a panel, then moves it from the keyboard frame into an activity window so its
 * pagers lay out. Tests seed Room rows and icon files as a download would, wait for loading with
 * LocalServerRunner.await and tap cells after a two-second sleep. They then check the committed
 * content's MIME type and URI, or files written under the app's directories. clearProcessState
 * runs after each test to reset static state.
 */
package com.quadarix.bobbleapp.staticcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.StickerSearchPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.staticcontent.gifSetting.pager.GifSettingAdapter;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.GifMovieUpdate;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;
import com.zenrania.headcreation.adapter.HeadAdapter;
import com.zenrania.headcreation.custom.ChooseHeadView;
import com.zenrania.headcreation.custom.HeadFloatingButton;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/** The sticker and GIF panels of the running keyboard, opened as BobbleKeyboard opens them. */
@RunWith(LocalServerRunner.class)
public class ContentPanelsTest {
    /**
     * Content infos in commit order; tests index into this list by how many commits they expect so
     * far.
     */
    private final List<InputContentInfo> committed = new ArrayList<>();
    /**
     * Set only by startKeyboard, which every test calls before it opens a panel.
     */
    private CustomRegionalIME service;

    /** Starts the keyboard on an editor that accepts GIFs and PNGs and holds the typed text. */
    private void startKeyboard(String typed) {
        // Idling after create runs work posted during onCreate before the input view is built and
        // set.
        service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(typed);
        // The cursor goes after the typed text, so the editor starts with that text before the
        // cursor.
        editText.setSelection(typed.length());
        EditorInfo editorInfo = new EditorInfo();
        // Returning true reports each commit as accepted, while the content never reaches the
        // EditText.
        InputConnectionWrapper connection = new InputConnectionWrapper(editText.onCreateInputConnection(editorInfo), false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info);
                return true;
            }
        };
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.chat";
        // Declares GIF and PNG as accepted content; these are the two MIME types the tests assert
        // on commits.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif", "image/png"});
        // The connection is bound through startInput before onStartInputView, then the looper is
        // idled so the panels and strip finish setting up.
        service.onCreateInputMethodInterface().startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the panel and puts it in a window, where its pager fills its pages. */
    private View openPanel(ContentType type) {
        // Toggling a type while its panel is open closes it again; the head-button test relies on
        // this between openings.
        service.toggleContent(type);
        return shownPanel();
    }

    /** The keyboard's open panel, put in a window. */
    private static View shownPanel() {
        shadowOf(Looper.getMainLooper()).idle();
        // The open panel is taken as the last child of the main keyboard view's parent. It is
        // removed first because a view can have only one parent, then becomes a new activity's
        // content.
        ViewGroup frame = (ViewGroup) KeyboardController.getInstance().getMainKeyboardView().getParent();
        View panel = frame.getChildAt(frame.getChildCount() - 1);
        frame.removeView(panel);
        Robolectric.setupActivity(android.app.Activity.class).setContentView(panel);
        return panel;
    }

    /**
     * Depth-first search: a view matches only if it and all its ancestors are visible, but the
     * children of a non-matching view are still searched.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static List<View> cells(View panel) {
        List<View> found = new ArrayList<>();
        collect(panel, R.id.sticker_images, found);
        return found;
    }

    /** A user's tap, which comes after the panels' guard against taps in their first two seconds. */
    private static void tap(View cell) throws InterruptedException {
        // Real time must pass, not looper time, so the thread sleeps two seconds before each tap.
        Thread.sleep(2000);
        assertTrue(cell.performClick());
    }

    /** The PNG is complete: it ends with its IEND chunk. */
    private static boolean written(File png) {
        try {
            byte[] bytes = Files.readAllBytes(png.toPath());
            // A PNG ends with the IEND chunk: 4 length bytes, the 4-byte type and a 4-byte CRC, so
            // the type sits at length−8. A file of 12 bytes or fewer, or one that can't be read
            // yet, counts as unwritten, and await keeps polling.
            return bytes.length > 12 && new String(bytes, bytes.length - 8, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("IEND");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The pack's icon as the store saves it: <private dir>/<dir>/<id>.png. */
    private static String saveIcon(String dir, int id) throws Exception {
        // The pack icon is a copy of swatch.png; Files.copy fails if the target already exists, so
        // each id is saved once per test.
        File icon = new File(com.quadarix.bobbleapp.prefs.AppPrefs.getInstance().getPrivateDirectory(), dir + "/" + id + ".png");
        icon.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server-data/files/images/swatch.png"), icon.toPath());
        return icon.getPath();
    }

    /** A sticker pack as the store saves a download: its icon and its Room row. */
    private static void downloadStickerPack(int id, String name, boolean headSupported) throws Exception {
        // The pack is stored as neither auto-downloaded nor visited; headSupported decides whether
        // the head sticker test's pack takes a head.
        StickerPackDownloadModel pack = new StickerPackDownloadModel();
        pack.setIds(id);
        pack.setIconUri(saveIcon("sticker_pack", id));
        pack.setName(name);
        pack.setIsAutoDownloaded(false);
        pack.setVisited(false);
        pack.setHeadSupported(headSupported);
        BobbleRoomDB.getDatabase().getStickerPackDownloadDao().insert(pack);
    }

    /** The cells of the page the panel's pager shows. */
    private static List<View> currentPageCells(View panel) {
        // The shown page is the child whose left edge equals the pager's scrollX; until one
        // matches, the result is empty and await polls again.
        ViewPager pager = panel.findViewById(R.id.stickerViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return cells(pager.getChildAt(i));
        }
        return new ArrayList<>();
    }

    @Test
    public void theStickerPanelShowsEachDownloadedPacksStickersAndATapCommitsTheImage() throws Exception {
        downloadStickerPack(11, "Greetings", false);
        downloadStickerPack(12, "Festival", false);
        startKeyboard("");

        View panel = openPanel(ContentType.STICKER);
        // Pages 1 and 2 are visited in turn. After the tap on page p the list holds p commits, so
        // committed.get(p − 1) is this page's commit; for example, page 2's tap is checked at
        // index 1.
        for (int page = 1; page <= 2; page++) {
            ((ViewPager) panel.findViewById(R.id.stickerViewPager)).setCurrentItem(page, false);
            assertTrue("the pack's stickers never showed", LocalServerRunner.await(() -> currentPageCells(panel).size() >= 2));
            tap(currentPageCells(panel).get(1));
            // A copy of page that the lambda can capture, since the loop variable changes.
            int shared = page;
            assertTrue("nothing was committed", LocalServerRunner.await(() -> committed.size() == shared));
            assertTrue(committed.get(page - 1).getDescription().hasMimeType("image/png"));
            assertTrue(committed.get(page - 1).getContentUri().getPath().endsWith("swatch.png"));
        }
    }

    @Test
    public void theGifPanelDownloadsATappedGifFromTheServerAndCommitsIt() throws Exception {
        BobbleRoomDB.getDatabase().getGifPackDownloadDao().insertPack(new GifPackDownloadModel(21, saveIcon("gif_pack", 21), "Reactions", "Everyday reactions", "", false, false, System.currentTimeMillis(), 0L));
        startKeyboard("");

        View panel = openPanel(ContentType.GIF);
        // The pack's page must show exactly two GIF cells before one is tapped.
        assertTrue("the pack's GIFs never showed", LocalServerRunner.await(() -> cells(panel).size() == 2));
        tap(cells(panel).get(0));

        assertTrue("nothing was committed", LocalServerRunner.await(() -> committed.size() == 1));
        assertTrue(committed.get(0).getDescription().hasMimeType("image/gif"));
        // The tapped GIF is downloaded from the server and saved under resources/bobbleAnimations
        // with its server file name.
        File downloaded = new File(com.quadarix.bobbleapp.prefs.AppPrefs.getInstance().getPrivateDirectory(), "resources/bobbleAnimations/swatch.png");
        assertTrue(Files.readAllBytes(downloaded.toPath()).length > 0);
    }

    @Test
    public void aGifPackWhoseNativeAdFailsKeepsItsGifs() throws Exception {
        // The GIF tab's native ad slot goes to the app's own ad API, which the server does not answer.
        BobbleApp.getInstance().getBobblePrefs().getDistribution("BobbleAPI", "gifs", "native", AppConstants2.ShareSource.KEYBOARD).put(100);
        // An enabled pack: its page ends with its last GIF, no delete row after it.
        BobbleRoomDB.getDatabase().getGifPackDownloadDao().insertPack(new GifPackDownloadModel(21, saveIcon("gif_pack", 21), "Reactions", "Everyday reactions", "", true, false, System.currentTimeMillis(), 0L));
        startKeyboard("");

        View panel = openPanel(ContentType.GIF);
        // The pack's title row and its two GIFs stay once the ad slot taken at the end is given back.
        assertTrue("the failed ad's slot was never given back", LocalServerRunner.await(() -> {
            List<View> pages = new ArrayList<>();
            collect(panel, R.id.stickers_pager, pages);
            return pages.stream().anyMatch(page -> ((RecyclerView) page).getAdapter() instanceof GifSettingAdapter
                    && ((RecyclerView) page).getAdapter().getItemCount() == 3);
        }));
    }

    @Test
    public void theMovieGifPanelListsTheServersMovieGifsAndATapDownloadsAndCommitsOne() throws Exception {
        startKeyboard("");
        // Fetches movie-GIF categories from the server; the test waits until both categories are
        // stored in Room before it opens the panel.
        GifMovieUpdate.Companion.getInstance().fetchCategories(RuntimeEnvironment.getApplication(), true);
        assertTrue("the server's categories never came", LocalServerRunner.await(() -> BobbleRoomDB.getDatabase().getBuggyLocalDao().getAll().size() == 2));

        View panel = openPanel(ContentType.GIF_MOVIES);
        // The movie panel must list exactly three GIFs from the server before the first one is
        // tapped.
        assertTrue("the server's movie GIFs never showed", LocalServerRunner.await(() -> cells(panel).size() == 3));
        tap(cells(panel).get(0));

        assertTrue("nothing was committed", LocalServerRunner.await(() -> committed.size() == 1));
        assertTrue(committed.get(0).getDescription().hasMimeType("image/gif"));
        File downloaded = new File(com.quadarix.bobbleapp.prefs.AppPrefs.getInstance().getPrivateDirectory(), "resources/bobbleAnimations/swatch.png");
        assertTrue(Files.readAllBytes(downloaded.toPath()).length > 0);
    }

    @Test
    public void aStickerWithCustomTextRendersTheTypedTextIntoAPng() throws Exception {
        startKeyboard("pongal");

        openPanel(ContentType.STICKER);
        // The rendered file's path comes from the typed text "pongal" and sticker id "1201";
        // written() is polled so a half-written PNG is never decoded.
        File rendered = new File(BobbleUtils.getStickerFilePath("pongal", "1201"));
        assertTrue("the typed text was never rendered", LocalServerRunner.await(() -> written(rendered)));

        Bitmap png = BitmapFactory.decodeFile(rendered.getPath());
        assertNotNull(png);
        assertEquals(200, png.getWidth());
    }

    /** Head creation on, as the server's config (enableHeadCreation) turns it on, over this app's own head store. */
    private static void enableHeads() throws Exception {
        // Also sets HeadDB's static instance field to null by reflection, dropping any instance
        // held from an earlier test in this process.
        HeadCreationSDK.setIsEnabled(true);
        java.lang.reflect.Field db = HeadDB.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** A created male head: one colour, 100 px, face point 11 at its bottom centre. */
    private static void storeHead(String id, int color, long created) throws Exception {
        // The head image is a single-colour 100×100 PNG in filesDir, used both as its image and as
        // its second image path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HeadModel head = new HeadModel(id, "{\"11\":{\"x\":50,\"y\":100}}", file.getAbsolutePath(), file.getAbsolutePath(), 100, 100);
        head.setGender("male");
        head.setRelation("me");
        head.setHeadSource(0);
        head.setCreationTimestamp(created);
        // Room refuses database work on the main thread by default, so the insert runs on the io
        // scheduler and the test blocks until it finishes.
        Single.fromCallable(() -> HeadDB.getInstance().headDao().insertHead(head)).subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Whether the server's head sticker 1103 has been drawn with a head of this colour on its face. */
    private static boolean drawnWithHead(int color) {
        Context app = RuntimeEnvironment.getApplication();
        // Walks the cache and files directories for complete PNGs named 1103…. It samples pixel
        // (100, 100) of each and matches on the head's colour. The stream is closed by
        // try-with-resources, and an IOException yields false so await retries.
        try (Stream<java.nio.file.Path> files = Stream.concat(Files.walk(app.getCacheDir().toPath()), Files.walk(app.getFilesDir().toPath()))) {
            return files.map(java.nio.file.Path::toFile).filter(f -> f.getName().startsWith("1103") && f.getName().endsWith(".png") && written(f))
                    .anyMatch(f -> BitmapFactory.decodeFile(f.getPath()).getPixel(100, 100) == color);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Pre-order search returning the first view of the type that is shown, or null when none is.
     */
    private static <T extends View> T shown(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withNoHeadTheStickerPanelOpensAgainAndAgain() throws Exception {
        enableHeads();
        downloadStickerPack(12, "Festival", false);
        startKeyboard("");

        // Three open-and-close cycles. Each one waits 20 × (25 ms real sleep + 250 ms of looper
        // time), which is 5 s of looper time. That covers the label's 1 s fade-in and the fade-out
        // at 3 s before the button is checked.
        for (int i = 0; i < 3; i++) {
            View panel = openPanel(ContentType.STICKER);
            // The head button's label fades in 1 s and out 3 s after the button learns there is no head.
            for (int t = 0; t < 20; t++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            assertNotNull(shown(panel, HeadFloatingButton.class));
            service.toggleContent(ContentType.STICKER);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choosingAnotherHeadRedrawsTheHeadStickerWithIt() throws Exception {
        enableHeads();
        // m1 is the newer head and is both the male default and the last selected head, so the
        // sticker is first drawn green.
        storeHead("m1", Color.GREEN, 2000);
        storeHead("m2", Color.RED, 1000);
        HeadPreferences.setMaleHeadDefault("m1");
        HeadPreferences.setLastSelectedHead("m1");
        downloadStickerPack(11, "Greetings", true);
        startKeyboard("");

        View panel = openPanel(ContentType.STICKER);
        assertTrue("the head sticker was never drawn with the head", LocalServerRunner.await(() -> drawnWithHead(Color.GREEN)));
        assertTrue(LocalServerRunner.await(() -> shown(panel, HeadFloatingButton.class) != null));
        tap(shown(panel, HeadFloatingButton.class));
        ChooseHeadView chooser = shown(panel, ChooseHeadView.class);
        RecyclerView heads = chooser.findViewById(R.id.head_recyclerview);
        assertTrue(LocalServerRunner.await(() -> heads.getAdapter() != null && heads.getAdapter().getItemCount() > 2));
        HeadAdapter adapter = (HeadAdapter) heads.getAdapter();
        // An exact 1080×400 measure and layout makes the list create view holders, without which
        // findViewHolderForAdapterPosition would give null.
        heads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        heads.layout(0, 0, 1080, 400);
        // Heads follow the "create new" tile.
        int m2 = 1;
        while (!adapter.headList.get(m2 - 1).getServerId().equals("m2")) m2++;
        ((HeadAdapter.HeadViewHolder) heads.findViewHolderForAdapterPosition(m2)).headItemLayout.performClick();
        // Done applies the chosen head, and the sticker must then be drawn red.
        chooser.findViewById(R.id.tv_done).performClick();

        assertTrue("the head sticker was never drawn with the chosen head", LocalServerRunner.await(() -> drawnWithHead(Color.RED)));
    }

    @Test
    public void theSearchDialogShowsAtMostThreeOfTheServersTrendsAndAPickSearchesThePanel() throws Exception {
        LocalServerRunner.acceptPrivacy(RuntimeEnvironment.getApplication());
        startKeyboard("");
        // The keyboard's update check syncs the content trends: the first tag of each stand-in sticker.
        List<String> served = Arrays.asList("hello", "bye", "selfie", "pongal", "diwali");
        // The update check syncs trends, and the test waits until the first stored trend keyword
        // is one of the server's tags.
        service.checkForUpdates();
        assertTrue("the server's trends never came", LocalServerRunner.await(() -> served.contains(
                StickerSearchPrefs.Companion.getInstance().getTrendsModel().getTrends().get(0).getKeyword())));

        assertTrue(openPanel(ContentType.STICKER).findViewById(R.id.content_search_view).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's first content child is the trend list; the server offers five tags, but
        // only three rows are shown.
        ViewGroup list = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(0);
        String picked = ((TextView) row.findViewById(R.id.trending_search)).getText().toString();
        assertTrue(picked, served.contains(picked));
        // Picking a trend closes the dialog and starts a search in the sticker panel.
        assertTrue(row.performClick());
        assertFalse(dialog.isShowing());

        // The panel is taken from the keyboard frame again and must show exactly one cell for the
        // picked keyword.
        View panel = shownPanel();
        assertTrue("the panel never showed the sticker found for " + picked, LocalServerRunner.await(() -> cells(panel).size() == 1));
    }

    /**
     * The search state and FileProvider's roots are process-wide, while each test's app has a data
     * directory of its own.
     */
    @After
    public void clearProcessState() throws Exception {
        // Empties the dialog's static search text and pending flag, then clears FileProvider's
        // static sCache map by reflection so the next test resolves roots under its own data
        // directory.
        CommonSearchDialog.setSearchText("");
        CommonSearchDialog.setPendingSearch(false);
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }
}
