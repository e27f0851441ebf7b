package com.amazon.alexa.acdl.compiler.io;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

/**
 * One file of a skill package: its path or name, its text and what kind of artifact it is.
 */
@Getter
@AllArgsConstructor
public class SkillArtifact {
    @NonNull private final String filePath;
    @NonNull private final String content;
    @NonNull private final SkillArtifactType artifactType;
}
