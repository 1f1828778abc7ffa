package app.intent;

import app.intent.condition.AndCondition;
import app.intent.condition.Condition;
import app.intent.condition.NotCondition;
import app.intent.condition.OrCondition;
import app.intent.condition.Rule;
import app.intent.condition.TokenCondition;

import com.quadarix.bobbleapp.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for parsing JSON files
 * which have intent definations.
 *
 */
public class IntentParser {

    public final IntentRuleList rules;
    public final PatternCache patternCache;
    /**
     * This counter starts at 0 and grows by one per new distinct pattern. It is never reset, so
     * ids stay unique across load calls.
     */
    public Long nextTokenId;
    /**
     * Identical pattern strings share one id and one compiled Pattern, even across different
     * intents.
     */
    public final HashMap<String, Long> tokenIds;

    public IntentParser() {
        this.rules = new IntentRuleList();
        this.patternCache = new PatternCache();
        this.nextTokenId = 0L;
        this.tokenIds = new HashMap<>();
    }

    /**
     * Parse an object to an instance of the Condition class.
     *
     * @param object Object. JSON represenatation of a condition in structure.
     * @return New instance of the condition class.
     * @throws JSONException In case of parse error during call to JSONObject.getXXX or JSONArray.getXXX
     */
    public final Condition parseCondition(final Object object) throws JSONException {
        // This stays null for an unknown "op" and for values that are not an object, an array or a
        // string, such as numbers or booleans.
        Condition instance = null;

        if (object instanceof JSONObject) {
            // Object has a type descriptor 'op' which will decide how the
            // condition is to be evaluated.

            // Convert the object to JSONObject
            final JSONObject conditionObject = (JSONObject) object;
            // An object without "op" is treated as an OR of its "tok" entries.
            final String conditionType = conditionObject.optString("op", "or");

            switch (conditionType) {
                case "and": {
                    // And condition
                    final JSONArray conditionArray = conditionObject.getJSONArray("tok");
                    final AndCondition condition = new AndCondition();

                    // Parse all the conditions and add them to the Condition node list.
                    for (int i = 0; i < conditionArray.length(); i++) {
                        Condition node = parseCondition(conditionArray.get(i));
                        condition.conditions.add(node);
                    }
                    instance = condition;
                    break;
                }

                case "not": {
                    // Not condition
                    final JSONArray conditionArray = conditionObject.getJSONArray("tok");
                    // The whole array is parsed as one OR, so this is true only when none of the
                    // entries match.
                    instance = new NotCondition(parseCondition(conditionArray));
                    break;
                }

                case "or":
                    // Or Condition
                    instance = parseOrCondition(conditionObject.getJSONArray("tok"));
                    break;

                default:
                    // Unknown operation: no condition
                    break;
            }
        } else if (object instanceof JSONArray) {
            // If object is a JSON array, then by defualt it will be OR condition
            instance = parseOrCondition((JSONArray) object);
        } else if (object instanceof String) {
            // The data is just a string which represents a pattern.
            // So it is a token.
            final String pattern = (String) object;

            if (!this.tokenIds.containsKey(pattern)) {
                // The post-increment hands out the current value, so the first pattern gets id 0.
                final Long tokenId = this.nextTokenId++;
                this.tokenIds.put(pattern, tokenId);
                // An invalid regex makes Pattern.compile throw PatternSyntaxException, which is
                // not a JSONException and propagates out of load.
                this.patternCache.patterns.put(tokenId, Pattern.compile(pattern));
            }

            instance = new TokenCondition(this.tokenIds.get(pattern));
        }
        return instance;
    }


    /**
     * Load rules in the JSON fron an InputStream.
     *
     * @param in InputStream representing the input JSON
     * @throws JSONException In case of parse error during call to JSONObject.getXXX or JSONArray.getXXX
     */
    public void load(final InputStream in) throws JSONException {
        // The whole stream is read as UTF-8 into memory before parsing. The stream is closed in
        // every case.
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }

        String theString = writer.toString();
        // The top level must be a JSON array of intent objects, or a JSONException is thrown.
        final JSONArray intents = new JSONArray(theString);


        // Each call appends to rules. If an entry throws, the rules loaded before it remain, and
        // so do the token ids already registered.
        for (int i = 0; i < intents.length(); i++) {
            final JSONObject object = intents.getJSONObject(i);

            // Parse the key metadata for the intent
            final String intentName = object.getString("intent");
            // "intent", "version", "tok" and "attr" are required, and getX throws JSONException
            // when one is missing.
            final String version = object.getString("version");

            // Parse the key conditions for the intent.
            final Object tokens = object.get("tok");
            final JSONArray attributeGroups = object.getJSONArray("attr");

            // Parse the token condition
            final Condition condition = parseCondition(tokens);

            // Initialize the IntentRule instance.
            final IntentRule intentRule = new IntentRule(intentName, version, condition);

            // Parse the AttributeGroup metadata
            final ArrayList<AttributeGroup> attributeProviders = new ArrayList<>();
            for (int j = 0; j < attributeGroups.length(); j++) {
                JSONObject attributeGroup = attributeGroups.getJSONObject(j);

                final String attributeName = attributeGroup.getString("type");
                final JSONArray attributeRules = attributeGroup.getJSONArray("val");

                final AttributeGroup pattern = new AttributeGroup(attributeName);

                // Initialize each Attribute rule for every attribute group.
                for (int k = 0; k < attributeRules.length(); k++) {
                    final JSONObject rule = attributeRules.getJSONObject(k);
                    final String value = rule.getString("name");
                    // A missing "conf" defaults to confident, and a missing "isIntent" defaults to
                    // not an intent.
                    final Boolean confident = rule.optBoolean("conf", true);
                    final Boolean isIntent = rule.optBoolean("isIntent", false);
                    final Condition tok = parseCondition(rule.get("tok"));

                    // Attribute rules whose "tok" has an unknown op or an unsupported type are
                    // dropped.
                    if (tok != null) {
                        pattern.rules.add(new Rule(value, tok, confident, isIntent));
                    }
                }

                // Groups are added even when none of their rules survived. An empty group simply
                // never matches.
                attributeProviders.add(pattern);
            }


            // Copy all Attribute groups to the IntentRule instance.
            for (AttributeGroup ap : attributeProviders) {
                intentRule.groups.add(ap);
            }

            // Parse the direct_packages array, if present.
            if (object.has("direct_packages")) {
                JSONArray directPackages = object.getJSONArray("direct_packages");
                for (int k = 0; k < directPackages.length(); k++) {
                    String packageName = directPackages.getString(k);
                    // Names are lower-cased so that IntentRule can match them against the
                    // lower-cased package name.
                    intentRule.directPackages.add(packageName.toLowerCase());
                }
            }

            // Parse the booster_packages array, if present.
            if (object.has("booster_packages")) {
                JSONArray boostPackages = object.getJSONArray("booster_packages");
                for (int k = 0; k < boostPackages.length(); k++) {
                    String packageName = boostPackages.getString(k);
                    intentRule.boosterPackages.add(packageName.toLowerCase());
                }
            }

            // Add the instance to the cache of rules.
            this.rules.add(intentRule);

        }
    }

    /**
     * Each entry is parsed recursively, and nested arrays become nested ORs. An empty array gives
     * an OR with no conditions.
     */
    public final Condition parseOrCondition(final JSONArray data) throws JSONException {
        final OrCondition or = new OrCondition();

        for (int i = 0; i < data.length(); i++) {
            or.conditions.add(parseCondition(data.get(i)));
        }

        return or;
    }
}
