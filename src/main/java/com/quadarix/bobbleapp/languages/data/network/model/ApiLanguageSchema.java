/*
 * Wraps a list of ApiKeyboardLanguages entries in one field, with a getter, a setter and a
 * toString that appends the list's own string form.
 */
package com.quadarix.bobbleapp.languages.data.network.model;

import java.util.List;

public class ApiLanguageSchema {
    private List<ApiKeyboardLanguages> keyboardLanguages;

    public List<ApiKeyboardLanguages> getKeyboardLanguages() {
        return keyboardLanguages;
    }

    public void setKeyboardLanguages(List<ApiKeyboardLanguages> keyboardLanguages) {
        this.keyboardLanguages = keyboardLanguages;
    }


    @Override
    public String toString() {
        return new StringBuilder("ClassPojo [keyboardLanguages = ").append(keyboardLanguages).append("]").toString();
    }
}
