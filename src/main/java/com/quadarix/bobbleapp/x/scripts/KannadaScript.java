/*
 * Adds 3200 to 3328 to allowedRules and three narrower startRules pairs inside it.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class KannadaScript extends ScriptValidator {

    public KannadaScript() {
        AppUtils.addPair(3200, 3328, this.allowedRules);
        AppUtils.addPair(3201, 3204, this.startRules);
        // 3260 to 3287 is the widest startRules pair here, spanning 27.
        AppUtils.addPair(3260, 3287, this.startRules);
        AppUtils.addPair(3298, 3300, this.startRules);
    }
}
