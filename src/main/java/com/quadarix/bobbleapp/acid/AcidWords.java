/*
 * Records one word edit: the text before and after, a type label, a rejected flag, orientation,
 * keyboard height, cursor position, character count and the per-character AcidCharacter entries.
 * toJson writes the text, type, flag, orientation and height fields plus a characters array built
 * by calling AcidCharacter.toJson on each entry; cursorPosition and charCount are only reached
 * through their getters and setters and are not written to the JSON.
 */
package com.quadarix.bobbleapp.acid;

import com.quadarix.bobbleapp.util.BobbleUtils;

import java.util.Collections;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AcidWords {
    private String inText;
    private String outText;
    private String type;
    private Boolean rejected;
    private Integer cursorPosition;
    private Integer charCount;
    private String orientation;
    private Integer keyboardHeight;

    /**
     * Set only through setCharacters and may stay null; getCharacters hands back this same list
     * instance.
     */
    private CopyOnWriteArrayList<AcidCharacter> characters;
    private final String TAG = "AcidWords";

    public AcidWords() {
    }

    public AcidWords(String inText, String outText, String type, Boolean rejected, String orientation, Integer keyboardHeight) {
        this();
        this.inText = inText;
        this.outText = outText;
        this.type = type;
        this.rejected = rejected;
        this.orientation = orientation;
        this.keyboardHeight = keyboardHeight;
    }

    public final String getInText() {
        return inText;
    }

    public final String getOutText() {
        return outText;
    }

    public final String getType() {
        return type;
    }

    public final CopyOnWriteArrayList<AcidCharacter> getCharacters() {
        return characters;
    }

    public final Integer getCursorPosition() {
        return cursorPosition;
    }

    public final Integer getCharCount() {
        return charCount;
    }

    public final void setRejected(Boolean rejected) {
        this.rejected = rejected;
    }

    public final void setCursorPosition(Integer num) {
        this.cursorPosition = num;
    }

    public final void setCharCount(Integer num) {
        this.charCount = num;
    }

    public final void setCharacters(CopyOnWriteArrayList<AcidCharacter> copyOnWriteArrayList) {
        this.characters = copyOnWriteArrayList;
    }

    public final JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("in", this.inText);
            jsonObject.put("out", this.outText);
            jsonObject.put("type", this.type);
            jsonObject.put("rejected", this.rejected);
            jsonObject.put("orientation", this.orientation);
            jsonObject.put("keyboardHeight", this.keyboardHeight);
            JSONArray jsonArray = new JSONArray();
            // A null list is replaced by an empty one, so the characters key is still written, as
            // an empty array.
            List chars = characters != null ? characters : Collections.emptyList();
            for(Object items: chars){
                jsonArray.put(((AcidCharacter) items).toJson());
            };
            jsonObject.put("characters", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            BobbleUtils.logException(TAG, e);
        }
        return jsonObject;
    }
}
