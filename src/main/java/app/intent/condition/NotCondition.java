/*
 * Inverts the result of one child condition, checked against the same match cache. The child is
 * fixed at construction and must not be null.
 */
package app.intent.condition;

import app.intent.MatchCache;

/**
 * Holds when its condition does not.
 */
public class NotCondition implements Condition {

    public final Condition condition;

    public NotCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public boolean evaluate(MatchCache cache) {
        return !this.condition.evaluate(cache);
    }
}
