/*
 * Adds 2304 to 2431 to allowedRules and four pairs within that span to startRules.
 */
package com.quadarix.bobbleapp.x.scripts;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.validation.ScriptValidator;

public class DevanagariMap extends ScriptValidator {

    public DevanagariMap() {
        AppUtils.addPair(2304, 2431, this.allowedRules);
        // The implicit super() call has already run here, so the inherited fields hold whatever
        // ScriptValidator put in them.
        AppUtils.addPair(2304, 2308, this.startRules);
        AppUtils.addPair(2362, 2384, this.startRules);
        AppUtils.addPair(2385, 2392, this.startRules);
        AppUtils.addPair(2402, 2404, this.startRules);
    }
}
