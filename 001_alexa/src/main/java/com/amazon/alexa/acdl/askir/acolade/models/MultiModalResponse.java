/*
 * Holds two optional strings, apla and apl, set through a builder that Jackson also uses when
 * reading the matching JSON keys.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;

@Builder
@JsonDeserialize(builder = MultiModalResponse.MultiModalResponseBuilder.class)
public class MultiModalResponse {

    private final String apla;

    private final String apl;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class MultiModalResponseBuilder {
    }

    /**
     * Unlike the artifact classes, nothing here checks for null, so an absent key leaves its
     * getter returning null.
     */
    MultiModalResponse(String apla, String apl) {
        this.apla = apla;
        this.apl = apl;
    }

    public static MultiModalResponseBuilder builder() {
        return new MultiModalResponseBuilder();
    }

    public String getApla() {
        return apla;
    }

    public String getApl() {
        return apl;
    }
}
