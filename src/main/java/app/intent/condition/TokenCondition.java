package app.intent.condition;

import app.intent.MatchCache;

/**
 * Holds when the pattern with this token id matched the text, as recorded in the cache.
 */
public class TokenCondition implements Condition {

    public final Long tokenId;

    public TokenCondition(Long tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public boolean evaluate(MatchCache cache) {
        return Boolean.TRUE.equals(cache.matches.get(this.tokenId));
    }
}
