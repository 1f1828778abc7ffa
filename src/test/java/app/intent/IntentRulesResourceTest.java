/*
 * Loads the bundled R.raw.intents rules and checks that rule 0 finds the food intent with its DISH
 * attribute, and that rule 1 accepts a cab request but rejects one that says cancel.
 */
package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.R;

import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled rules (R.raw.intents) that the keyboard loads when no downloaded rules exist. */
@RunWith(RobolectricTestRunner.class)
public class IntentRulesResourceTest {

    /**
     * Builds the match cache with the same loop as the detection worker, then evaluates with a
     * null package, so only the text decides.
     */
    private static IntentResult evaluate(IntentParser parser, int rule, String text) {
        MatchCache cache = new MatchCache();
        for (Map.Entry<Long, Pattern> entry : parser.patternCache.patterns.entrySet()) {
            cache.matches.put(entry.getKey(), entry.getValue().matcher(text).find());
        }
        return parser.rules.get(rule).evaluate(cache, null);
    }

    @Test
    public void bundledRulesFindTheCampaignIntents() throws Exception {
        IntentParser parser = new IntentParser();
        parser.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.intents));

        // Changing the bundled JSON's rule count or order breaks the index-based lookups below.
        assertEquals(2, parser.rules.size());
        IntentResult food = evaluate(parser, 0, "let us order pizza tonight");
        assertTrue(food.valid);
        assertEquals("food", food.intent);
        assertEquals("pizza", food.attributes.get("DISH").get(0).value);
        assertTrue(evaluate(parser, 1, "need a cab to the airport").valid);
        assertFalse(evaluate(parser, 1, "cancel the cab").valid);
    }
}
