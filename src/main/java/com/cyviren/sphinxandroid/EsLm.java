/*
 * Builds a pronunciation dictionary and a JSGF grammar of names from free text. add(String)
 * lowercases the text, turns characters outside the allowed set into spaces, and maps each word to
 * phones through PhonMapper. For each mapped word it appends one dictionary line, keyed by its
 * phones joined with "_", and it records the whole name plus, when enabled, reduced names. Text
 * with no mappable word falls back to a fixed placeholder name. WriteDicFile and WriteJsgfFile
 * write what has been gathered so far: duplicate names collapse in the set, but duplicate
 * dictionary lines do not.
 */
package com.cyviren.sphinxandroid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyviren.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EsLm {
    private final static String TAG = "EsLm";
	/**
	 * A static splitter holds its string between setString and iteration, and it is shared by
	 * every instance.
	 */
	private final static TextUtils.StringSplitter SPACE_SPLITTER = new TextUtils.SimpleStringSplitter(' ');
    public final static String PHON_CONNECTOR = "_";
    private final static String NONPRONOUNCABLE_NAME = "h\u76f2\u76f2ldamatunimi";
    /**
     * Every character outside this class is replaced by a space in add.
     */
    public final static String RE_NONPRONOUNCEABLE = "[^A-Za-z\u812e\u811b\u8130\u813a\u73ab\u76f2\u679a\u7709\u8c29\u83bd]";

    private Context mContext;
	private Set<String> mNames;
	private StringBuilder mDict;
	/**
	 * Set to true in the constructor and not changed in this class.
	 */
	private boolean mSearchByNameParts;
	private static final String NL = System.getProperty("line.separator");
	
	public EsLm(Context context){
	    mContext = context;
	    mDict = new StringBuilder();
	    mNames = new HashSet<String>();
	    mSearchByNameParts = true;
	}
	
	private void addName(String name)
	{
		if (mNames.contains(name) == false) {
			mNames.add(name);
		}
	}

    public void add(String text) {
		String textL = text.toLowerCase();
		textL = textL.replaceAll(RE_NONPRONOUNCEABLE, " ");
		// Example: "  Ann-Marie " becomes "ann marie": the hyphen turns into a space, then the
		// text is trimmed and runs of spaces collapse to one.
		textL = textL.trim().replaceAll(" +", " ");

		SPACE_SPLITTER.setString(textL);
		List<String> nameKeys = new ArrayList<String>();
		
		for (String nw : SPACE_SPLITTER) {
		    List<String> phons = PhonMapper.getPhons(nw);
		    if(phons.isEmpty() == false){
		        // Spaces inside the phone entries also become "_", so the key is a single token.
		        // For phons ["a n", "e"], the join gives "a n_e" and the key is "a_n_e".
		        String key = TextUtils.join(PHON_CONNECTOR, phons).replaceAll(" ", PHON_CONNECTOR);
		        add(key, TextUtils.join(" ", phons));
		        nameKeys.add(key);
		    }
		}
		
		if (nameKeys.isEmpty()) {
		    // If PhonMapper returns nothing for the placeholder, asStr supplies a fixed phone
		    // string.
		    add(NONPRONOUNCABLE_NAME, asStr(PhonMapper.getPhons(NONPRONOUNCABLE_NAME)));
		    addName(NONPRONOUNCABLE_NAME);
		} else {
		    addName(TextUtils.join(" ", nameKeys));
		    
			if (mSearchByNameParts) {
				// For each start i whose key has at least 3 characters, each end j adds key i plus
				// those keys from i+1 to j longer than 2 characters. For keys [abc, de, fgh] this
				// adds "abc", "abc" again and "abc fgh", skips i=1, then adds "fgh".
				for (int i = 0; i < nameKeys.size(); ++i) {
					if (nameKeys.get(i).length() >= 3) {
						for (int j = i; j < nameKeys.size(); ++j) {
							String reducedName = nameKeys.get(i);
							for (int k = (i + 1); k <= j; ++k) {
								if (nameKeys.get(k).length() > 2) {
									reducedName += " " + nameKeys.get(k);
								}
							}
							addName(reducedName);
						}
					}
				}
			}
		}
	}
	
	public void add(String wordKey, String wordPhons)
	{
		mDict.append(wordKey);
		// Two spaces separate the key from its phones on each line.
		mDict.append("  ");
		mDict.append(wordPhons);
		mDict.append(NL);
	}
	
    public static String asStr(List<String> phons){
        return (phons.isEmpty()) ? "m i n k i j u r a" : TextUtils.join(" ", phons);
    }
	
	private String getJsgf() {
		String jsgf = "#JSGF V1.0;\n";
		jsgf += "grammar contacts;\n";
		jsgf += "public <command> = <command_view>;\n";
		jsgf += "<command_view> = <name>;\n";

		String nameList = null;
		Iterator<String> it = mNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			// Alternatives are joined by "|" in HashSet order, so their order in the file is not
			// fixed.
			if (nameList == null) {
				nameList = name;
			} else {
				nameList += "|" + name;
			}
		}

		// With no names the rule is <VOID>, which matches nothing.
		jsgf += "<name> = " + (nameList == null ? "<VOID>" : nameList) + ";\n";

		return jsgf;
	}

	public void WriteDicFile(String filename) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(filename));
			try {
				// The text is encoded with the platform default charset.
				fos.write(mDict.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (IOException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
                // If this close also throws, the outer catch logs it.
                fos.close();
			}
		} catch (IOException e1) {
            Logger.error(TAG, Log.getStackTraceString(e1));
		}
	}

	public void WriteJsgfFile(String filename) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(filename));
			try {
				fos.write(getJsgf().getBytes());
				fos.flush();
				fos.close();
			} catch (IOException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
                fos.close();
			}
		} catch (IOException e1) {
            Logger.error(TAG, Log.getStackTraceString(e1));
		}
	}
	
}
