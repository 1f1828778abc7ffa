/*
 * Adds 2304 to 2431 to allowedRules, then four narrower pairs within it to startRules.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class DevanagariScript extends ScriptValidator {

    public DevanagariScript() {
        AppUtils.addPair(2304, 2431, this.allowedRules);
        // Of the four startRules pairs, 2362 to 2384 is the widest, spanning 22.
        AppUtils.addPair(2304, 2308, this.startRules);
        AppUtils.addPair(2362, 2384, this.startRules);
        AppUtils.addPair(2385, 2392, this.startRules);
        AppUtils.addPair(2402, 2404, this.startRules);
    }
}
