/*
 * Stand-in for the SmartFoxServer 2X client API (SFSEvent): the events SmartFox dispatches.
 * The game names only EXTENSION_RESPONSE; other event types are written as literals.
 */
package sfs2x.client.core;

import java.util.Map;

public class SFSEvent extends BaseEvent {

    public static final String EXTENSION_RESPONSE = "extensionResponse";

    public SFSEvent(String type, Map<String, Object> arguments) {
        super(type, arguments);
    }
}
