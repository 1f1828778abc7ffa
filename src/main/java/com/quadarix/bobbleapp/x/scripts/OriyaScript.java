/*
 * Adds 2816 to 2944 to allowedRules and three narrower startRules pairs inside it.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class OriyaScript extends ScriptValidator {

    public OriyaScript() {
        AppUtils.addPair(2816, 2944, this.allowedRules);
        AppUtils.addPair(2817, 2820, this.startRules);
        // 2876 to 2904 spans 28, the widest of the three startRules pairs.
        AppUtils.addPair(2876, 2904, this.startRules);
        AppUtils.addPair(2914, 2916, this.startRules);
    }
}
