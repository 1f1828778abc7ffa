/*
 * Adds 2944 to 3072 to allowedRules and three narrower startRules pairs inside it.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class TamilScript extends ScriptValidator {

    public TamilScript() {
        AppUtils.addPair(2944, 3072, this.allowedRules);
        // 2946 to 2947 and 3031 to 3032 each differ by one, the narrowest pairs passed here.
        AppUtils.addPair(2946, 2947, this.startRules);
        AppUtils.addPair(3006, 3022, this.startRules);
        AppUtils.addPair(3031, 3032, this.startRules);
    }
}
