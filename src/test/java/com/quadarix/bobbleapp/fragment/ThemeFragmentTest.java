/*
 * Drives the themes screen and the running keyboard over a local HTTP server that serves
 * stubs/server-data. The server starts when the class is initialised, so its address is in the
 * system property before the app reads it. Before each test the theme singletons are reset. Each
 * test opens ThemeActivity, waits with settle until the categories have loaded, lays out the
 * nested lists so their tiles exist, taps tiles, and checks the stored prefs, ThemeManager and the
 * pixels the keyboard draws. drawn is also used by SettingsFragmentTest to compare keyboard
 * drawings.
 */
package com.quadarix.bobbleapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CustomThemeActivity;
import com.quadarix.bobbleapp.activities.ThemeActivity;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.api.ApiThemeResponse;
import com.quadarix.bobbleapp.bigmoji.ResourceDownloader;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.GridSizeHelper;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The themes screen as the app opens it (ThemeActivity hosting ThemeFragment), over the local
 * stand-in server's theme list: the categories shown, applying a theme, and a
 * campaign theme downloaded in the background.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so ApiEndPoint loads after the server's URL is set below.
@Config(instrumentedPackages = "com.quadarix.bobbleapp.fragment")
public class ThemeFragmentTest {
    /**
     * Started in the static initialiser, which runs before any test method, and stopped after all
     * of them.
     */
    private static final StandInServer SERVER;

    static {
        try {
            SERVER = StandInServer.start(0, Paths.get("stubs/server-data"));
        } catch (IOException e) {
            // Wraps the IOException, since a static initialiser cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
        // Has to be set before ApiEndPoint is loaded, so it comes right after the start.
        System.setProperty("local.server.url", SERVER.baseUrl());
    }

    /**
     * The test application of this sandbox, used for services, files and strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs the static start above in the sandbox before the app (and with it ApiEndPoint) loads. */
    @BeforeClass
    public static void serverStarted() {
        // The address is expected to be the loopback interface on some port.
        assertTrue(SERVER.baseUrl().startsWith("http://127.0.0.1:"));
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Before
    public void setUp() {
        // Both the ThemeManager instance and the fragment's category list are static, so without
        // this a test would start with the previous test's theme and categories.
        ThemeManager.resetInstance();
        ThemeFragment.setCategories(new ArrayList<>());
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 25 ms real sleep plus 100 ms of looper time, so delayed posts run
        // as well; unlike NetworkApiTest's version, this one fails when time runs out.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Names of the loaded categories, in the order the fragment holds them.
     */
    private static List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (ApiThemeResponse category : ThemeFragment.getCategories()) {
            names.add(category.themeCategoryName);
        }
        return names;
    }

    private static RecyclerView themesList(ThemeActivity activity) {
        return activity.findViewById(R.id.keyboard_themes_recycler_view_fragment);
    }

    private static void layOut(RecyclerView list) {
        // 720 by 4000 pixels is tall enough for every row to be laid out and to have a view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }

    @Test
    public void serverListShowsMyThemesThenItsCategories() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Three categories: the local "My themes" plus the two the server sends.
        settle(() -> ThemeFragment.getCategories().size() == 3);
        assertEquals(List.of("My themes", "Colours", "Pictures"), categoryNames());
        RecyclerView list = themesList(activity);
        layOut(list);
        // The adapter has one row per category.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineOnlyMyThemesIsShown() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the screen can only read from its cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Waits only until the adapter exists, since the category count stays at one here.
        settle(() -> themesList(activity).getAdapter() != null);
        // Give the cache-only request time to answer; it finds nothing cached.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(List.of("My themes"), categoryNames());
        // Only the "My themes" row is listed.
        assertEquals(1, themesList(activity).getAdapter().getItemCount());
    }

    @Test
    public void tappingAServerThemeMakesItCurrentAndSavesIt() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        settle(() -> ThemeFragment.getCategories().size() == 3);
        RecyclerView list = themesList(activity);
        layOut(list);
        // Row 1 is "Colours"; its first tile is the "Light" theme (id 1).
        RecyclerView tiles = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.each_section_themes);
        layOut(tiles);
        // A tap on the tile's theme view is what applies the theme.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.themes).performClick();
        // Runs the work the tap posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The pref holds an Integer behind an Object, hence the two casts.
        assertEquals(1, (int) (Integer) BobbleApp.getInstance().getBobblePrefs().getCurrentThemeId().get());
        assertEquals(1, ThemeManager.getInstance().getCurrentTheme().getThemeId());
        assertEquals("#ECEFF1", ThemeManager.getInstance().getCurrentTheme().getKeyboardBackgroundColor());
        assertTrue(ThemeManager.getInstance().isThemeSaved(app, 1));
        // "My themes" now holds it next to the add tile.
        assertEquals(1, ThemeFragment.getCategories().get(0).themes.get(1).getThemeId());
    }

