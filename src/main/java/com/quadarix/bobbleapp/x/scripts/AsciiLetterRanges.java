/*
 * Adds two separate pairs to allowedRules, 65 to 91 and 97 to 123, each spanning 26, and no
 * startRules pairs.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class AsciiLetterRanges extends ScriptValidator {

    public AsciiLetterRanges() {
        AppUtils.addPair(65, 91, this.allowedRules);
        AppUtils.addPair(97, 123, this.allowedRules);
    }
}
