/*
 * Immutable pair of a file name and its text content, made through a builder that Jackson also
 * drives when reading JSON, so both keys must be present.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.NonNull;

@Builder
@JsonDeserialize(builder = ASKIRArtifacts.ASKIRArtifactsBuilder.class)
public class ASKIRArtifacts {

    @NonNull
    private final String content;

    @NonNull
    private final String fileName;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ASKIRArtifactsBuilder {

    }

    ASKIRArtifacts(@NonNull String content, @NonNull String fileName) {
        this.content = content;
        this.fileName = fileName;
    }

    public static ASKIRArtifactsBuilder builder() {
        return new ASKIRArtifactsBuilder();
    }

    @NonNull
    public String getContent() {
        return content;
    }

    @NonNull
    public String getFileName() {
        return fileName;
    }
}
