/*
 * Holds one key and value string pair, fixed at construction.
 */
package app.download.progress;

public class HeaderPair {
    public final String key;
    public final String value;

    public HeaderPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
