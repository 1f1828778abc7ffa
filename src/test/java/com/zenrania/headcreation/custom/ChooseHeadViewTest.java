/*
 * Runs the head picker view inside a Robolectric activity against the real head database and
 * preferences. Each test seeds rows with head(), stores the gender defaults, builds the view on a
 * themed context, and calls settle() after every interaction so database work and its main-thread
 * follow-ups finish before anything is asserted. setUp must run first: it points the SDK at the
 * application, drops the cached database object and moves io work onto one background thread that
 * blockingGet can wait on. The closed list records every clearCache value the view passes back
 * when it closes.
 */
package com.zenrania.headcreation.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.adapter.HeadAdapter;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The head picker lists the heads after its "create new" tile and deletes the heads removed in delete mode on Done. */
@RunWith(RobolectricTestRunner.class)
public class ChooseHeadViewTest {
    /**
     * The Robolectric application serves as the SDK context, the directory for head files and the
     * source of expected strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object for each test, so this list starts empty in each one.
     */
    private final List<Boolean> closed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        HeadCreationSDK.applicationContext = app;
        // Clears HeadDB's static instance field by reflection, so a database object built in an
        // earlier test is not carried into this one.
        Field db = HeadDB.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // Room refuses the main thread, so the picker's io work runs where the test waits for it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.single());
    }

    @After
    public void tearDown() {
        // Removes the io scheduler override so it does not carry into tests of other classes run
        // in the same process.
        RxJavaPlugins.reset();
    }

    /**
     * Writes a one-byte file and uses its path for both image paths. The row is inserted on io,
     * which setUp redirects to a single thread, and blockingGet returns only after the insert.
     * Source 0 marks the head as the user's, which is what userHeads counts.
     */
    private HeadModel head(String id, String gender, long time) throws Exception {
        File file = new File(app.getFilesDir(), id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        HeadModel head = new HeadModel(id, "{}", file.getAbsolutePath(), file.getAbsolutePath(), 10, 10);
        head.setGender(gender);
        head.setRelation("me");
        head.setHeadSource(0);
        head.setCreationTimestamp(time);
        Single.fromCallable(() -> HeadDB.getInstance().headDao().insertHead(head)).subscribeOn(Schedulers.io()).blockingGet();
        return head;
    }

    /**
     * Counts source 0 entries only, so the assertions hold whatever other rows the database
     * already has.
     */
    private static long userHeads(List<HeadModel> heads) {
        return heads.stream().filter(head -> head.getHeadSource() == 0).count();
    }

    /** Lets the io work finish, then runs what it posted to the main thread. */
    private static void settle() throws Exception {
        // Runs five rounds of a 50 ms sleep followed by idling the main looper, about 250 ms in
        // all. Repeating the round lets io work that main-thread work started in one round finish
        // in a later one.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsHeadsAfterCreateNewAndDoneDeletesTheRemovedHead() throws Exception {
        // Timestamps 2000 and 1000 make m1 the newer head, so it comes first in the list.
        HeadModel male = head("m1", "male", 2000);
        HeadModel female = head("f1", "female", 1000);
        // The defaults and the last selection are stored before the view is built, so the view
        // reads them when it loads.
        HeadPreferences.setMaleHeadDefault("m1");
        HeadPreferences.setFemaleHeadDefault("f1");
        HeadPreferences.setLastSelectedHead("m1");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is inflated through the library theme so the attributes its layouts use
        // resolve.
        Context themed = new ContextThemeWrapper(activity, R.style.HeadCreationTheme);
        ChooseHeadView view = new ChooseHeadView(themed, false, new ChooseHeadView.ChooseHeadInterface() {
            @Override public void changedHead(int type) { }
            @Override public void closeChooseHeadUi(boolean clearCache) { closed.add(clearCache); }
            @Override public void openCameraView() { }
        }, true, "pkg", "session");
        activity.setContentView(view);
        settle();

        RecyclerView list = view.findViewById(R.id.head_recyclerview);
        HeadAdapter adapter = (HeadAdapter) list.getAdapter();
        // The app's start may also have seeded its mascot heads (source 1); they list after these.
        assertEquals(2, userHeads(adapter.headList));
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // Adapter position 0 is the create-new tile, so position n shows headList entry n - 1:
        // position 1 is m1 and position 2 is f1.
        assertEquals(app.getString(R.string.create_new),
                ((TextView) list.getChildAt(0).findViewById(R.id.subheading)).getText().toString());
        HeadAdapter.HeadViewHolder first = (HeadAdapter.HeadViewHolder) list.findViewHolderForAdapterPosition(1);
        HeadAdapter.HeadViewHolder second = (HeadAdapter.HeadViewHolder) list.findViewHolderForAdapterPosition(2);
        // Newest first; the stored defaults are shown selected.
        assertEquals("m1", adapter.headList.get(0).getServerId());
        // m1 is the male default and f1 the female default, so both show as selected at the same
        // time.
        assertTrue(first.headImage.isSelected());
        assertTrue(second.headImage.isSelected());

        // A long press switches the picker into delete mode, which the title change shows.
        first.headItemLayout.performLongClick();
        settle();
        TextView title = view.findViewById(R.id.tittle);
        assertEquals(app.getString(R.string.delete_head), title.getText().toString());
        // Lays the list out again so the holders are rebound for delete mode. The holder is
        // fetched anew because the earlier one may no longer be attached.
        list.layout(0, 0, 1080, 400);
        first = (HeadAdapter.HeadViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, first.deleteIcon.getVisibility());

        first.deleteIcon.performClick();
        settle();
        // Only the adapter list is checked here; the database row and the file are checked after
        // Done.
        assertEquals(1, userHeads(adapter.headList));

        // Done removes what was deleted in delete mode and closes the picker.
        view.findViewById(R.id.tv_done).performClick();
        settle();

        List<HeadModel> rows = Single.fromCallable(() -> HeadDB.getInstance().headDao().getAllHeads())
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, userHeads(rows));
        assertEquals("f1", rows.get(0).getServerId());
        // The deleted head's image file is gone from disk, while the kept head's file stays.
        assertFalse(new File(male.getHeadPath()).exists());
        assertTrue(new File(female.getHeadPath()).exists());
        // With no male head left, the male default falls back to "-1".
        assertEquals("-1", HeadPreferences.getMaleHeadDefault());
        // The picker closes exactly once and asks for the cache to be cleared.
        assertEquals(1, closed.size());
        assertTrue(closed.get(0));
    }

    @Test
    public void tappingAHeadAfterADeleteSelectsTheTappedHead() throws Exception {
        // Newest first, these list as m1, f1, f2 at adapter positions 1, 2 and 3.
        head("m1", "male", 4000);
        head("f1", "female", 3000);
        head("f2", "female", 2000);
        HeadPreferences.setMaleHeadDefault("m1");
        HeadPreferences.setFemaleHeadDefault("f1");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseHeadView view = new ChooseHeadView(new ContextThemeWrapper(activity, R.style.HeadCreationTheme), false,
                new ChooseHeadView.ChooseHeadInterface() {
                    @Override public void changedHead(int type) { }
                    @Override public void closeChooseHeadUi(boolean clearCache) { closed.add(clearCache); }
                    @Override public void openCameraView() { }
                }, true, "pkg", "session");
        activity.setContentView(view);
        settle();
        RecyclerView list = view.findViewById(R.id.head_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        HeadAdapter.HeadViewHolder m1 = (HeadAdapter.HeadViewHolder) list.findViewHolderForAdapterPosition(1);
        m1.headItemLayout.performLongClick();
        settle();
        list.layout(0, 0, 1080, 400);
        ((HeadAdapter.HeadViewHolder) list.findViewHolderForAdapterPosition(1)).deleteIcon.performClick();
        settle();
        list.layout(0, 0, 1080, 400);

        // The list now shows f1, f2; tapping f2 ends delete mode and brings m1 back.
        ((HeadAdapter.HeadViewHolder) list.findViewHolderForAdapterPosition(2)).headItemLayout.performClick();
        settle();

        // f2 is read back as the selected female head, replacing the stored default f1.
        assertEquals("f2", HeadAdapter.getSelectedFemaleId((HeadAdapter) list.getAdapter()));
    }
}
