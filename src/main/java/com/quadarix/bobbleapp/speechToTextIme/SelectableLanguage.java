package com.quadarix.bobbleapp.speechToTextIme;

/**
 * model class for holding Languages, that can be selected
 *
 */
public class SelectableLanguage {

    /**
     * Position of this language in the registry's shortNames list.
     */
    public int index;
    public String name;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
