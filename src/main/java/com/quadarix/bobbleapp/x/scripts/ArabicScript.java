/*
 * Adds the same single pair as ArabicBlock, 1536 to 1792, to the inherited allowedRules; no
 * startRules pairs are passed.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class ArabicScript extends ScriptValidator {

    public ArabicScript() {
        AppUtils.addPair(1536, 1792, this.allowedRules);
    }
}
