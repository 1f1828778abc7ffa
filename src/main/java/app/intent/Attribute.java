package app.intent;

/**
 * Attribute data class.
 * Attribute for {@link AttributeGroup}
 */
public class Attribute {

    /**
     * Value of the Attribute
     */
    public final String value;

    /**
     * Is confident with the {@link Attribute#value}
     */
    public final boolean confident;

    /**
     * Intent of the user.
     * Indicates the attribute satisfies the intent condition on its own.
     */
    public final boolean intent;

    /**
     * A value equal to a Lifetime string in a "LIFETIME" group sets the result lifetime, and
     * intent makes IntentRule skip its own condition.
     */
    public Attribute(String value, boolean confident, boolean intent) {
        this.value = value;
        this.confident = confident;
        this.intent = intent;
    }
}
