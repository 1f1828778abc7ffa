/*
 * Adds the single pair 3456 to 3584, spanning 128, to allowedRules, with no startRules pairs.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class SinhalaScript extends ScriptValidator {

    public SinhalaScript() {
        AppUtils.addPair(3456, 3584, this.allowedRules);
    }
}
