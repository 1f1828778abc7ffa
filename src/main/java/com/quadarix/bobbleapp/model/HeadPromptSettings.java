/*
 * Read-only holder for the head creation prompt settings: an on/off flag, a maximum count and a
 * list of prompt image strings, exposed through getters only.
 */
package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * Server settings of the head creation prompt ("createBobbleHeadPromptSettings").
 */
public class HeadPromptSettings {
    private boolean enable;
    private int maxCount;
    private List<String> promptImages;

    public boolean getEnable() {
        return enable;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public List<String> getPromptImages() {
        return promptImages;
    }
}
