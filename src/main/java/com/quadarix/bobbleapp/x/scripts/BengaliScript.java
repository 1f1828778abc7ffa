/*
 * Adds the pair 2432 to 2560 to allowedRules and five narrower pairs, all inside it, to
 * startRules.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class BengaliScript extends ScriptValidator {

    public BengaliScript() {
        AppUtils.addPair(2432, 2560, this.allowedRules);
        // Same five startRules pairs as BengaliBlock and BengaliSet; each copy is separate, so
        // editing one leaves the others unchanged.
        AppUtils.addPair(2433, 2436, this.startRules);
        AppUtils.addPair(2492, 2510, this.startRules);
        AppUtils.addPair(2519, 2520, this.startRules);
        AppUtils.addPair(2530, 2532, this.startRules);
        AppUtils.addPair(2558, 2559, this.startRules);
    }
}
