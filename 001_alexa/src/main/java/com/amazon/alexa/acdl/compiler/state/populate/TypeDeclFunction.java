/*
 * Adapts the compilation state's type registration to the traverser's function shape: the type
 * declaration is handed to the state, and any error it reports is wrapped in a list.
 */
package com.amazon.alexa.acdl.compiler.state.populate;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class TypeDeclFunction implements BiFunction<TypeDecl, CompilationState, List<CompilationError>> {
  @Override
  public List<CompilationError> apply(
      @NonNull final TypeDecl typeDecl, @NonNull final CompilationState compilationState) {
    final CompilationError error = compilationState.addType(typeDecl);
    // A new mutable list is built per call, so success yields an empty list rather than null.
    final List<CompilationError> errors = new ArrayList<>();
    if (error != null) {
      errors.add(error);
    }
    return errors;
  }
}