    /** The keyboard as drawn at 720 x 600. */
    static Bitmap drawn(MainKeyboardView view) {
        // Measured and laid out at exactly the bitmap's size, so every pixel of the bitmap is
        // covered by the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 600);
        Bitmap bitmap = Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The keyboard's background as drawn: the top-left pixel of the view. */
    private static int drawnBackground(MainKeyboardView view) {
        return drawn(view).getPixel(0, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAThemeRepaintsTheOpenKeyboardInItsColours() throws Exception {
        // The keyboard service with an input view, so there is an open keyboard to repaint.
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        // The colour before any tap; the check on it is made at the end.
        int before = drawnBackground(keyboardView);

        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        settle(() -> ThemeFragment.getCategories().size() == 3);
        RecyclerView list = themesList(activity);
        layOut(list);
        // Row 2 is "Pictures"; its tile is "Kolam", whose picture (the stand-in's #2680C0 swatch) is downloaded first.
        RecyclerView pictures = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.each_section_themes);
        layOut(pictures);
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.themes).performClick();
        // The image theme applies only after its background has downloaded, so this waits for the
        // current id to change instead of just idling once.
        settle(() -> ThemeManager.getInstance().getCurrentTheme().getThemeId() == 3);
        assertEquals(Color.parseColor("#2680C0"), drawnBackground(keyboardView));

        RecyclerView tiles = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.each_section_themes);
        layOut(tiles);
        // Row 1 is "Colours"; its second tile is "Dark" (#263238).
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.themes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The open keyboard drew the seeded light theme (#ECEFF1), then Kolam's picture; it now draws "Dark".
        assertEquals(Color.parseColor("#ECEFF1"), before);
        assertEquals(2, ThemeManager.getInstance().getCurrentTheme().getThemeId());
        // The same view now draws the dark colour.
        assertEquals(Color.parseColor("#263238"), drawnBackground(keyboardView));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoBecomesACustomThemeThatKeepsItsSizeAndShowsBehindTheKeys() throws Exception {
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 400 by 300 single-colour photo, so the ratio and the colour can be checked after
        // saving.
        Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The screen's only fragment is the themes fragment.
        ThemeFragment fragment = (ThemeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The gallery's answer, which the fragment hands on to CustomThemeActivity.
        fragment.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The intent the fragment started for CustomThemeActivity, carrying the photo.
        Intent started = shadowOf(activity).getNextStartedActivity();
        CustomThemeActivity custom = Robolectric.buildActivity(CustomThemeActivity.class, started).setup().get();
        custom.findViewById(R.id.save_custom_theme).performClick();
        // Saving works in the background, and the activity finishes once it has set its result.
        settle(custom::isFinishing);

        // The result carries the new theme as JSON, which includes the path of its stored
        // background image.
        Theme theme = BobbleApp.getInstance().getGson().fromJson(shadowOf(custom).getResultIntent().getStringExtra("customTheme"), Theme.class);
        Bitmap background = BitmapFactory.decodeFile(theme.getStoredThemeBackgroundImage());
        // Sampled down no further than a grid cell of the screen's width, in the photo's 4:3.
        int cell = app.getResources().getDisplayMetrics().widthPixels / GridSizeHelper.getColumnCount(custom);
        assertTrue(background.getWidth() >= cell && background.getHeight() >= cell);
        // For the 400 by 300 photo: 400 times 3 and 300 times 4 are both 1200; a halved 200 by 150
        // copy would also pass, with 600 on each side.
        assertEquals(background.getWidth() * 3, background.getHeight() * 4);

        // Handed back to the themes screen, it is applied and the open keyboard draws the photo.
        fragment.onActivityResult(1, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        assertEquals(theme.getThemeId(), ThemeManager.getInstance().getCurrentTheme().getThemeId());
        // The open keyboard's background is now the photo's colour.
        assertEquals(Color.MAGENTA, drawnBackground(KeyboardController.getInstance().getMainKeyboardView()));
    }

    @Test
    public void downloadedCampaignThemeBecomesCurrentAndTheScreenHearsOfIt() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        settle(() -> ThemeFragment.getCategories().size() == 3);
        // Counts onChanged calls from the themes list's adapter.
        int[] changes = {0};
        themesList(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        // Theme 3 ("Kolam") is an image theme: its background is downloaded before it is applied.
        ResourceDownloader.getInstance().requestCampaignTheme(app, 3, true);
        // Waits until the screen has refreshed its list at least once, which shows that it heard
        // of the change.
        settle(() -> changes[0] > 0);

        // Both the stored pref and ThemeManager point to the campaign theme.
        assertEquals(3, (int) (Integer) BobbleApp.getInstance().getBobblePrefs().getCurrentThemeId().get());
        assertEquals(3, ThemeManager.getInstance().getCurrentTheme().getThemeId());
    }
}
