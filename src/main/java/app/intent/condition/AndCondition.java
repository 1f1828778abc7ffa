/*
 * Checks its child conditions in list order and stops at the first one that fails.
 */
package app.intent.condition;

import app.intent.MatchCache;

import java.util.ArrayList;

/**
 * Holds when every one of its conditions holds.
 */
public class AndCondition implements Condition {

    public final ArrayList<Condition> conditions = new ArrayList<>();

    @Override
    public boolean evaluate(MatchCache cache) {
        for (Condition condition : this.conditions) {
            // A null entry counts as failing. With no entries the loop never runs and the AND
            // holds.
            if (condition == null || !condition.evaluate(cache)) {
                return false;
            }
        }
        return true;
    }
}
