/*
 * Checks a type parameter by traversing its name and then applying the node function that the
 * factory's function factory returns for it. Both results go into the single list that the name
 * traverser returned, and that list is returned.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class TypeParameterTraverser implements NodeTraverser<TypeParameter> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      TypeParameter typeParam, CompilationState compilationState) {
    // Null input returns an empty list, so an absent parameter can be passed without a check.
    if (typeParam == null) {
      return new ArrayList<>();
    }

    // Traverse the type parameter name
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> compilationErrors =
        nameTraverser.traverse(typeParam.getTypeParamName(), compilationState);

    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(typeParam)
            .apply(typeParam, compilationState));

    return compilationErrors;
  }
}
