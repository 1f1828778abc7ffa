/*
 * Adds shortcuts through the entry row of the text replacement screen, closes the screen, and
 * reopens it to check that the rows were stored. It then deletes one shortcut in selection mode
 * and checks in a third instance that it stays gone. open, layOut and rowOf lay the list out at a
 * fixed size before each lookup, so view holders exist for the rows being read. rowOf searches
 * from position 1 because position 0 is the entry row that add fills in.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The text replacement screen over the user dictionary, closed and opened again between steps. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTextReplacementActivityTest {

    private static RecyclerView open(ActivityController<KeyboardTextReplacementActivity> controller) {
        // setup runs create through resume before the list is looked up.
        RecyclerView list = controller.setup().get().findViewById(R.id.dictionaryRecyclerView);
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        // A tall exact size, so the few rows here are laid out and their holders can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }

    /** The adapter position showing the shortcut, or -1. */
    private static int rowOf(RecyclerView list, String shortcut) {
        layOut(list);
        // Starts at 1 because position 0 is the entry row holding the phrase and shortcut editors.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Rows that were not laid out have no holder and are skipped.
            TextView view = holder == null ? null : holder.itemView.findViewById(R.id.dictionaryShortcut);
            if (view != null && shortcut.equals(view.getText().toString())) return i;
        }
        return -1;
    }

    private static void add(RecyclerView list, String phrase, String shortcut) {
        layOut(list);
        // Relaid out first so the entry row's holder exists; the edits then go through its save
        // button.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) row.findViewById(R.id.phrase)).setText(phrase);
        ((EditText) row.findViewById(R.id.shortcutEdit)).setText(shortcut);
        row.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void addedShortcutsAreListedAfterReopeningAndADeletedOneIsGone() throws Exception {
        // A clock-based suffix makes a clash with rows already stored unlikely.
        String keep = "brb" + System.nanoTime() % 1000;
        String gone = "ttyl" + System.nanoTime() % 1000;
        ActivityController<KeyboardTextReplacementActivity> first = Robolectric.buildActivity(KeyboardTextReplacementActivity.class);
        RecyclerView list = open(first);
        add(list, "be right back", keep);
        add(list, "talk to you later", gone);
        // A phrase without a shortcut is listed in the shortcut's place.
        add(list, "see ya", "");
        // The first screen is destroyed before the second opens, so the rows found later must come
        // from storage.
        first.pause().stop().destroy();

        ActivityController<KeyboardTextReplacementActivity> second = Robolectric.buildActivity(KeyboardTextReplacementActivity.class);
        RecyclerView reopened = open(second);
        // Polls because the reopened list fills asynchronously; the row without a shortcut is
        // found by its phrase.
        assertTrue(LocalServerRunner.await(() -> rowOf(reopened, keep) > 0 && rowOf(reopened, gone) > 0
                && rowOf(reopened, "see ya") > 0));
        // Enter selection mode, tick one shortcut and delete it.
        second.get().findViewById(R.id.ivManage).performClick();
        // Laid out again after selection mode is turned on, so the rows now bound carry their
        // delete control.
        layOut(reopened);
        reopened.findViewHolderForAdapterPosition(rowOf(reopened, gone)).itemView.findViewById(R.id.deleteWord).performClick();
        // textMenu2 deletes the ticked rows.
        second.get().findViewById(R.id.textMenu2).performClick();
        // The worker deletes the row, then the adapter drops it on the main thread.
        assertTrue(LocalServerRunner.await(() -> reopened.getAdapter().getItemCount() == 3));
        // Polled separately because the row disappears only after the adapter update has run.
        assertTrue(LocalServerRunner.await(() -> rowOf(reopened, gone) < 0));
        second.pause().stop().destroy();

        // A third, fresh screen checks that the delete reached storage.
        RecyclerView third = open(Robolectric.buildActivity(KeyboardTextReplacementActivity.class));
        assertTrue(LocalServerRunner.await(() -> rowOf(third, keep) > 0));
        // Read once without waiting: the keep row has already appeared, so the list has loaded.
        assertFalse(rowOf(third, gone) > 0);
    }
}
