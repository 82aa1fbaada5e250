/*
 * Concatenates the top-ranked word of each segment of a dictation result JSON into plain text.
 */
package com.pingan.jkframe.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text of one dictation result: the first candidate word ("cw"[0]."w") of each entry of
 * "ws", joined.
 */
public final class RecognizerResultParser {

    private RecognizerResultParser() {
    }

    /**
     * Returns the words read before any malformed part; "" for text that is not JSON.
     */
    public static String parseText(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // An entry without cw, or with an empty cw, throws and stops the loop with the
                // words read so far; for example {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]}
                // gives "ab".
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
        }
        return text.toString();
    }
}
