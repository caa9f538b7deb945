// Stand-in for CMU PocketSphinx (edu.cmu.pocketsphinx): the decoder configuration, which keeps
// the values set on it.
package edu.cmu.pocketsphinx;

import java.util.HashMap;

public class Config {
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public void setString(String key, String value) {
        mValues.put(key, value);
    }

    public void setFloat(String key, double value) {
        mValues.put(key, value);
    }

    public void setInt(String key, int value) {
        mValues.put(key, value);
    }
}
