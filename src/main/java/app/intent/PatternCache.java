package app.intent;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Class representing the cache for Pattern objects used for search
 * for each token.
 *
 */
public class PatternCache {

    /**
     * Holds one compiled Pattern per token id, that is, per distinct pattern string.
     */
    public final HashMap<Long, Pattern> patterns;

    public PatternCache() {
        this.patterns = new HashMap<>();
    }
}
