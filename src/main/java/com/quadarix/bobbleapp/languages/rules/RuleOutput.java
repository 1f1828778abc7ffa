/*
 * Carries each key's label text, symbol and rule index from applyPatterns to applyResult.
 */
package com.quadarix.bobbleapp.languages.rules;

import java.util.HashMap;

public class RuleOutput {
    public HashMap<Integer, String> textByKey;
    public HashMap<Integer, String> symbolByKey;
    public HashMap<Integer, Integer> indexByKey;
}
