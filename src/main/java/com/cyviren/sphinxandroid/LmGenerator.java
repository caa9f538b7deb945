/*
 * Wraps a native grammar builder from cmuclmtk_jni that is held as an int handle. The constructor
 * gets the handle from InitGrammar(dir), and words are added before GenerateGrammarFile writes the
 * output. When InitGrammar returned 0, AddWord and GenerateGrammarFile do nothing.
 */
package com.cyviren.sphinxandroid;

public class LmGenerator {
	private int grammarHandle;

	static {
        System.loadLibrary("cmuclmtk_jni");
    }
	
	public LmGenerator(String dir){
		grammarHandle = InitGrammar(dir);
	}
	
	public void AddWord(String word){
		if(grammarHandle != 0){
			AddWordToGrammar(grammarHandle, word);
		}
	}
	
	public void GenerateGrammarFile(String output){
		if(grammarHandle != 0){
			GenerateGrammar(grammarHandle, output);
		}
	}
	
	
	private static native int InitGrammar(String dir);
	private static native void AddWordToGrammar(int handle, String word);	
	private static native void GenerateGrammar(int handle, String filename);
	
}
