package app.intent.condition;

import app.intent.MatchCache;

import java.util.ArrayList;

/**
 * Holds when at least one of its conditions holds; an empty OR never holds.
 */
public class OrCondition implements Condition {

    public final ArrayList<Condition> conditions = new ArrayList<>();

    @Override
    public boolean evaluate(MatchCache cache) {
        for (Condition condition : this.conditions) {
            if (condition != null && condition.evaluate(cache)) {
                return true;
            }
        }
        return false;
    }
}
