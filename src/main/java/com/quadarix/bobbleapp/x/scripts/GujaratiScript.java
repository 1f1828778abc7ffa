/*
 * Adds 2688 to 2816 to allowedRules and four narrower startRules pairs that all lie inside it.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class GujaratiScript extends ScriptValidator {

    public GujaratiScript() {
        AppUtils.addPair(2688, 2816, this.allowedRules);
        AppUtils.addPair(2689, 2692, this.startRules);
        AppUtils.addPair(2748, 2766, this.startRules);
        AppUtils.addPair(2786, 2788, this.startRules);
        // This last startRules pair, 2810 to 2816, ends on the same bound 2816 as the allowedRules
        // pair.
        AppUtils.addPair(2810, 2816, this.startRules);
    }
}
