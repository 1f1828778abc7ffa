/*
 * List that IntentParser.load appends each parsed IntentRule to.
 */
package app.intent;

import java.util.ArrayList;

public class IntentRuleList extends ArrayList<IntentRule> {
}
