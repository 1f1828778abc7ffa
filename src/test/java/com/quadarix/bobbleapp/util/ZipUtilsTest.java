/*
 * Checks that ZipUtils.unzip extracts into a folder that already holds other files. A zip with one
 * nested entry is written beside a dictionary file and unzipped into that same folder. Afterwards
 * the entry's bytes and the dictionary are both checked.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    /**
     * Gives each test a fresh directory, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A transliteration model lands beside the language's other files, which stay in place. */
    @Test
    public void unzipExtractsModelAndKeepsOtherLanguageFiles() throws Exception {
        File languageDir = folder.newFolder("bobble_keyboard_language_5");
        File dictionary = new File(languageDir, "hi_dict.txt");
        Files.write(dictionary.toPath(), "dict".getBytes(StandardCharsets.UTF_8));
        File zip = new File(languageDir, "model.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry lies in a subfolder, so unzip has to create model/ under the target before
            // it writes weights.bin.
            out.putNextEntry(new ZipEntry("model/weights.bin"));
            out.write("w".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }

        assertTrue(ZipUtils.unzip(zip.getPath(), languageDir.getPath()));

        assertEquals("w", new String(Files.readAllBytes(new File(languageDir, "model/weights.bin").toPath()), StandardCharsets.UTF_8));
        // Extracting into the language folder must leave its existing files in place.
        assertTrue(dictionary.exists());
    }
}
