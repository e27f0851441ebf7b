/*
 * Pairs a response name with an Arg payload, built by a prefix-less builder that Jackson uses for
 * the JSON keys name and payload.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;

@Builder
@JsonDeserialize(builder = Response.ResponseBuilder.class)
public class Response {

    private final String name;

    private final Arg payload;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ResponseBuilder {

    }

    /**
     * Neither value is checked, so callers of either getter must handle null.
     */
    Response(String name, Arg payload) {
        this.name = name;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public Arg getPayload() {
        return payload;
    }

    public static ResponseBuilder builder() {
        return new ResponseBuilder();
    }
}
