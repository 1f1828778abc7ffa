package com.quadarix.bobbleapp.x.scripts;

import com.quadarix.bobbleapp.validation.ScriptValidator;

public class EmptyScriptRange extends ScriptValidator {
    /**
     * Adds no pairs, so both rule lists hold only what ScriptValidator sets up.
     */
    public EmptyScriptRange() {
        super();
    }
}
