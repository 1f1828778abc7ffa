/*
 * Adds 2432 to 2560 to allowedRules and five pairs within that span to startRules.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class BengaliSet extends ScriptValidator {

    public BengaliSet() {
        // The implicit super() call runs before this line, so these calls see allowedRules and
        // startRules as ScriptValidator's construction left them.
        AppUtils.addPair(2432, 2560, this.allowedRules);
        AppUtils.addPair(2433, 2436, this.startRules);
        AppUtils.addPair(2492, 2510, this.startRules);
        AppUtils.addPair(2519, 2520, this.startRules);
        AppUtils.addPair(2530, 2532, this.startRules);
        AppUtils.addPair(2558, 2559, this.startRules);
    }
}
