/*
 * Holds one recognized string together with its confidence score.
 */
package com.cyviren.voicerecognition;

public class RecognitionResult {

	public final int confidence_ ;
	private String result_;
	
	public RecognitionResult( int confidence, String result){
		this.confidence_ = confidence;
		this.result_ = result;
	}
	
	public String GetString(){
		return result_;
	}
	
	@Override
	public String toString(){
		// There is no separator between score and text: confidence 90 and abc give
		// [confidence_=90abc].
		return "[confidence_=" + confidence_ + result_ + "]";
	}

	public int GetConfidence(){
		return confidence_;
	}
}
