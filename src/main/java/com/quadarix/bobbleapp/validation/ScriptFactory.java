/*
 * Maps a language code to a ScriptValidator subclass whose character-range rules are then used to
 * check words. forLanguage matches the code exactly against fixed keys. Any key not listed falls
 * back to EmptyScriptRange, which createDefault also returns. DEFAULT is a single shared
 * AsciiLetters instance, while forLanguage builds a fresh validator on every call.
 */
package com.quadarix.bobbleapp.validation;

import com.quadarix.bobbleapp.x.scripts.ArabicScript;
import com.quadarix.bobbleapp.x.scripts.BengaliScript;
import com.quadarix.bobbleapp.x.scripts.TamilScript;
import com.quadarix.bobbleapp.x.scripts.TeluguScript;
import com.quadarix.bobbleapp.x.scripts.ArabicBlock;
import com.quadarix.bobbleapp.x.scripts.DevanagariScript;
import com.quadarix.bobbleapp.x.scripts.BengaliBlock;
import com.quadarix.bobbleapp.x.scripts.DevanagariBlock;
import com.quadarix.bobbleapp.x.scripts.DevanagariRange;
import com.quadarix.bobbleapp.x.scripts.EmptyScriptRange;
import com.quadarix.bobbleapp.x.scripts.AsciiLetters;
import com.quadarix.bobbleapp.x.scripts.GujaratiScript;
import com.quadarix.bobbleapp.x.scripts.DevanagariVariant;
import com.quadarix.bobbleapp.x.scripts.AsciiLetterRanges;
import com.quadarix.bobbleapp.x.scripts.KannadaScript;
import com.quadarix.bobbleapp.x.scripts.DevanagariAlt;
import com.quadarix.bobbleapp.x.scripts.DevanagariSet;
import com.quadarix.bobbleapp.x.scripts.MalayalamScript;
import com.quadarix.bobbleapp.x.scripts.BengaliSet;
import com.quadarix.bobbleapp.x.scripts.DevanagariRanges;
import com.quadarix.bobbleapp.x.scripts.DevanagariGroup;
import com.quadarix.bobbleapp.x.scripts.DevanagariMinimal;
import com.quadarix.bobbleapp.x.scripts.OriyaScript;
import com.quadarix.bobbleapp.x.scripts.GurmukhiScript;
import com.quadarix.bobbleapp.x.scripts.DevanagariSpan;
import com.quadarix.bobbleapp.x.scripts.DevanagariTable;
import com.quadarix.bobbleapp.x.scripts.DevanagariMap;
import com.quadarix.bobbleapp.x.scripts.SinhalaScript;
import com.quadarix.bobbleapp.x.scripts.DevanagariIndex;

/**
 * Factory class for validator
 */
public class ScriptFactory {

    /**
     * Shared by every caller and not final; since ScriptValidator exposes its rule lists publicly,
     * changing them through DEFAULT changes them for all its users.
     */
    public static ScriptValidator DEFAULT = new AsciiLetters();

    /**
     * Each call constructs a new validator, so the caller owns the returned instance and its rule
     * lists.
     */
    public static ScriptValidator forLanguage(String lang) {
        // A switch on a String compares with equals, so codes are case-sensitive ("EN" reaches the
        // fallback) and a null lang throws NullPointerException.
        switch (lang) {
            case "in": {
                return new AsciiLetterRanges();
            }
            case "en": {
                return new AsciiLetters();
            }
            case "ar": {
                return new ArabicScript();
            }
            case "hi": {
                return new DevanagariVariant();
            }
            case "raj": {
                return new DevanagariSpan();
            }
            case "kok": {
                return new DevanagariAlt();
            }
            case "mai": {
                return new DevanagariSet();
            }
            case "mrw": {
                return new DevanagariGroup();
            }
            case "sat": {
                return new DevanagariMap();
            }
            case "bho": {
                return new DevanagariScript();
            }
            case "doi": {
                return new DevanagariRange();
            }
            case "brx": {
                return new DevanagariBlock();
            }
            case "sa": {
                return new DevanagariTable();
            }
            case "sn": {
                return new DevanagariIndex();
            }
            case "ne": {
                return new DevanagariMinimal();
            }
            case "mr": {
                return new DevanagariRanges();
            }
            case "as": {
                return new BengaliScript();
            }
            case "bn": {
                return new BengaliBlock();
            }
            // This region-qualified code yields the same validator class as plain "bn".
            case "bn_BD": {
                return new BengaliBlock();
            }
            case "mni": {
                return new BengaliSet();
            }
            case "pa": {
                return new GurmukhiScript();
            }

            case "ur": {
                return new ArabicBlock();
            }
            case "si_LK": {
                return new SinhalaScript();
            }

            case "or": {
                return new OriyaScript();
            }

            case "kn": {
                return new KannadaScript();
            }

            case "ml": {
                return new MalayalamScript();
            }
            case "ta": {
                return new TamilScript();
            }
            // Only the region forms listed here are recognised; another suffix on a known code,
            // e.g. "ta_IN", reaches the fallback instead of TamilScript.
            case "ta_LK":{
                return new TamilScript();
            }
            case "te": {
                return new TeluguScript();
            }
            case "gu": {
                return new GujaratiScript();
            }

        }
        // Reached for any code not matched above, including the empty string, so callers always
        // get a validator rather than null.
        return new EmptyScriptRange();
    }

    /**
     * Returns the same fallback type that forLanguage uses, not the AsciiLetters type held in
     * DEFAULT.
     */
    public static ScriptValidator createDefault() {
        return new EmptyScriptRange();
    }
}
