/*
 * Names each kind of skill artifact and the exact key string that marks it in serialized request
 * JSON.
 */
package com.amazon.alexa.acdl.compiler.io;

import java.util.Optional;

import lombok.NonNull;

public enum SkillArtifactType {

    ACDL("ACDL"),
    ACIR("ACIR"),
    PROMPT("APLA"),
    DISPLAY("APL"),
    CATALOG("Catalog"),
    SKILL_JSON("skill.json");

    private String value;

    SkillArtifactType(String value) {
        this.value = value;
    }

    /**
     * A linear, case-sensitive scan: "APLA" gives PROMPT, but "apla" or an unknown key gives an
     * empty Optional.
     */
    public static Optional<SkillArtifactType> fromValue(@NonNull String value) {
        for (SkillArtifactType skillArtifactType : SkillArtifactType.values()) {
            if (skillArtifactType.value.equals(value)) {
                return Optional.of(skillArtifactType);
            }
        }
        return Optional.empty();
    }
}
