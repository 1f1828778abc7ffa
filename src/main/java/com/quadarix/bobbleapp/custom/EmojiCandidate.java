package com.quadarix.bobbleapp.custom;

/** Up to three suggested words for which emojis are looked up, with how many suggestions there were. */
public class EmojiCandidate {
    private final String word;
    private final String secondWord;
    private final String thirdWord;
    private final int wordCount;

    public EmojiCandidate(String word, String secondWord, String thirdWord, int wordCount) {
        this.word = word;
        this.secondWord = secondWord;
        this.thirdWord = thirdWord;
        this.wordCount = wordCount;
    }

    public String getWord() {
        return word;
    }

    public String getSecondWord() {
        return secondWord;
    }

    public String getThirdWord() {
        return thirdWord;
    }

    public int getWordCount() {
        return wordCount;
    }
}
