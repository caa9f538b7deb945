/*
 * Turns the recognition service's JSON result strings into plain text. Both methods walk the ws
 * array and each cw candidate array, log any parse failure, and return whatever text was built
 * before the failure.
 */
package com.cyviren.voicerecognition;

import android.util.Log;

import com.cyviren.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {
	
	private static final String TAG = "JsonParser";

	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each word is kept:
				// {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives ab.
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}
		return ret.toString();
	}

	public static String parseGrammarResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				for (int j = 0; j < items.length(); j++) {
					JSONObject obj = items.getJSONObject(j);
					// Every candidate is listed on its own line, with its text and its sc integer
					// score.
					ret.append("【结果】" + obj.getString("w"));
					ret.append("【置信度】" + obj.getInt("sc"));
					ret.append("\n");
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}

		return ret.toString();
	}

}
