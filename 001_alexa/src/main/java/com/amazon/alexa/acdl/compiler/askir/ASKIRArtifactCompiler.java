/*
 * Reads every request artifact tagged ACIR as JSON into a Module with Jackson, turns each Module
 * into an AST CompilationUnit, and merges those units into the running compilation result.
 * Artifacts are handled in request order. The first one that fails to read or convert stops the
 * loop. What is merged then holds the units from earlier artifacts plus one INVALID_ASKIR_ARTIFACT
 * error naming the failing file.
 */
package com.amazon.alexa.acdl.compiler.askir;

import com.amazon.alexa.acdl.askir.ASKIRToASTTransformer;
import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Compiles CUAs represented by AST IR (ASKIR) into AST CompilationUnits
 */
public class ASKIRArtifactCompiler implements CompilationPass {

  /**
   * One transformer instance is kept and reused for every artifact and every call of this pass.
   */
  private final ASKIRToASTTransformer askirToASTTransformer = new ASKIRToASTTransformer();

  @Override
  public CompilationResult process(
      CompilationRequest compilationRequest, CompilationResult compilationResult) {
    List<SkillArtifact> askirFiles = compilationRequest.getSkillArtifacts().stream()
        .filter(artifact -> artifact.getArtifactType() == SkillArtifactType.ACIR)
        .collect(Collectors.toList());

    // With no ACIR artifacts the incoming result is returned as is, without merging an empty
    // result.
    if (askirFiles.size() > 0) {
      return compilationResult.add(compileASKIRArtifacts(askirFiles));
    }

    return compilationResult;
  }

  public CompilationResult compileASKIRArtifacts(List<SkillArtifact> askirFiles) {
    CompilationResult.CompilationResultBuilder compilationResultBuilder = CompilationResult.builder();
    ObjectMapper objectMapper = new ObjectMapper();
    // Registers any Jackson modules found on the classpath, so types they support can be read from
    // the artifact.
    objectMapper.findAndRegisterModules();
    // JSON properties that Module does not declare are ignored instead of failing the whole
    // artifact.
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    for (SkillArtifact askirFile : askirFiles) {
      try {
        Module module = objectMapper.readValue(askirFile.getContent(), Module.class);
        CompilationUnit compilationUnit = askirToASTTransformer.convert(module);
        // The unit keeps its source path so later passes and their errors can point back to the
        // artifact.
        compilationUnit.setFilePath(askirFile.getFilePath());
        compilationResultBuilder.compilationUnit(compilationUnit);
      } catch (IOException | IllegalArgumentException | NullPointerException e) {
        compilationResultBuilder.compilationError(
            CompilationError.builder()
                .errorCode(ErrorCode.INVALID_ASKIR_ARTIFACT)
                .attributeMap(ImmutableMap.of(ErrorAttribute.MESSAGE, "ASKIRArtifact: invalid ASKIRArtifact."))
                .filePath(askirFile.getFilePath())
                .build());

        // Returning here skips any remaining artifacts, so at most one error is ever reported per
        // call.
        return compilationResultBuilder.build();
      }
    }

    return compilationResultBuilder.build();
  }
}
