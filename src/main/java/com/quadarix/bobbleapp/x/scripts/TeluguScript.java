/*
 * Adds 3072 to 3200 to allowedRules and three narrower startRules pairs inside it.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class TeluguScript extends ScriptValidator {

    public TeluguScript() {
        AppUtils.addPair(3072, 3200, this.allowedRules);
        // This pair starts at 3072, the allowedRules lower bound, and spans 5.
        AppUtils.addPair(3072, 3077, this.startRules);
        AppUtils.addPair(3134, 3159, this.startRules);
        AppUtils.addPair(3170, 3172, this.startRules);
    }
}
