/*
 * Adds 2560 to 2687 to allowedRules, spanning 127, and four narrower startRules pairs within it.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class GurmukhiScript extends ScriptValidator {

    public GurmukhiScript() {
        AppUtils.addPair(2560, 2687, this.allowedRules);
        AppUtils.addPair(2561, 2564, this.startRules);
        AppUtils.addPair(2620, 2642, this.startRules);
        // 2672 to 2674 and 2677 to 2678 stay as two pairs, with the values between them not
        // passed.
        AppUtils.addPair(2672, 2674, this.startRules);
        AppUtils.addPair(2677, 2678, this.startRules);
    }
}
