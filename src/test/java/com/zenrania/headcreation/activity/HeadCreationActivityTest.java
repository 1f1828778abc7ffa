/*
 * Drives HeadCreationActivity under Robolectric with native graphics, shadowed face detection and
 * camera provider, and a fixed 360 by 640 dp screen. Before each test, the HeadDB singleton, the
 * shared pending head and the click debounce are reset. Each test starts the flow through
 * HeadCreator.start and moves between screens by clicks and simulated activity results, waiting
 * with settle for background work. The server is either StandInServer backed by stub files, or a
 * MockWebServer with one queued answer. The local.server.url property is restored after every
 * test.
 */
package com.zenrania.headcreation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.ShadowFaceDetector;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.model.PendingHeadModel;
import com.zenrania.headcreation.screens.CameraScreen;
import com.zenrania.headcreation.screens.ErrorScreen;
import com.zenrania.headcreation.screens.FinalScreen;
import com.zenrania.headcreation.screens.GenderScreen;
import com.zenrania.headcreation.screens.ShadowProcessCameraProvider;
import com.zenrania.headcreation.screens.view.HeadOptionsView;
import com.zenrania.headcreation.screens.view.ScreenGenderView;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.utils.DebouncedClickListener;
import com.zenrania.headcreation.utils.HeadCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.StandInServer;

