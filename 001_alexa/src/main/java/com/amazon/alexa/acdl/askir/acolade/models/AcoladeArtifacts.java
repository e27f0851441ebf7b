/*
 * Carries an acolade string with a map of response templates keyed by string. Instances come from
 * a builder whose methods, having no prefix, are named after the fields, and Jackson uses the same
 * builder when reading JSON.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Map;

import lombok.Builder;
import lombok.NonNull;

@Builder
@JsonDeserialize(builder = AcoladeArtifacts.AcoladeArtifactsBuilder.class)
public class AcoladeArtifacts {

    @NonNull
    private final String acolade;

    @NonNull
    private final Map<String, String> responseTemplates;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class AcoladeArtifactsBuilder {
    }

    AcoladeArtifacts(@NonNull String acolade, @NonNull Map<String, String> responseTemplates) {
        this.acolade = acolade;
        this.responseTemplates = responseTemplates;
    }

    public static AcoladeArtifactsBuilder builder() {
        return new AcoladeArtifactsBuilder();
    }

    @NonNull
    public String getAcolade() {
        return acolade;
    }

    @NonNull
    public Map<String, String> getResponseTemplates() {
        return responseTemplates;
    }
}
