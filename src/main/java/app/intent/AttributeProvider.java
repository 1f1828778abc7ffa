/*
 * Contract for producing a type name and an AttributeList from a MatchCache.
 */
package app.intent;

public interface AttributeProvider {

    String getType();

    AttributeList match(MatchCache cache);
}
