/*
 * Checks that MessageLog deduplicates messages across logOnce and logError, so a message reaches
 * the LOTTIE tag only the first time either method sees it, with or without an exception.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessageLogTest {

    @Test
    public void logsEachMessageOnceAcrossBothMethods() {
        MessageLog.logOnce("missing font");
        MessageLog.logError("missing font", new IllegalStateException());
        MessageLog.logOnce("missing font");
        MessageLog.logError("bad frame", null);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LOTTIE")) {
            logged.add(item.msg);
        }
        // Four calls with two distinct messages give two log entries, in first-seen order.
        assertEquals(List.of("missing font", "bad frame"), logged);
    }
}
