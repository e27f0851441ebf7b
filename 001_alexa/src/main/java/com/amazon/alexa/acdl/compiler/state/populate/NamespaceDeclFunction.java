/*
 * Makes the namespace declaration's name the compilation state's current namespace and never
 * reports an error.
 */
package com.amazon.alexa.acdl.compiler.state.populate;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class NamespaceDeclFunction implements BiFunction<NamespaceDecl, CompilationState, List<CompilationError>> {

  @Override
  public List<CompilationError> apply(NamespaceDecl namespaceDecl, CompilationState compilationState) {
    compilationState.setCurrentNamespace(namespaceDecl.getName());
    // An empty list is returned, never null, keeping the shape of the other population functions
    // even though this step cannot fail here.
    return new ArrayList<>();
  }
}
