/*
 * Checks that FileOperations.deleteFile removes a directory with a nested folder and files in it,
 * and that it returns true.
 */
package com.android.inputmethod.latin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileOperationsTest {
    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesADirectoryWithEverythingInIt() throws Exception {
        File dir = folder.newFolder("dict");
        new File(dir, "sub").mkdir();
        assertTrue(new File(dir, "sub/main.dict").createNewFile());
        assertTrue(new File(dir, "words.txt").createNewFile());

        assertTrue(FileOperations.deleteFile(dir));
        // The top directory itself is gone, not only its contents.
        assertFalse(dir.exists());
    }
}
