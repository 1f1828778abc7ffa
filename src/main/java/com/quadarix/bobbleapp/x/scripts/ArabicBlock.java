/*
 * Subclass of ScriptValidator that adds one pair, 1536 to 1792, to the inherited allowedRules and
 * nothing to startRules.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class ArabicBlock extends ScriptValidator {

    public ArabicBlock() {
        AppUtils.addPair(1536, 1792, this.allowedRules);
    }
}
