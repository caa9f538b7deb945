// Stand-in for CMU PocketSphinx (edu.cmu.pocketsphinx): a decoding hypothesis.
package edu.cmu.pocketsphinx;

/**
 * Holds a decoded text and its best score, both fixed at construction.
 */
public class Hypothesis {
    private final String mHypstr;
    private final int mBestScore;

    public Hypothesis(String hypstr, int bestScore) {
        mHypstr = hypstr;
        mBestScore = bestScore;
    }

    public String getHypstr() {
        return mHypstr;
    }

    public int getBestScore() {
        return mBestScore;
    }
}
