package app.intent;

import java.util.HashMap;

/**
 * Class represents the cache item for evaluating the conditions during
 * evaluation of intents.
 * Boolean value. identified by the token id.
 */
public class MatchCache {

    /**
     * Maps a token id assigned by IntentParser to whether that token matched.
     */
    public final HashMap<Long, Boolean> matches;

    public MatchCache() {
        this.matches = new HashMap<>();
    }
}
