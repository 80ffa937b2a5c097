package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

/**
 * Stand-in for the hybrid-app host runtime's UZModuleContext: one JavaScript call, made from the
 * call's JSON params and a sink that receives each result the module sends back.
 */
public class UZModuleContext {

    /** Receives the results of one call; keep is true when more results may follow. */
    public interface Sink {
        void onResult(JSONObject ret, boolean keep);
    }

    private final JSONObject params;
    private final Sink sink;

    public UZModuleContext(JSONObject params, Sink sink) {
        this.params = params != null ? params : new JSONObject();
        this.sink = sink;
    }

    /** The value as a string, "" when absent. */
    public String optString(String name) {
        return params.optString(name, "");
    }

    /** The value as an int, 0 when absent or not a number. */
    public int optInt(String name) {
        return params.optInt(name, 0);
    }

    public boolean optBoolean(String name, boolean def) {
        return params.optBoolean(name, def);
    }

    /** Hands the result to the sink. */
    public void success(JSONObject ret, boolean keep) {
        if (sink != null) {
            sink.onResult(ret, keep);
        }
    }
}
