/*
 * Tests LanguageDownloadManager's dictionary download for layout 601. requestTamilDictionary waits
 * for seeding, points the layout's dictionary URL at the local server, sets the expected checksum
 * and clears any stored dictionary path. It then saves the row to Room and requests the download,
 * and each test polls Room or WorkManager for the outcome.
 */
package com.quadarix.bobbleapp.languages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;

/** The dictionary of a layout is fetched from the local server by LanguageWorker and checked against its MD5. */
@RunWith(LocalServerRunner.class)
// A sandbox of their own: these tests change the layouts table the other tests read.
@Config(instrumentedPackages = "com.quadarix.bobbleapp.languages")
public class LanguageDownloadManagerTest {
    /**
     * The same file the server serves under /files/dictionaries/6.txt, read directly for the
     * expected bytes and digest.
     */
    private static final String FILE = "stubs/server-data/files/dictionaries/6.txt";

    /** Tamil's layout 601 with the server's dictionary and the given checksum, stored and handed to the download manager. */
    private static LayoutsRepository requestTamilDictionary(String checksum) throws Exception {
        assertTrue(LocalServerRunner.await(() -> LanguagePrefs.getInstance().isLanguageSeeded()));
        LocalServerRunner.validatedNetwork();
        LayoutsModel tamil = LayoutsRepository.getInstance().getFirstLayoutForLanguage(601);
        tamil.setDictionaryURL(System.getProperty("local.server.url") + "/files/dictionaries/6.txt");
        tamil.setDictionaryFileChecksum(checksum);
        // Cleared so the wait for a non-null path can only pass once this download stores one.
        tamil.setDictionaryUri(null);
        BobbleRoomDB.getDatabase().getLayoutsDao().updateLayout(tamil);
        LanguageDownloadManager.getInstance().downloadLanguage(tamil);
        return LayoutsRepository.getInstance();
    }

    @Test
    public void matchingChecksumStoresTheDictionaryAndItsPathInRoom() throws Exception {
        byte[] served = Files.readAllBytes(Paths.get(FILE));
        // %032x pads the digest to 32 hex digits, since BigInteger drops leading zeros; a digest
        // starting with byte 0x0a keeps its "0a".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served)));
        LayoutsRepository repository = requestTamilDictionary(md5);

        // Polls Room until the download records where the file landed.
        assertTrue(LocalServerRunner.await(() -> repository.getFirstLayoutForLanguage(601).getDictionaryUri() != null));
        File landed = new File(repository.getFirstLayoutForLanguage(601).getDictionaryUri());
        assertEquals("6.txt", landed.getName());
        assertArrayEquals(served, Files.readAllBytes(landed.toPath()));
    }

    @Test
    public void wrongChecksumDropsTheFileAndRetries() throws Exception {
        LayoutsRepository repository = requestTamilDictionary("00000000000000000000000000000000");

        // A LanguageWorker-tagged work with one finished attempt that is ENQUEUED again means the
        // failed check led to a retry; get() throws checked exceptions, which the lambda wraps.
        assertTrue(LocalServerRunner.await(() -> { try {
            List<WorkInfo> infos = BobbleApp.getWorkManager().getWorkInfosByTag(LanguageWorker.class.getName()).get();
            return infos.stream().anyMatch(info -> info.getRunAttemptCount() == 1 && info.getState() == WorkInfo.State.ENQUEUED);
        } catch (Exception e) { throw new IllegalStateException(e); } }));
        // The rejected download leaves no path in Room and no file in the language's directory.
        assertNull(repository.getFirstLayoutForLanguage(601).getDictionaryUri());
        assertFalse(new File(AppPrefs.getInstance().getPrivateDirectory(), "resources/languages/bobble_keyboard_language_6/6.txt").exists());
    }
}
