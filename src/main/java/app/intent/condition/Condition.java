package app.intent.condition;

import app.intent.MatchCache;

/**
 * A node of an intent's token condition, as IntentParser builds it from the rules JSON.
 */
public interface Condition {

    boolean evaluate(MatchCache cache);
}
