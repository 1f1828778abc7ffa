package app.intent.condition;

/**
 * One attribute rule of an AttributeGroup: the attribute value given when its condition holds.
 */
public class Rule {

    public final String value;
    public final Condition condition;
    public final boolean confident;
    public final boolean intent;

    public Rule(String value, Condition condition, Boolean confident, Boolean intent) {
        this.value = value;
        this.condition = condition;
        this.confident = confident;
        this.intent = intent;
    }
}
