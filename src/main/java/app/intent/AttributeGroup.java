package app.intent;

import app.intent.condition.Rule;

import java.util.ArrayList;

/**
 * Attribute Group
 */
public class AttributeGroup implements AttributeProvider {

    /**
     * Group type. Will be the name of each Attribute list in the attributes list.
     */
    public final String type;

    /**
     * Attribute Rule set
     */
    public final ArrayList<Rule> rules;

    public AttributeGroup(String type) {
        this.type = type;
        this.rules = new ArrayList<>();
    }

    @Override
    public String getType() {
        return this.type;
    }

    /**
     * Returns one Attribute per rule whose condition holds, in rule order. Returns an empty list
     * when no rule matches or the group has no rules.
     */
    @Override
    public AttributeList match(MatchCache cache) {

        final AttributeList list = new AttributeList();

        for (final Rule rule : this.rules) {
            if (rule.condition.evaluate(cache)) {
                list.add(new Attribute(rule.value, rule.confident, rule.intent));
            }
        }

        return list;
    }
}
