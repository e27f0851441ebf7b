/*
 * Carries the skill artifacts and the file names to process; leaving the file-name list unset
 * makes build() throw NullPointerException.
 */
package com.amazon.alexa.acdl.compiler.io;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Singular;

@Builder
@Getter
public class DecompilationRequest {

    @NonNull
    @Singular
    private final List<SkillArtifact> skillArtifacts;

    @NonNull
    private final List<String> fileNamesToBeDecompiled;

}
