/*
 * An ArrayList of Attribute values that adds no members of its own.
 */
package app.intent;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
}
