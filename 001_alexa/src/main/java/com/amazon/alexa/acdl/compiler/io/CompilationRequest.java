/*
 * Collects the skill artifacts and the compilation settings for one compile, either through the
 * Lombok builder or from JSON. The JSON constructors walk the top-level keys, keep only those that
 * SkillArtifactType.fromValue recognizes, and turn each nested path-to-content entry into a
 * SkillArtifact of that type. The string constructor parses first, and the single-node constructor
 * adds a default config.
 */
package com.amazon.alexa.acdl.compiler.io;

import com.amazon.alexa.acdl.compiler.state.CompilationConfig;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Singular;

@Builder
@Getter
public class CompilationRequest {

    private static ObjectMapper objectMapper = new ObjectMapper();

    @NonNull
    @Singular
    private final List<SkillArtifact> skillArtifacts;

    @NonNull
    @Builder.Default
    private CompilationConfig compilationConfig = CompilationConfig.builder().build();

    public CompilationRequest(@NonNull String serializedSkillArtifacts) throws JsonProcessingException {
        // Malformed JSON surfaces here as JsonProcessingException before any artifact is built.
        this(objectMapper.readTree(serializedSkillArtifacts));
    }

    public CompilationRequest(JsonNode skillArtifactsJson) {
        this(skillArtifactsJson, CompilationConfig.builder().build());
    }

    public CompilationRequest(@NonNull JsonNode skillArtifactsJson, @NonNull CompilationConfig compilationConfig) {
        this.compilationConfig = compilationConfig;
        this.skillArtifacts = new ArrayList<>();
        // For {"ACDL": {"a.acdl": "x"}, "other": {}} this yields one ACDL artifact with path
        // "a.acdl"; unknown top-level keys are skipped without error.
        skillArtifactsJson.fields().forEachRemaining(field -> {
            SkillArtifactType.fromValue(field.getKey()).ifPresent(skillArtifactType -> {
                field.getValue().fields().forEachRemaining(pathAndContent -> {
                    String content;
                    // Text nodes are stored unquoted, while objects, arrays and numbers are stored
                    // as their JSON text.
                    if (pathAndContent.getValue().isTextual()) {
                        content = pathAndContent.getValue().asText();
                    } else {
                        content = pathAndContent.getValue().toString();
                    }
                    skillArtifacts.add(new SkillArtifact(pathAndContent.getKey(), content, skillArtifactType));
                });
            });

        });
    }

    // Used by the builder.
    private CompilationRequest(List<SkillArtifact> skillArtifacts, CompilationConfig compilationConfig) {
        this.skillArtifacts = skillArtifacts;
        this.compilationConfig = compilationConfig;
    }

}
