package com.amazon.alexa.acdl.askir.acolade.models;

import java.util.HashMap;

/**
 * Argument names to values, as an ACOLADE document writes them, for example {"city": "CityType"}.
 * Jackson reads it as a plain map.
 */
public class Arg extends HashMap<String, String> {

    public Arg() {
    }

    public static ArgBuilder builder() {
        return new ArgBuilder();
    }

    public static class ArgBuilder {

        ArgBuilder() {
        }

        /**
         * Always starts empty.
         */
        public Arg build() {
            return new Arg();
        }
    }
}
