/*
 * A JSONObject that also carries the URL it is sent to. ApiManager.request posts its toString text
 * to getUrl. Each put overload catches the exception from JSONObject.put, so callers need no
 * try/catch and receive null when a put fails.
 */
package com.meltaro.jobhunting.api;

import org.json.JSONObject;

public class RequestMap extends JSONObject {
	
    /**
     * Set once in the constructor and kept outside the JSON content, so toString does not include
     * it.
     */
    private String url;

    public RequestMap(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns super's result on success and null if it throws, for example for a null name.
     */
    @Override
    public JSONObject put(String name, boolean value) {
        JSONObject object = null;
        try {
            object = super.put(name, value);
        } catch (Exception e) {

        }
        return object;
    }

    @Override
    public JSONObject put(String name, int value) {
        JSONObject object = null;
        try {
            object = super.put(name, value);
        } catch (Exception e) {

        }
        return object;
    }

    @Override
    public JSONObject put(String name, double value) {
        // A NaN or infinite value makes super.put throw, so this returns null and leaves the map
        // unchanged.
        JSONObject object = null;
        try {
            object = super.put(name, value);
        } catch (Exception e) {

        }
        return object;
    }

    @Override
    public JSONObject put(String name, long value) {
        JSONObject object = null;
        try {
            object = super.put(name, value);
        } catch (Exception e) {

        }
        return object;
    }

    @Override
    public JSONObject put(String name, Object value) {
        JSONObject object = null;
        try {
            object = super.put(name, value);
        } catch (Exception e) {

        }
        return object;
    }

}
