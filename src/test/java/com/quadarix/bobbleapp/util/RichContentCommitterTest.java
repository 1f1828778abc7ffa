/*
 * Checks that RichContentCommitter hands a content URI to the editor only when its MIME type
 * matches one the editor declared. The anonymous wrapper has no real connection behind it. It
 * records each commitContent call and reports success, so the test can count what got through and
 * inspect the URI and description.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.EditorInfoCompat;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichContentCommitterTest {

    @Test
    public void commitsOnlyTypesTheEditorAccepts() {
        EditorInfo editor = new EditorInfo();
        editor.packageName = "com.chat";
        EditorInfoCompat.setContentMimeTypes(editor, new String[]{"image/*"});
        List<InputContentInfo> committed = new ArrayList<>();
        InputConnection connection = new InputConnectionWrapper(null, false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info);
                return true;
            }
        };
        RichContentCommitter committer = RichContentCommitter.getInstance(RuntimeEnvironment.getApplication());
        Uri gif = Uri.parse("content://com.quadarix.bobbleapp.fileprovider/share/a.gif");

        assertTrue(committer.commitContent("", "image/gif", gif, editor, connection, null));
        // The same URI with a video type is refused before reaching the connection, which is why
        // committed ends up with exactly one entry.
        assertFalse(committer.commitContent("", "video/mp4", gif, editor, connection, null));

        assertEquals(1, committed.size());
        assertEquals(gif, committed.get(0).getContentUri());
        // The description carries the type given to commitContent ("image/gif"), not the editor's
        // wildcard.
        assertTrue(committed.get(0).getDescription().hasMimeType("image/gif"));
    }
}
