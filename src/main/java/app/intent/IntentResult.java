/*
 * Holds the outcome of evaluating one intent rule: either a valid result carrying intent name,
 * version, attribute lists keyed by group type, confidence and lifetime, or an invalid
 * placeholder. toJson turns it into a JSON object, which is empty for an invalid result, and
 * toString returns that object's text.
 */
package app.intent;

import com.quadarix.bobbleapp.util.DebugLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data class of the intent matched.
 *
 */
public class IntentResult {

    /**
     * Whether result is available or not
     */
    public final boolean valid;

    /**
     * Name of the intent detected
     */
    public final String intent;

    /**
     * Version of the matched intent rule.
     */
    public final String version;

    /**
     * Attribute map. (Attribtue property name --> List of {@link Attribute}s)
     */
    public final HashMap<String, AttributeList> attributes;

    /**
     * Confidence level for the intent result
     */
    public final ConfidenceLevel confidence;

    /**
     * Lifetime of the text.
     */
    public final Lifetime lifetime;


    /**
     * Always marks the result valid; the attributes map reference is stored as given, so later
     * changes to that map show in this result.
     */
    public IntentResult(String intent, String version, HashMap<String, AttributeList> attributes, ConfidenceLevel confidence, Lifetime lifetime) {
        this.intent = intent;
        this.version = version;
        this.attributes = attributes;
        this.confidence = confidence;
        this.valid = true;
        this.lifetime = lifetime;
    }

    /**
     * Invalid result: all fields but lifetime are null and lifetime is Undefined, which toJson
     * never reads because it checks valid first.
     */
    public IntentResult() {
        this.intent = null;
        this.version = null;
        this.attributes = null;
        this.confidence = null;
        this.valid = false;
        this.lifetime = Lifetime.Undefined;
    }

    /**
     * Output holds intent, version, lifetime, confidence and an attributes array whose elements
     * are one-key objects mapping a group type to its values, e.g. {"LIFETIME":["Real-Time"]}. Any
     * exception is logged and the partly built object is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.valid) {
                json.put("intent", this.intent);
                json.put("version", this.version);
                json.put("lifetime", this.lifetime.toString());
                json.put("confidence", this.confidence.toString());

                // Copies the keys into an array for indexing; order follows HashMap iteration, so
                // attribute order in the output is not fixed.
                String[] attributeKeys = this.attributes.keySet().toArray(new String[this.attributes.keySet().size()]);
                JSONArray attributesArr = new JSONArray();

                for (int i = 0; i < attributeKeys.length; i++) {
                    JSONArray attrs = new JSONArray();
                    for (Attribute attribute : this.attributes.get(attributeKeys[i])) {
                        attrs.put(attribute.value);
                    }

                    JSONObject attribute = new JSONObject().put(attributeKeys[i], attrs);
                    attributesArr.put(attribute);
                }
                json.put("attributes", attributesArr);
            }

        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        // Stays an empty string if serialisation throws.
        String result = "";
        try {
            result = toJson().toString();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }
}
