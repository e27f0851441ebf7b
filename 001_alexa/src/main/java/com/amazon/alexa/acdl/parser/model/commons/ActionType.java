package com.amazon.alexa.acdl.parser.model.commons;

/**
 * What a call to an action becomes when it is compiled.
 */
public enum ActionType {
    EXTERNAL_API,
    SYSTEM_API,
    ALEXA_RESPONSE_ACTION,
    SIMULATOR_INTERNAL_ACTION,
    EVENT
}
