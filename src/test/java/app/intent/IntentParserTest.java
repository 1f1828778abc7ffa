/*
 * Loads two intent rules from an inline JSON string and checks how a rule's evaluate turns pattern
 * matches and the typing package into validity, confidence, lifetime and attributes. Each check
 * first builds a MatchCache by running every compiled pattern over the text, keyed by token id,
 * then evaluates one rule by its index in the array: 0 is the cab rule and 1 the food rule.
 */
package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentParserTest {

    /**
     * The cab rule nests a NOT inside an AND condition, has a PLACE attribute without a conf flag
     * and two LIFETIME values with conf false, and lists a mixed-case direct package and a booster
     * package. The food rule's condition is a plain token list, and its one attribute is marked
     * isIntent. The quadruple backslashes become \bcab\b once the Java literal and then the JSON
     * are unescaped.
     */
    private static final String RULES = "["
            + "{\"intent\":\"cab\",\"version\":\"1\","
            + " \"tok\":{\"op\":\"and\",\"tok\":[\"\\\\bcab\\\\b\",{\"op\":\"not\",\"tok\":[\"cancel\"]}]},"
            + " \"attr\":[{\"type\":\"PLACE\",\"val\":[{\"name\":\"airport\",\"tok\":[\"airport\"]}]},"
            + "          {\"type\":\"LIFETIME\",\"val\":[{\"name\":\"Few-Days\",\"tok\":[\"tomorrow\"],\"conf\":false},"
            + "                                    {\"name\":\"In-A-Day\",\"tok\":[\"tonight\"],\"conf\":false}]}],"
            + " \"direct_packages\":[\"Com.Cabs.App\"], \"booster_packages\":[\"com.chat\"]},"
            + "{\"intent\":\"food\",\"version\":\"2\",\"tok\":[\"pizza\",\"burger\"],"
            + " \"attr\":[{\"type\":\"DISH\",\"val\":[{\"name\":\"pizza\",\"tok\":\"pizza\",\"conf\":false,\"isIntent\":true}]}]}"
            + "]";

    private IntentParser load() throws Exception {
        IntentParser parser = new IntentParser();
        parser.load(new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));
        return parser;
    }

    /** What the detection engine does: runs every pattern over the text into the cache. */
    private static MatchCache scan(IntentParser parser, String text) {
        MatchCache cache = new MatchCache();
        // Each pattern's find result is stored under its token id, and evaluate receives only
        // these booleans and the package, never the text.
        for (Map.Entry<Long, Pattern> entry : parser.patternCache.patterns.entrySet()) {
            cache.matches.put(entry.getKey(), entry.getValue().matcher(text).find());
        }
        return cache;
    }

    private static IntentResult evaluate(IntentParser parser, int rule, String text, String pkg) {
        return parser.rules.get(rule).evaluate(scan(parser, text), pkg);
    }

    @Test
    public void detectsIntentWithAttributesAndLifetime() throws Exception {
        IntentParser parser = load();
        // Two rules, in the order they appear in the JSON array, which is the order the index
        // lookups rely on.
        assertEquals(2, parser.rules.size());

        // The text meets the condition (cab without cancel) and the PLACE attribute, and it is
        // typed in the booster package com.chat.
        IntentResult result = evaluate(parser, 0, "book a cab to the airport tomorrow, or tonight", "com.chat");
        assertTrue(result.valid);
        assertEquals("cab", result.intent);
        assertEquals(ConfidenceLevel.HighConfidence, result.confidence);
        // Both "tomorrow" and "tonight" match, and the result takes In-A-Day rather than Few-Days.
        assertEquals(Lifetime.InADay, result.lifetime);
        assertEquals("airport", result.attributes.get("PLACE").get(0).value);
        // toString gives JSON with the lifetime under its name from the rules and the confidence
        // in snake case.
        assertTrue(result.toString().startsWith(
                "{\"intent\":\"cab\",\"version\":\"1\",\"lifetime\":\"In-A-Day\",\"confidence\":\"high_confidence\""));
    }

    @Test
    public void notAndPackagesShapeConfidence() throws Exception {
        IntentParser parser = load();
        // NOT inside AND: "cancel" vetoes the condition, and the confident attribute alone gives Low.
        assertEquals(ConfidenceLevel.LowConfidence, evaluate(parser, 0, "cancel the cab to airport", null).confidence);
        // No token matched: invalid, but a booster package cannot raise NoConfidence.
        assertFalse(evaluate(parser, 0, "hello there", "com.chat").valid);
        // A direct package (stored lower-cased) forces High and Real-Time.
        IntentResult direct = evaluate(parser, 0, "hello there", "com.cabs.app");
        assertEquals(ConfidenceLevel.HighConfidence, direct.confidence);
        assertEquals(Lifetime.RealTime, direct.lifetime);
        // Condition alone with unconfident attributes gives Medium; a booster raises it to High.
        assertEquals(ConfidenceLevel.MediumConfidence, evaluate(parser, 0, "cab tomorrow", null).confidence);
        // The booster package matches regardless of case, so COM.CHAT still raises Medium to High.
        assertEquals(ConfidenceLevel.HighConfidence, evaluate(parser, 0, "cab tomorrow", "COM.CHAT").confidence);
    }

    @Test
    public void orConditionAndIntentAttribute() throws Exception {
        // The seven token ids are \bcab\b, cancel, airport, tomorrow, tonight, pizza and burger.
        IntentParser parser = load();
        // "burger" meets only the OR condition and gives Low, while "pizza" also matches the
        // isIntent DISH attribute and rises to Medium.
        assertEquals(ConfidenceLevel.LowConfidence, evaluate(parser, 1, "a burger please", null).confidence);
        assertEquals(ConfidenceLevel.MediumConfidence, evaluate(parser, 1, "pizza", null).confidence);
        // "salad" matches no token, so the rule is invalid.
        assertFalse(evaluate(parser, 1, "salad", null).valid);
        // Seven distinct patterns: "pizza" in both places shares one token id.
        assertEquals(7, parser.tokenIds.size());
    }
}
