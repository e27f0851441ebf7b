package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/** Checks if CompilationUnit is semantically correct */
public class CompilationUnitFunction
    implements BiFunction<CompilationUnit, CompilationState, List<CompilationError>> {

  /**
   * Must run before the names of each unit are resolved, or imports from the previous unit would
   * still apply; it reports no errors.
   */
  @Override
  public List<CompilationError> apply(
      @NonNull CompilationUnit compilationUnit, @NonNull CompilationState compilationState) {
    // Clear imports for each compilation unit. If not cleared import from prev compilation unit
    // will be used by the following compilation unit
    compilationState.clearImports();
    return new ArrayList<>();
  }
}
