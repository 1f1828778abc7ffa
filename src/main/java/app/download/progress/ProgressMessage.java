/*
 * Carries a byte count so far and a total, sent as a Message object to progress handlers.
 */
package app.download.progress;

import java.io.Serializable;

public class ProgressMessage implements Serializable {
    public long bytesRead;
    public long totalBytes;

    public ProgressMessage(long bytesRead, long totalBytes) {
        this.bytesRead = bytesRead;
        this.totalBytes = totalBytes;
    }
}
