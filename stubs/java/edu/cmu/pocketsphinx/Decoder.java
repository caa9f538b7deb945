// Stand-in for CMU PocketSphinx (edu.cmu.pocketsphinx): the decoder. It decodes no audio: once
// audio was processed, the text heard is the system property "recognizer.heard" (unset means
// silence), and it is the hypothesis when it equals a phrase of the active search. A JSGF file
// gives the alternatives of its public rule as phrases, a language model file its lines.
package edu.cmu.pocketsphinx;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Decoder {
    private final HashMap<String, List<String>> mSearches = new HashMap<String, List<String>>();
    private String mSearch = null;
    private boolean mAudioSeen = false;

    public Decoder(Config config) {
    }

    public static Config defaultConfig() {
        return new Config();
    }

    public void setJsgfFile(String name, String path) {
        List<String> phrases = new ArrayList<String>();
        for (String line : readLines(path)) {
            line = line.trim();
            if (line.startsWith("public ")) {
                String body = line.substring(line.indexOf('=') + 1).replace(";", "");
                for (String phrase : body.split("\\|")) {
                    phrases.add(phrase.trim());
                }
            }
        }
        mSearches.put(name, phrases);
    }

    public void setLmFile(String name, String path) {
        List<String> phrases = new ArrayList<String>();
        for (String line : readLines(path)) {
            phrases.add(line.trim());
        }
        mSearches.put(name, phrases);
    }

    public void setSearch(String name) {
        mSearch = name;
    }

    public void startUtt(String id) {
        mAudioSeen = false;
    }

    public void processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
        mAudioSeen = true;
    }

    public void endUtt() {
    }

    public boolean getInVoice() {
        return false;
    }

    public Hypothesis hyp() {
        String heard = System.getProperty("recognizer.heard");
        List<String> phrases = mSearches.get(mSearch);
        if (mAudioSeen && heard != null && phrases != null && phrases.contains(heard)) {
            return new Hypothesis(heard, 0);
        }
        return null;
    }

    private static List<String> readLines(String path) {
        try {
            return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + path, e);
        }
    }
}
