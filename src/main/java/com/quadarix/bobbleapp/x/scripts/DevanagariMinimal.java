/*
 * Adds only the pair 2304 to 2431 to allowedRules, without the four startRules pairs the other
 * Devanagari classes pass.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class DevanagariMinimal extends ScriptValidator {

    public DevanagariMinimal() {
        AppUtils.addPair(2304, 2431, this.allowedRules);
    }
}
