package com.amazon.alexa.acdl.parser.model.commons;

/**
 * The kind of an expect event, named after the simple name of its request act.
 */
public enum EventType {
    INVOKE_EVENT("Invoke"),
    INFORM_EVENT("Inform"),
    AFFIRM_EVENT("Affirm"),
    DENY_EVENT("Deny");

    private final String actName;

    EventType(String actName) {
        this.actName = actName;
    }

    /**
     * Null when the act name matches no event type.
     */
    public static EventType fromString(String actName) {
        for (EventType eventType : values()) {
            if (eventType.actName.equals(actName)) {
                return eventType;
            }
        }
        return null;
    }
}
