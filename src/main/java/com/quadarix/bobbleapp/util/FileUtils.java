/*
 * Static helpers for local files: checking, creating, reading, writing, renaming, hashing, sizing
 * and recursively deleting paths. It also copies a bundled asset into a stickers directory and
 * clears two app-private resource folders. Most methods return false, null, 0 or an empty string
 * for an empty path instead of throwing; readBytes and copyAssetToDirectory throw instead. The
 * helpers build on each other: createFile uses pathExists, getParentPath and prepareDirectory,
 * writeText uses createFile, and renameFile and deletePath use deleteRecursively.
 * prepareStickerResources runs its deletion on an RxJava io thread and reports on the main thread.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.BobbleApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FileUtils {

    public static final String TAG = "u";

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private FileUtils() {
    }

    /**
     * Create a new file
     *
     * @param path           path of the file
     * @param createAllPaths replace a file standing at the parent directory's path
     * @return true if the file exists or was created
     */
    public static boolean createFile(String path, boolean createAllPaths) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // An existing path counts as success even when it is a directory rather than a file.
        if (FileUtils.pathExists(path)) {
            return true;
        }

        String parentPath = FileUtils.getParentPath(path);
        // The result of preparing the parent is ignored. If the parent directory is still missing,
        // createNewFile throws and the catch returns false.
        FileUtils.prepareDirectory(parentPath, createAllPaths);

        try {
            File file = new File(path);
            // createNewFile returns false if something already exists at the path by the time it
            // runs.
            return file.createNewFile();
        } catch (Exception ex) {
            DebugLog.logException(ex);
            return false;
        }
    }

    /**
     * Make sure a path is a valid directory
     *
     * @param path            directory path
     * @param overwriteIfFile overwrite it if it is a file
     * @return true if operation succeed
     */
    public static boolean prepareDirectory(String path, boolean overwriteIfFile) {
        File directory = new File(path);
        // A file sitting at the directory path is deleted when overwriteIfFile is true; otherwise
        // the method returns false and leaves it alone.
        if (pathExists(path) && !isDirectory2(path)) {
            if (overwriteIfFile) {
                FileUtils.deleteRecursively(directory);
            } else {
                return false;
            }
        }

        try {
            // The result of mkdirs is not checked. Success is judged by existence afterwards,
            // which also covers a directory that was already there.
            directory.mkdirs();
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }

        // Only existence is checked here, not whether the path is now a directory.
        return fileExists(directory);
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Check if a path exists
     *
     * @param path path of the file
     * @return true if the path exists, otherwise false
     */
    public static boolean pathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return fileExists(file);
    }

    /**
     * Check if a path is a directory
     *
     * @param path path of the directory
     * @return return true if it exists & it is a directory. Otherwise false
     */
    public static final boolean isDirectory2(String path) {
        if (!pathExists(path)) {
            return false;
        }

        File file = new File(path);
        return file.isDirectory();
    }

    /**
     * Get the path without the last level. This will work for both files or
     * directories.
     */
    public static final String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Canonicalizing first resolves relative parts, so "a/b/../c.txt" yields the absolute form
        // of directory "a" rather than "a/b/..".
        path = canonicalPath(path);
        File file = new File(path);
        return getParentName(file);
    }

    /**
     * Get the parent name of a file. This will work for both files or
     * directories.
     */
    public static final String getParentName(File file) {
        if (file == null) {
            return null;
        }

        // getParent returns null for a path with no parent part, such as a root.
        return file.getParent();
    }

    /**
     * Get the canonical path of a file
     */
    public static String canonicalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        try {
            File file = new File(path);
            return file.getCanonicalPath();
        } catch (Exception ex) {
            return path;
        }
    }

    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        // A missing path counts as deleted, so this returns true when there is nothing to remove.
        boolean deleted = deleteRecursively(file);
        return deleted;
    }

    public static String removeExtension(final String filename) {
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", "name" is unchanged, and ".hidden" gives
        // an empty string. A null filename throws.
        return filename.contains(".") ? filename.substring(0, filename.lastIndexOf('.')) : filename;
    }

    public static String getExtension(final String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        int index = path.lastIndexOf('.');
        // A missing dot or a trailing dot gives "": "file." returns "", and "a.b.png" returns
        // "png".
        if (index < 0 || index >= (path.length() - 1)) {
            return "";
        }

        String result = path.substring(index + 1);
        return result;
    }

    public static String computeMd5(String path) {
        // The file is read in chunks of 16 * 1024 = 16384 bytes.
        final int BUFFER_SIZE = 16 * 1024;
        String result = null;

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // A missing path or a directory returns null instead of a hash.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int readChars;
            while ((readChars = input.read(buffer)) > 0) {
                // Only the bytes actually read in each pass go into the digest, so the last
                // partial chunk is hashed correctly.
                md.update(buffer, 0, readChars);
            }

            // The stream is closed here and again in finally; closing a FileInputStream a second
            // time has no effect.
            input.close();
            // The 16-byte MD5 digest is turned into text by HexUtils. Any exception along the way
            // leaves result as null.
            result = HexUtils.toHexString(md.digest());
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }

        // trim only runs on a non-empty result, so a null result is returned as null.
        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    /**
     * Returns null if the file can't be opened. The caller owns the returned stream and has to
     * close it.
     */
    public static final InputStream openInputStream(String path) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return stream;
    }

    public static String readText(String path) {
        InputStream inStream;
        Writer writer;
        char[] charBuffer;
        try {
            // A failure to open the file returns null. Once it is open, a read error is logged and
            // whatever text was read so far is returned.
            inStream = new FileInputStream(path);
            writer = new StringWriter();
            charBuffer = new char[1024];
        } catch (Exception e) {
            return null;
        }

        try {
            // Bytes are decoded as UTF-8 regardless of the platform default charset.
            Reader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            int readSize = -1;
            while ((readSize = reader.read(charBuffer)) != -1) {
                writer.write(charBuffer, 0, readSize);
            }
        } catch (IOException ioException) {
            DebugLog.logException(ioException);
        } finally {
            try {
                inStream.close();
            } catch (IOException ioException) {
                DebugLog.logException(ioException);
            }
        }

        return writer.toString();
    }

    public static long getSize(String path) {
        // A null path gives 0, the same as a missing file.
        if (path == null) {
            return 0;
        }

        File file = new File(path);
        return getFileSize(file);
    }

    public static long getFileSize(File file) {
        if (!fileExists(file)) {
            return 0;
        }

        // A regular file returns its length. Otherwise the directory's entries are summed
        // recursively: files of 10 and 20 bytes plus a subfolder holding a 5-byte file give 35.
        if (isFile(file)) {
            return file.length();
        }

        long length = 0;
        File[] subFiles = file.listFiles();
        // listFiles returns null when the directory can't be listed; that case and an empty
        // directory both count as 0.
        if (subFiles == null || subFiles.length == 0) {
            return 0;
        }

        for (File subFile : subFiles) {
            length += getFileSize(subFile);
        }
        return length;
    }

    public static final boolean isFile(File file) {
        return file != null && file.isFile();
    }

    public static byte[] readBytes(String filePath) throws Exception {
        File file = new File(filePath);
        // The buffer is sized to the file length cast to int and filled by one read call. A
        // missing file makes the FileInputStream constructor throw straight out of the method.
        byte[] buffer = new byte[(int) file.length()];
        boolean readDone = false;
        InputStream inStream = new FileInputStream(file);
        try {
            inStream.read(buffer);
            readDone = true;
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            inStream.close();
        }

        // A read that threw is logged above and then reported to the caller as a bare Exception.
        if (!readDone) {
            throw new Exception();
        }

        return buffer;
    }

    public static boolean renameFile(String srcPath, String destPath, boolean overwrite) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }

        if (!pathExists(srcPath)) {
            DebugLog.logError("LanguageResourceDownloader", srcPath + " does not exist");
            return false;
        }

        // An existing destination is deleted first, recursively if it is a directory, when
        // overwrite is true. Otherwise the rename is refused.
        if (pathExists(destPath)) {
            if (overwrite) {
                deletePath(destPath);
            } else {
                return false;
            }
        }

        try {
            File src = new File(srcPath);
            File dest = new File(destPath);
            // renameTo signals failure by returning false rather than throwing, and that boolean
            // is returned as is.
            return src.renameTo(dest);
        } catch (Exception e) {
            DebugLog.logException(e);
            return false;
        }
    }

    public static boolean deleteRecursively(File file) {
        // A missing file counts as deleted.
        if (!fileExists(file)) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        File[] array = file.listFiles();
        // null from listFiles means the directory could not be listed. The method fails without
        // removing anything.
        if (array == null) {
            return false;
        }
        // starts as true and is cleared by any failed deletion
        boolean isDeleted = true;
        for (File subFile : array) {
            // &= keeps looping after a failure so every child is still tried; results true, false,
            // true give false overall.
            isDeleted &= deleteRecursively(subFile);
        }
        // The directory itself is removed last, after its children, because File.delete fails on a
        // non-empty directory.
        isDeleted &= file.delete();
        return isDeleted;
    }

    public static final boolean writeText(String filePath, String content) {
        // Passing true lets createFile delete a file that stands where a parent directory is
        // needed.
        if (!FileUtils.createFile(filePath, true)) {
            return false;
        }

        FileOutputStream fileOutputStream = null;
        PrintWriter writer = null;
        try {
            // FileOutputStream truncates existing content. PrintWriter then encodes the text in
            // the platform default charset.
            fileOutputStream = new FileOutputStream(filePath);
            writer = new PrintWriter(fileOutputStream);
            writer.write(content);
            writer.flush();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            // The writer is closed before the raw stream it wraps.
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Delete all the subfolder & files except a file or directory
     *
     * @param path       directory path
     * @param exceptPath exception path
     * @return true if successful, otherwise false
     */
    public static boolean deleteExcept(String path, String exceptPath) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // deleteRecursivelyExcept empties folders of files but never removes a directory,
        // including this top one.
        boolean deleted = FileUtils.deleteRecursivelyExcept(file, exceptPath);
        return deleted;
    }

    public static void prepareStickerResources() {
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prepareStickers();
            }

            private Boolean prepareStickers() {
                StringBuilder destDir = new StringBuilder();
                // Builds the path <private dir>/resources/stickers.
                AppUtils.appendPrivateDirectory(destDir);
                destDir.append(File.separator).append("resources").append(File.separator).append("stickers");

                // Because the path starts with the private directory, isResourceExists checks it
                // on disk; a path without a leading "/" would be looked up as a drawable name
                // instead.
                boolean isFolderExist = FileUtils.isResourceExists(BobbleApp.getInstance().getApplicationContext(), destDir.toString());

                if (isFolderExist) {
                    // The whole folder is deleted. The result is false when the folder was absent
                    // or a deletion failed.
                    return FileUtils.deletePath(destDir.toString());
                } else {
                    return false;
                }
            }
        };

        Single<Boolean> stickerPrepareSingle = Single.fromCallable(callable);
        // The callable runs on an io thread and its result is delivered on the main thread. The
        // Disposable is not kept, so the job cannot be cancelled from here.
        stickerPrepareSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                onResult(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                // A failure is logged only; no result reaches onResult in that case.
                DebugLog.logException(e);
            }

            protected void onResult(Boolean result) {
            }
        });
    }

    /**
     * Walks like deleteRecursively, but skips any child whose absolute path equals exceptPath
     * ignoring case, together with its subtree. Directories are never deleted, only files. With
     * exceptPath "/d/keep.txt", "/d" loses "/d/a.txt" and the files under "/d/sub", while "/d",
     * "/d/sub" and "/d/keep.txt" remain.
     */
    public static boolean deleteRecursivelyExcept(File file, String exceptPath) {
        if (!fileExists(file)) {
            return true;
        }

        // A regular file passed in directly is deleted even if it matches exceptPath, because only
        // children are compared.
        if (file.isFile()) {
            return file.delete();
        }

        File[] array = file.listFiles();
        if (array == null) {
            return false;
        }
        boolean isDeleted = true;
        for (File subFile : array) {
            // The comparison uses getAbsolutePath, so exceptPath has to be given in the same
            // absolute form to match.
            if (exceptPath != null && subFile.getAbsolutePath().equalsIgnoreCase(exceptPath)) {
                continue;
            }

            isDeleted &= deleteRecursivelyExcept(subFile, exceptPath);
        }
        return isDeleted;
    }

    public static int countChildren(String path) {
        if (!pathExists(path)) {
            return 0;
        }

        File file = new File(path);
        File[] array = file.listFiles();
        // Counts direct entries only; a directory that can't be listed gives 0.
        int size = (array == null || array.length == 0) ? 0 : array.length;
        return size;
    }

    public static void deleteEmojiDirectory() {
        StringBuilder destDir = new StringBuilder();
        AppUtils.appendPrivateDirectory(destDir);

        // The path is <private dir>/emoji. The deletion result is discarded.
        String path = AppUtils.appendTwoStrings(destDir, File.separator, "emoji");
        File file = new File(path);
        deleteRecursively(file);
    }

    public static boolean isResourceExists(Context context, String resourcePath) {
        if (resourcePath == null)
            return false;

        // Absolute paths are checked on disk. Anything else is treated as a drawable name in this
        // app's package, and getIdentifier returns 0 when no such resource exists.
        if (resourcePath.startsWith("/"))
            return pathExists(resourcePath);

        else
            return context.getResources().getIdentifier(resourcePath, "drawable", context.getPackageName()) != 0;
    }

    public static boolean ensureDirectoryExists(String folderPath) {
        // Never replaces a file that stands at the path; it returns false in that case.
        return FileUtils.prepareDirectory(folderPath, false);
    }

    public static String copyAssetToDirectory(String assetName, Context context, boolean isStickerFromOTA) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream in = assetManager.open(assetName);
        FileOutputStream out = null;
        try {

        // isStickerFromOTA chooses between two ImageFiles sticker directories.
        String outFolder = isStickerFromOTA ? ImageFiles.getStickersDirectory(context) : ImageFiles.getStickersDir(context);
        String filePath = AppUtils.appendTwoStrings(AppUtils.startBuilder(outFolder), File.separator, assetName);

        // assetName is appended as is, so a name containing subfolders needs those folders to
        // exist before FileOutputStream can open the file.
        File outFile = new File(outFolder, assetName);
        byte[] buffer = new byte[1024];
        int read;
        out = new FileOutputStream(outFile);
        // read returns -1 at the end of the asset. A 0-byte read writes nothing and the loop
        // continues.
        while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
            out.write(buffer, 0, read);
        }
        out.flush();
        out.close();
        in.close();
        return filePath;
        } finally {
            // These quiet closes cover an exception that skipped the explicit closes above; they
            // repeat the closes after a normal return.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }
}
