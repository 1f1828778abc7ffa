package app.intent;

import app.intent.condition.Condition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the object representation of JSON rule structure for one intent.
 */
public class IntentRule {

    /**
     * Name of the intent
     */
    public final String intent;

    /**
     * Version of the rule
     */
    public final String version;

    /**
     * Condition for the intent
     */
    public final Condition condition;

    /**
     * Providers of attributes
     */
    public final ArrayList<AttributeProvider> groups;

    /**
     * List of packages for which this intent will get a confidence boost.
     */
    public final ArrayList<String> boosterPackages;


    /**
     * List of packages for which this intent will always have a high confidence.
     */
    public final ArrayList<String> directPackages;


    public IntentRule(final String intent, final String version, final Condition condition) {
        this.intent = intent;
        this.version = version;
        this.condition = condition;
        this.groups = new ArrayList<>();
        this.boosterPackages = new ArrayList<>();
        this.directPackages = new ArrayList<>();
    }

    /**
     * Evaluate the text represented by the cache value.
     *
     * @param cache   Cache value
     * @param pkgName Package name of text source
     * @return Evalutaion result for this intent.
     */
    public IntentResult evaluate(final MatchCache cache, final String pkgName) {

        // Initialize the data.
        ConfidenceLevel confidence = ConfidenceLevel.NoConfidence;
        Lifetime lifetime = Lifetime.Undefined;
        boolean forceAttribute = false;
        final HashMap<String, AttributeList> attributes = new HashMap<>();

        // Providers with the same type append to one list. An empty match adds no key, so a
        // non-empty map means at least one attribute matched.
        for (final AttributeProvider provider : this.groups) {
            final AttributeList list = provider.match(cache);
            if (list.size() > 0) {
                if (!attributes.containsKey(provider.getType())) {
                    attributes.put(provider.getType(), new AttributeList());
                }
                attributes.get(provider.getType()).addAll(list);
            }
        }

        // Check whether a confident attribute and an intent attribute have been found.
        boolean hasAttribute = false;
        // The break leaves only the inner loop. Once both flags are set, later attributes cannot
        // change them.
        for (final String type : attributes.keySet()) {
            for (final Attribute attribute : attributes.get(type)) {
                if (attribute.confident) {
                    hasAttribute = true;
                }

                if (attribute.intent) {
                    forceAttribute = true;
                }

                if (hasAttribute && forceAttribute) {
                    break;
                }
            }
        }


        // Coondition check and confidence evaluation
        if (this.condition.evaluate(cache) || forceAttribute) {
            // Reached when the condition holds or an intent attribute matched. A confident
            // attribute gives High, only unconfident attributes give Medium, and no attributes
            // give Low.
            if (attributes.size() > 0) {
                confidence = hasAttribute ? ConfidenceLevel.HighConfidence : ConfidenceLevel.MediumConfidence;
            } else {
                confidence = ConfidenceLevel.LowConfidence;
            }
        } else if (attributes.size() > 0 && hasAttribute) {
            // Without the condition, a confident attribute alone still yields Low. Unconfident
            // attributes alone leave NoConfidence.
            confidence = ConfidenceLevel.LowConfidence;
        }


        // If the package name shows that the text is from a direct package, the result should be high confidence.
        if (pkgName != null && this.directPackages.contains(pkgName.toLowerCase())) {
            // This overrides every earlier level, even NoConfidence. It matches only because the
            // parser lower-cases the stored package names.
            confidence = ConfidenceLevel.HighConfidence;

            // Text from direct packages is treated as Real-Time
            lifetime = Lifetime.RealTime;
        }

        // If the package name shows that point boosters should be applied,
        // then increase the confidence value.
        if (pkgName != null && this.boosterPackages.contains(pkgName.toLowerCase())) {
            // A booster raises confidence by one step: Low becomes Medium, and Medium becomes
            // High. NoConfidence is never raised, so a booster alone cannot produce a result. This
            // runs after the direct check, so a direct package is already High.
            switch (confidence) {
                case NoConfidence:
                    break;
                case LowConfidence:
                    confidence = ConfidenceLevel.MediumConfidence;
                    break;
                case MediumConfidence:
                    confidence = ConfidenceLevel.HighConfidence;
                    break;
                case HighConfidence:
                default:
                    break;
            }
        }

        // Find the validity/lifetime of the text from the values of the LIFETIME attribute.
        if (lifetime != Lifetime.RealTime) {
            // This is skipped when a direct package has already set RealTime. Real-Time wins and
            // stops the scan. Otherwise the shortest lifetime wins, whatever the order. For
            // example, ["Few-Months", "Few-Days"] gives FewDays. Unknown values leave the lifetime
            // unchanged, so it stays Undefined if none match.
            String[] attributeKeys = attributes.keySet().toArray(new String[attributes.keySet().size()]);
            for (int i = 0; i < attributeKeys.length; i++) {
                if (attributeKeys[i].equals("LIFETIME")) {
                    for (Attribute attribute : attributes.get(attributeKeys[i])) {
                        if (attribute.value.equals(Lifetime.RealTime.toString())) {
                            lifetime = Lifetime.RealTime;
                            break;
                        }
                        if (attribute.value.equals(Lifetime.InADay.toString())) {
                            lifetime = Lifetime.InADay;
                            continue;
                        }
                        if (attribute.value.equals(Lifetime.FewDays.toString()) && !lifetime.equals(Lifetime.InADay)) {
                            lifetime = Lifetime.FewDays;
                            continue;
                        }
                        if (attribute.value.equals(Lifetime.InAMonth.toString()) && !lifetime.equals(Lifetime.InADay) && !lifetime.equals(Lifetime.FewDays)) {
                            lifetime = Lifetime.InAMonth;
                            continue;
                        }
                        if (attribute.value.equals(Lifetime.FewMonths.toString()) && !lifetime.equals(Lifetime.InADay) && !lifetime.equals(Lifetime.FewDays) && !lifetime.equals(Lifetime.InAMonth)) {
                            lifetime = Lifetime.FewMonths;
                            continue;
                        }
                    }
                }
            }
        }


        //return the result.
        if (confidence != ConfidenceLevel.NoConfidence) {
            // NoConfidence returns an invalid result and drops any matched attributes.
            return new IntentResult(this.intent, this.version, attributes, confidence, lifetime);
        } else {
            return new IntentResult();
        }
    }
}
