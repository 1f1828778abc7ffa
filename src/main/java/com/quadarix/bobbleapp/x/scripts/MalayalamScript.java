/*
 * Adds 3328 to 3456 to allowedRules and three narrower startRules pairs within it.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class MalayalamScript extends ScriptValidator {

    public MalayalamScript() {
        AppUtils.addPair(3328, 3456, this.allowedRules);
        // This pair starts at 3328, the same lower bound as the allowedRules pair.
        AppUtils.addPair(3328, 3332, this.startRules);
        AppUtils.addPair(3387, 3407, this.startRules);
        AppUtils.addPair(3426, 3428, this.startRules);
    }
}
