/*
 * Passes the same two allowedRules pairs as AsciiLetterRanges, 65 to 91 and 97 to 123, leaving the
 * values between 91 and 97 out.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class AsciiLetters extends ScriptValidator {

    public AsciiLetters() {
        AppUtils.addPair(65, 91, this.allowedRules);
        AppUtils.addPair(97, 123, this.allowedRules);
    }
}
