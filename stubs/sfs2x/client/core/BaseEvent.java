/*
 * Stand-in for the SmartFoxServer 2X client API (BaseEvent): an event type and its arguments
 * (an extension response holds "cmd" and "params").
 */
package sfs2x.client.core;

import java.util.Map;

public class BaseEvent {

    private String type;
    private Map<String, Object> arguments;

    public BaseEvent(String type, Map<String, Object> arguments) {
        this.type = type;
        this.arguments = arguments;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }
}
