/*
 * Converts each compilation unit whose file path has the extension "acdl" into an ASKIR Module and
 * adds the modules to the result, keyed by that path. Units with no path or another extension are
 * left out.
 */
package com.amazon.alexa.acdl.compiler.askir;

import com.amazon.alexa.acdl.askir.ASTToASKIRTransformer;
import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Converts compiled Alexa Conversation Description Language (ACDL) artifacts in AST format into
 * ASKIR format
 */
public class ASTToASKIRConverter implements CompilationPass {
  private final ASTToASKIRTransformer astToASKIRTransformer = new ASTToASKIRTransformer();

  /**
   * Collectors.toMap throws IllegalStateException if two selected units share the same file path.
   */
  @Override
  public CompilationResult process(CompilationRequest compilationRequest, CompilationResult compilationResult) {
    // convert all acdls to ASKIR modules
    Map<String, Module> askirModules = compilationResult.getCompilationUnits().stream()
        .filter(this::isACDL)
        .collect(Collectors.toMap(CompilationUnit::getFilePath, astToASKIRTransformer::convert));
    return compilationResult.addASKIRModules(askirModules);
  }

  private boolean isACDL(CompilationUnit compilationUnit) {
    // A unit with a null path is never treated as ACDL.
    if (compilationUnit.getFilePath() != null) {
      String filePath = compilationUnit.getFilePath();

      // For "dialogs/main.acdl" the text after the last '.' is "acdl", so it matches. A path with
      // no '.' gives index -1 and the whole path is compared. The match is case-sensitive, so
      // "main.ACDL" is skipped.
      return "acdl".equals(filePath.substring(filePath.lastIndexOf('.') + 1));
    }

    return false;
  }
}
