/*
 * Collects distinct, normalised items and writes them as a JSGF grammar with one public <item>
 * rule that lists them as alternatives. add lowercases, trims and replaces commas with spaces,
 * then stores the result in a set. WriteJsgfFile can be called at any time and writes whatever has
 * been added so far.
 */
package com.cyviren.sphinxandroid;

import android.util.Log;

import com.cyviren.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JsgfGenerator {
	final private static String TAG = "JsgfGenerator";
	private Set<String> mNames;
	
	public JsgfGenerator(){
		mNames = new HashSet<String>();
	}
	
	public void add(String itemStr){
		String name = itemStr.toLowerCase().trim();
		// Commas are replaced after trimming, so " Call Home,Now " becomes "call home now", but
		// "a," becomes "a " with a trailing space.
		name = name.replaceAll(",", " ");
		
		if (mNames.contains(name) == false) {
			mNames.add(name);
		}
	}
	
	/**
	 * name becomes the grammar name in the header line. Returns true once the file is written.
	 */
	public boolean WriteJsgfFile(String name, String filename) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(filename));
			try {
				fos.write(getJsgf(name).getBytes());
				fos.flush();
				fos.close();
				// Returns true only when write, flush and close all succeed; any IOException leads
				// to the false below.
				return true;
			} catch (IOException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
                fos.close();
			}
		} catch (IOException e1) {
            Logger.error(TAG, Log.getStackTraceString(e1));
		}
		return false;
	}

    private String getJsgf(String name) {
        String jsgf = "#JSGF V1.0;\n";
        jsgf += "grammar " + name + ";\n";

        String nameList = null;
        Iterator<String> it = mNames.iterator();
        while (it.hasNext()) {
            String nameIt = it.next();
            if (nameList == null) {
                nameList = nameIt;
            } else {
                // Items are joined by " | " in HashSet iteration order.
                nameList += " | " + nameIt;
            }
        }

        // With no items the rule is <VOID>, which matches nothing.
        jsgf += "public <item> = " + (nameList == null ? "<VOID>" : nameList) + ";\n";

        return jsgf;
    }
}
