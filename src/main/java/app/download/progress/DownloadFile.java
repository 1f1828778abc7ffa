/*
 * Pairs a File with a name; both are fixed at construction.
 */
package app.download.progress;

import java.io.File;

public class DownloadFile {
    public final File file;
    public final String name;

    public DownloadFile(File uri, String name) {
        this.file = uri;
        this.name = name;
    }

}