/**
 * The head-creation flow as the sticker panel starts it (HeadCreator.start), through the gallery
 * route: the picked image is cropped in EditGalleryImage, sent to the head server, and the
 * answer ends on the final screen with a stored head, or on the error screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFaceDetector.class, ShadowProcessCameraProvider.class},
        instrumentedPackages = "androidx.camera.lifecycle", qualifiers = "w360dp-h640dp-xhdpi")
public class HeadCreationActivityTest {
    // The Robolectric application, used here for the files folder, strings and system services.
    private final Context app = RuntimeEnvironment.getApplication();
    /** The server address set before this test; test classes that run later in this JVM may need it. */
    private final String previousServerUrl = System.getProperty("local.server.url");

    @Before
    public void setUp() throws Exception {
        // HeadDB's static instance is cleared by reflection so no database object carries over
        // from an earlier test.
        Field db = HeadDB.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // The shared pending head is replaced so no response or error from an earlier test remains
        // in it.
        PendingHeadModel.Companion.setInstance(new PendingHeadModel());
        // The click debounce is process-wide and the clock starts anew for each test.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        // The brightness test sets this static flag, so it is put back here for later tests.
        ShadowProcessCameraProvider.resolvesWithoutCamera = false;
        // Either removes the property or restores the earlier address, whichever held before this
        // test.
        if (previousServerUrl == null) System.clearProperty("local.server.url");
        else System.setProperty("local.server.url", previousServerUrl);
    }

    /** Runs the main looper until the condition holds, letting the flow's background work finish. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds of a 25 ms real sleep plus 100 ms of main-looper time. That is
        // about 10 s real and 40 s simulated before the assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        // Moves the clock forward a second before each click so the debounced listeners accept
        // clicks that follow one another.
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        view.performClick();
    }

    private HeadCreationActivity start() {
        // HeadCreator.start only records the launch intent on the application. That intent is then
        // read from the application's shadow and used to build the activity, so its extras reach
        // it.
        HeadCreator.start(true, 1, 7, false, "com.example.chat", "session-1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(HeadCreationActivity.class, intent).setup().get();
    }

    private Uri galleryImage() throws Exception {
        // A 600 by 800 bitmap in one flat colour is saved as a PNG. Its file URI is what the
        // picker's result carries.
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 120));
        File file = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The camera screen's gallery button opens the picker; the picked image goes to the editor. */
    private ShadowActivity.IntentForResult pickFromGallery(HeadCreationActivity activity, Uri image) {
        // The gallery button only exists on the camera screen, so that must be the current screen.
        assertTrue(HeadCreationActivity.getCurrentScreen(activity) instanceof CameraScreen);
        click(((CameraScreen) HeadCreationActivity.getCurrentScreen(activity)).getBinding().openGallery);
        ShadowActivity shadow = shadowOf(activity);
        // Without camera permission the screen has asked for it before the picker (request 2) opens.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // If no intent with request code 2 was started, the shadow eventually returns null and the
        // loop stops with a NullPointerException.
        while (picker.requestCode != 2) {
            picker = shadow.getNextStartedActivityForResult();
        }
        assertEquals(2, picker.requestCode);
        // The picked image comes back as a RESULT_OK answer to the picker's request. After that,
        // the activity must have started the editor for result with code 3.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(3, editor.requestCode);
        return editor;
    }

    private static void choose(View optionsView, int position) {
        RecyclerView list = ((HeadOptionsView) optionsView).getRecyclerView();
        // The list is measured and laid out at 720 by 400 px so its view holders exist. Without
        // this, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        // The click lands on the item view at the given adapter position.
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static View screenView(HeadCreationActivity activity) {
        return HeadCreationActivity.getCurrentScreen(activity).getView();
    }

    @Test
    public void galleryImageEndsWithAStoredHeadFromTheServersAnswer() throws Exception {
        // StandInServer takes a free port and serves answers from stubs/server-data. It is stopped
        // in the finally block.
        StandInServer server = StandInServer.start(0, Paths.get("stubs/server-data"));
        try {
            System.setProperty("local.server.url", server.baseUrl());
            HeadCreationSDK.initialise(app, ApiEndPoint.at("https://api.service.example/v4"));
            HeadCreationSDK.setLoadingScreenTimeout(300);
            HeadCreationActivity activity = start();

            // The editor crops under the mask around the face it found and returns the crop.
            ShadowActivity.IntentForResult editor = pickFromGallery(activity, galleryImage());
            // The editor is built from the intent the activity started and made visible so its
            // views get laid out.
            EditGalleryImage edit = Robolectric.buildActivity(EditGalleryImage.class, editor.intent).setup().visible().get();
            // The spinner stays up until the image is shown and its face found.
            settle(() -> edit.findViewById(R.id.nextIconView).getVisibility() == View.VISIBLE
                    && !ShadowDialog.getLatestDialog().isShowing());
            // Tapping next makes the editor finish with result code 10 and its crop.
            edit.findViewById(R.id.nextIconView).performClick();
            settle(edit::isFinishing);
            assertEquals(10, shadowOf(edit).getResultCode());
            // The editor's code 10 and result intent go back to the head creation activity as if
            // the editor had returned. That is what moves the flow to the gender screen.
            shadowOf(activity).receiveResult(editor.intent, 10, shadowOf(edit).getResultIntent());

            // gender → relation "me" → age, while the crop is uploaded.
            assertTrue(HeadCreationActivity.getCurrentScreen(activity) instanceof GenderScreen);
            click(((ScreenGenderView) screenView(activity)).getBinding().s2Male);
            // In this flow, position 0 is relation "me" and, in the later call, position 2 is age
            // group 18–35. Both are checked on the stored head below.
            choose(screenView(activity), 0);
            // Waits for the server's answer before choosing the age, so the flow can move on to
            // the final screen.
            settle(() -> activity.getPendingHead().getHeadResponse() != null);
            choose(screenView(activity), 2);

            settle(() -> HeadCreationActivity.getCurrentScreen(activity) instanceof FinalScreen);
            // The count is queried on RxJava's io scheduler and awaited. settle repeats this until
            // exactly one user head is stored.
            settle(() -> Single.fromCallable(HeadCreationSDK::getNumberOfUserHead).subscribeOn(Schedulers.io()).blockingGet() == 1);
            // The checks use the first head whose source value is 0.
            HeadModel head = HeadCreationSDK.getAllHeads().subscribeOn(Schedulers.io()).blockingGet().stream()
                    .filter(h -> h.getHeadSource() == 0).findFirst().get();
            assertEquals("male", head.getGender());
            assertEquals("me", head.getRelation());
            assertEquals("18\u201335", head.getAgeGroup());
            // Storing the head also records its server id as the current male head id.
            assertEquals(head.getServerId(), HeadCreationSDK.getMaleHeadId());
            File headFile = new File(head.getHeadPath());
            assertTrue(headFile.exists());
            // The stored head is the server's image: the crop scaled to 600 px wide.
            assertEquals(600, android.graphics.BitmapFactory.decodeFile(headFile.getPath()).getWidth());
        } finally {
            server.stop();
        }
    }

    @Test
    public void faceNotDetectedAnswerShowsTheErrorScreen() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 422 with error faceNotDetected is the only response this server has, so the upload
        // gets it.
        server.enqueue(new MockResponse().setResponseCode(422).setBody("{\"error\":\"faceNotDetected\"}"));
        server.start();
        try {
            // server.url("/v4") yields the mock server's base address with the /v4 path.
            HeadCreationSDK.initialise(app, server.url("/v4").toString());
            HeadCreationActivity activity = start();
            ShadowActivity.IntentForResult editor = pickFromGallery(activity, galleryImage());
            // Here the editor activity is never run. Code 10 with the picked image is handed
            // straight to the flow.
            shadowOf(activity).receiveResult(editor.intent, 10, new Intent().setData(galleryImage()));
            // Waits until the failed upload's error is recorded on the pending head.
            settle(() -> activity.getPendingHead().getError() != null);

            // The error screen appears only after the gender choice, once the flow tries to move
            // on.
            click(((ScreenGenderView) screenView(activity)).getBinding().s2Male);

            assertTrue(HeadCreationActivity.getCurrentScreen(activity) instanceof ErrorScreen);
            TextView title = activity.headCreationView.binding.previewTitle;
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals(app.getString(R.string.no_face_detected), title.getText().toString());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void leavingTheCameraScreenGivesTheWindowItsBrightnessBack() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(422).setBody("{\"error\":\"faceNotDetected\"}"));
        server.start();
        try {
            HeadCreationSDK.initialise(app, server.url("/v4").toString());
            // With camera permission granted and resolvesWithoutCamera set, the camera screen goes
            // through its camera setup. The flag is reset in tearDown.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ShadowProcessCameraProvider.resolvesWithoutCamera = true;
            HeadCreationActivity activity = start();
            // Runs the work posted on the main looper so the camera screen has set the window
            // brightness before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The camera screen lights the face at full brightness.
            assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);

            ShadowActivity.IntentForResult editor = pickFromGallery(activity, galleryImage());
            shadowOf(activity).receiveResult(editor.intent, 10, new Intent().setData(galleryImage()));
            assertTrue(HeadCreationActivity.getCurrentScreen(activity) instanceof GenderScreen);
            // On the gender screen, brightness is back to BRIGHTNESS_OVERRIDE_NONE, the value for
            // no override.
            assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void noNetworkShowsTheNoInternetError() {
        // The reported network state set below is what leads to the error here, not this address.
        HeadCreationSDK.initialise(app, "http://127.0.0.1:9/v4");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a disconnected Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        HeadCreationActivity activity = start();

        // The error screen is already current right after start, with no looper idling or waiting.
        assertTrue(HeadCreationActivity.getCurrentScreen(activity) instanceof ErrorScreen);
        View page = activity.findViewById(R.id.error_page);
        assertNotNull(page);
        assertEquals(app.getString(R.string.slow_or_no_internet_connection),
                ((TextView) page.findViewById(R.id.error_text_one)).getText().toString());
    }
}
