package com.amazon.alexa.acdl.compiler.json;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * JsonArtifactCompiler compiles the JsonArtifacts to JsonArtifact IR and creates a new {@link CompilationUnit}
 * from each {@link JsonArtifact} IR. Here the {@link CompilationUnit} only contains the new data
 * introduced by {@link JsonArtifact} IR.
 */
public class JsonArtifactCompiler implements CompilationPass {

    /**
     * Every artifact that is not ACDL or ACIR is treated as JSON. Types without an artifact class
     * are dropped later in toJsonArtifact.
     */
    @Override
    public CompilationResult process(final CompilationRequest compilationRequest, final CompilationResult compilationResult) {
        final List<SkillArtifact> jsonFiles = compilationRequest.getSkillArtifacts()
                .stream()
                .filter(f -> f.getArtifactType() != SkillArtifactType.ACDL && f.getArtifactType() != SkillArtifactType.ACIR)
                .collect(Collectors.toList());
        return compilationResult.add(compileJsonArtifacts(jsonFiles));
    }

    private CompilationResult compileJsonArtifacts(final List<SkillArtifact> jsonFiles) {
        final List<JsonArtifact> jsonArtifacts = jsonFiles.stream()
                .map(this::toJsonArtifact)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        return compile(jsonArtifacts);
    }

    /**
     * Returns null for unsupported artifact types. The caller filters these out rather than
     * reporting an error.
     */
    private JsonArtifact toJsonArtifact(final SkillArtifact skillArtifact) {
        JsonArtifact jsonArtifact;
        switch (skillArtifact.getArtifactType()) {
            case CATALOG: jsonArtifact = new Catalog(); break;
            case DISPLAY: jsonArtifact = new Display(); break;
            case PROMPT: jsonArtifact = new Prompt(); break;
            default: return null;
        }
        jsonArtifact.setFilePath(skillArtifact.getFilePath());
        return jsonArtifact;
    }

    /**
     * Compiles a list of json files into a list of {@link CompilationUnit} ASTs.
     * If {@link JsonArtifact} compilation fails then we return early with InvalidJsonArtifact Error Code.
     * Otherwise we add all the compiled {@link CompilationUnit} and {@link com.amazon.alexa.acdl.compiler.exception.CompilationError} to {@link CompilationResult}
     * @param jsonArtifacts json files
     * @return {@link CompilationResult} which contains list of {@link CompilationUnit} {@link com.amazon.alexa.acdl.compiler.exception.CompilationError}
     */
    public CompilationResult compile(@NonNull List<JsonArtifact> jsonArtifacts) {
        final CompilationResult.CompilationResultBuilder compilationResultBuilder = CompilationResult.builder();

        for (final JsonArtifact jsonArtifact : jsonArtifacts) {
            try {
                // Only IllegalArgumentException is turned into an error. Any other exception
                // propagates out of the pass.
                jsonArtifact.compile(jsonArtifacts);
            } catch (IllegalArgumentException e) {
                compilationResultBuilder.compilationError(CompilationError.builder()
                        .errorCode(ErrorCode.INVALID_JSON_ARTIFACT)
                        .attributeMap(ImmutableMap.of(ErrorAttribute.MESSAGE, Objects.toString(e.getMessage(), e.toString())))
                        .filePath(jsonArtifact.getFilePath())
                        .build());
                // Early exit
                return compilationResultBuilder.build();
            }

            // Read only after compile returned, because the getters throw on an uncompiled
            // artifact.
            final CompilationUnit compilationUnit = jsonArtifact.getCompilationUnit();
            if (compilationUnit != null) {
                compilationResultBuilder.compilationUnit(compilationUnit);
            }
            compilationResultBuilder.compilationErrors(jsonArtifact.getCompilationErrors());
        }

        return compilationResultBuilder.build();
    }
}
