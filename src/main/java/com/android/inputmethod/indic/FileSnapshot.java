package com.android.inputmethod.indic;

import com.android.inputmethod.latin.utils.FileOperations;

import java.io.File;

/**
 * A snaphot of a file or part of file. For a whole file case, offset = 0 and size = file size.
 */
public final class FileSnapshot {
    public final String path;
    public final long offset;
    public final long size;
    public FileSnapshot(final String inputPath, final long inputOffset, final long inputSize) {
        this.path = inputPath;
        this.offset = inputOffset;
        this.size = inputSize;
    }
    // Create FileSnapshot from a File. offset is set to 0
    public static FileSnapshot fromFile(final File inputFile) {
        // Returns null for directories and missing paths, so callers must null-check.
        if (!inputFile.isFile()) {
            return null;
        }
        return new FileSnapshot(inputFile.getAbsolutePath(), 0L, inputFile.length());
    }
    // Create FileSnapshot from a String path. offset is set to 0
    public static FileSnapshot fromPath(final String inputPath) {
        if (inputPath == null) {
            return null;
        }
        return fromFile(new File(inputPath));
    }

    /**
     * Unlike fromFile, offset and size are stored as given and never checked against the file
     * length. The path is kept as passed, not made absolute. Returns null on a null path or a path
     * that is not a regular file.
     */
    public static FileSnapshot of(String filePath, long offset, long size) {
        if(filePath == null) {
            return null;
        } else {
            File f = new File(filePath);
            if(!f.isFile()) {
                return null;
            }

            return new FileSnapshot(filePath, offset, size);
        }
    }

    public boolean isAtStart() {
        return 0L == offset;
    }

    public void delete() {
        FileOperations.deleteFile(new File(path));
    }
}
