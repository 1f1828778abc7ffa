/*
 * Holds the speech-to-text language list in static, index-aligned lists. loadLanguages reads the
 * JSON array string from KeyboardPrefs and hands it to parseLanguages. parseLanguages empties
 * every list through clearLists and refills them from each JSON object. saveSelectedLanguage
 * writes a new config string back to the prefs. Lookups such as getSpeechIdentifier find a
 * language by its position in shortNames and read the other lists at that same position, so these
 * lists are state shared by every caller.
 */
package com.quadarix.bobbleapp.speechToTextIme;

import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A static registry class that registers language aspects, parses the language config JSON and saves languages
 *
 */
public class LanguageRegistry {

    /**
     * Position matters: getDisplayEngineName compares against entries 1 and 2 of this list.
     */
    public static List<String> engineIds = Arrays.asList("no_service", "livai", "google_voice_api", "google_voice_typing_keyboard");
    public static ArrayList<String> googleSpeechIdentifiers = new ArrayList<>();
    public static ArrayList<String> shortNames = new ArrayList<>();
    public static ArrayList<String> longNames = new ArrayList<>();
    public static ArrayList<String> descriptions = new ArrayList<>();
    public static ArrayList<Boolean> latinFlags = new ArrayList<>();
    public static ArrayList<String> noInternetMessages = new ArrayList<>();
    public static ArrayList<String> pauseMessages = new ArrayList<>();
    public static ArrayList<String> processingMessages = new ArrayList<>();
    public static ArrayList<String> retryMessages = new ArrayList<>();
    public static ArrayList<String> speakMessages = new ArrayList<>();
    public static ArrayList<String> speakNowMessages = new ArrayList<>();


    public static String getSpeechIdentifier(String shortName) {
        try {
            // An unknown short name gives index -1, the following get throws, and the catch
            // returns null. With a latin flag of true and identifier abc the result is EN_abc;
            // with false it is abc.
            int index = shortNames.indexOf(shortName);
            boolean latinLanguage = latinFlags.get(index);
            String key = googleSpeechIdentifiers.get(index);
            if (latinLanguage) {
                return "EN" + "_" + key;
            } else
                return key;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get the string to be shown for an engine id
     * @param engine string representing the engine name / description
     * @return Actual string to be shown
     */
    public static String getDisplayEngineName(String engine) {
        // A null engine throws a NullPointerException here, since nothing in this method catches
        // it.
        if (engine.equalsIgnoreCase(engineIds.get(1))) {
            return "Liv.AI";
        } else if (engine.equalsIgnoreCase(engineIds.get(2))) {
            return "GoogleVoiceAPI";
        } else {
            return engine;
        }
    }

    public static boolean loadLanguages() {
        try {
            // A missing or malformed config makes JSONArray throw, so the method logs and returns
            // false. The lists then keep whatever they held before, because clearLists runs only
            // inside parseLanguages.
            String config = KeyboardPrefs.getInstance().getLivAiConfigLanguages();
            JSONArray languages = new JSONArray(config);

            parseLanguages(languages);
        } catch (Exception e) {
            DebugLog.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Saves the supplied language config JSON to the keyboard preferences
     * @param config JSON array of the language config
     * @return true if saving was fine, else false
     */
    public static boolean saveSelectedLanguage(String config) {
        try {
            // Only the stored string changes; the in-memory lists stay as they are until
            // loadLanguages or parseLanguages runs again.
            KeyboardPrefs.getInstance().setLivAiConfigLanguages(config);
            KeyboardPrefs.getInstance().apply();
        } catch (Exception e) {
            DebugLog.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Clear all supported languages list.
     */
    public static void clearLists() {
        shortNames.clear();
        longNames.clear();
        descriptions.clear();
        latinFlags.clear();
        noInternetMessages.clear();
        pauseMessages.clear();
        processingMessages.clear();
        retryMessages.clear();
        speakMessages.clear();
        speakNowMessages.clear();
        googleSpeechIdentifiers.clear();
    }
    public static void parseLanguages(JSONArray languages) {
        try {
            // Clearing first means each parse replaces the previous language set instead of
            // appending to it.
            clearLists();
            for (int i = 0; i < languages.length(); i++) {
                JSONObject eachLanguage = languages.getJSONObject(i);

                // Each list gains an entry only when its key is present, so the index alignment
                // that lookups rely on holds only when every language object carries every key.
                if (eachLanguage.has("description"))
                    descriptions.add(eachLanguage.getString("description"));

                if (eachLanguage.has("latinLanguage"))
                    latinFlags.add(eachLanguage.getBoolean("latinLanguage"));

                if (eachLanguage.has("longName"))
                    longNames.add(eachLanguage.getString("longName"));

                if (eachLanguage.has("noInternet"))
                    noInternetMessages.add(eachLanguage.getString("noInternet"));

                if (eachLanguage.has("pause"))
                    pauseMessages.add(eachLanguage.getString("pause"));

                if (eachLanguage.has("processing"))
                    processingMessages.add(eachLanguage.getString("processing"));

                if (eachLanguage.has("retry"))
                    retryMessages.add(eachLanguage.getString("retry"));

                if (eachLanguage.has("shortName"))
                    shortNames.add(eachLanguage.getString("shortName"));

                if (eachLanguage.has("speak"))
                    speakMessages.add(eachLanguage.getString("speak"));

                if (eachLanguage.has("speakNow"))
                    speakNowMessages.add(eachLanguage.getString("speakNow"));

                if (eachLanguage.has("googleSpeechIdentifier"))
                    googleSpeechIdentifiers.add(eachLanguage.getString("googleSpeechIdentifier"));
            }
        } catch (Exception e) {
            // A failure part way through, such as a non-object entry, is logged and leaves the
            // lists holding the languages parsed before it.
            DebugLog.logException(e);
        }
    }
}
