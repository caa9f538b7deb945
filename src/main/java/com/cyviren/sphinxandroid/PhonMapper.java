package com.cyviren.sphinxandroid;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a word to its phones: each letter a-z of the lower-cased word is one phone.
 */
public class PhonMapper {
    public static List<String> getPhons(String word) {
        List<String> phons = new ArrayList<String>();
        for (char c : word.toLowerCase().toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                phons.add(String.valueOf(c));
            }
        }
        return phons;
    }
}
