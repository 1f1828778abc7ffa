package com.android.inputmethod.indic;

import org.apache.commons.text.similarity.DamerauLevenshteinDistance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A word list held in memory: one word a line, most frequent first, optionally followed by a tab
 * and a frequency. The layouts' dictionary files, the bundled lists and the user's own words all
 * use this format.
 */
public class WordListDictionary extends Dictionary {

    /** Lower-cased word → (word as written, score). */
    private final LinkedHashMap<String, Entry> words = new LinkedHashMap<>();

    private static final class Entry {
        final String word;
        int score;

        Entry(String word, int score) {
            this.word = word;
            this.score = score;
        }
    }

    public WordListDictionary(String dictType) {
        super(dictType);
    }

    /** Adds the words of the stream (closed afterwards); earlier lines score higher. */
    public synchronized void load(InputStream in) throws IOException {
        ArrayList<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line.split("\t"));
                }
            }
        }
        int rank = lines.size();
        for (String[] parts : lines) {
            int score = rank--;
            if (parts.length > 1) {
                try {
                    score = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ignored) {
                    // the rank stands
                }
            }
            String key = parts[0].toLowerCase(Locale.ROOT);
            if (!words.containsKey(key)) {
                words.put(key, new Entry(parts[0], score));
            }
        }
    }

    public void load(File file) throws IOException {
        load(new FileInputStream(file));
    }

    public synchronized void clear() {
        words.clear();
    }

    public synchronized boolean isEmpty() {
        return words.isEmpty();
    }

    public synchronized int size() {
        return words.size();
    }

    public synchronized boolean isValidWord(String word, boolean ignoreCase) {
        if (word == null || word.isEmpty()) {
            return false;
        }
        Entry entry = words.get(word.toLowerCase(Locale.ROOT));
        return entry != null && (ignoreCase || entry.word.equals(word) || entry.word.equals(word.toLowerCase(Locale.ROOT)));
    }

    /** Adds a word, or raises the score of a known one. */
    public synchronized void addWord(String word, int score) {
        String key = word.toLowerCase(Locale.ROOT);
        Entry entry = words.get(key);
        if (entry == null) {
            words.put(key, new Entry(word, score));
        } else if (score > entry.score) {
            entry.score = score;
        }
    }

    /** The words starting with the prefix (case ignored), highest score first, at most max. */
    public synchronized ArrayList<SuggestionInfo.Candidate> getPredictions(String prefix, int max) {
        ArrayList<SuggestionInfo.Candidate> result = new ArrayList<>();
        if (prefix == null || prefix.isEmpty()) {
            return result;
        }
        String lower = prefix.toLowerCase(Locale.ROOT);
        ArrayList<Entry> found = new ArrayList<>();
        for (Map.Entry<String, Entry> e : words.entrySet()) {
            if (e.getKey().startsWith(lower)) {
                found.add(e.getValue());
            }
        }
        return candidates(found, max);
    }

    /** The words one edit from the word (a letter added, dropped, changed or two swapped; case ignored), best first. */
    public synchronized ArrayList<SuggestionInfo.Candidate> getCorrections(String word, int max) {
        DamerauLevenshteinDistance distance = new DamerauLevenshteinDistance(1);
        String lower = word.toLowerCase(Locale.ROOT);
        ArrayList<Entry> found = new ArrayList<>();
        for (Map.Entry<String, Entry> e : words.entrySet()) {
            if (distance.apply(lower, e.getKey()) == 1) {
                found.add(e.getValue());
            }
        }
        return candidates(found, max);
    }

    private ArrayList<SuggestionInfo.Candidate> candidates(ArrayList<Entry> found, int max) {
        ArrayList<SuggestionInfo.Candidate> result = new ArrayList<>();
        found.sort((a, b) -> b.score - a.score);
        for (Entry entry : found) {
            if (result.size() >= max) {
                break;
            }
            result.add(new SuggestionInfo.Candidate(entry.word, entry.score, SuggestionInfo.Candidate.KIND_CORRECTION,
                    this, -1, -1, false));
        }
        return result;
    }

    /** Writes the words back in the same format, with their scores. */
    public synchronized void save(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Entry entry : words.values()) {
                writer.write(entry.word + "\t" + entry.score + "\n");
            }
        }
    }
}
