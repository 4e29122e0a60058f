// Stand-in for the game platform's event: the values of one event from the game.
package com.mofang.api;

import java.util.Map;

public class EventArgs {

    private final Map<String, String> data;

    public EventArgs(Map<String, String> data) {
        this.data = data;
    }

    public String getEventData(String key) {
        return data.get(key);
    }
}
