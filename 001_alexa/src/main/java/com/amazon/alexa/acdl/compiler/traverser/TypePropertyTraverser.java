/*
 * Checks a type property in three steps: its name, then the node function from the function
 * factory, then its declared type through the type reference traverser. Errors from all three
 * steps build up in the list the name traverser returned. No step is skipped when an earlier one
 * fails.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class TypePropertyTraverser implements NodeTraverser<TypeProperty> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      final TypeProperty typeProperty, CompilationState compilationState) {
    if (typeProperty == null) {
      return new ArrayList<>();
    }

    // Traverse name
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> compilationErrors =
        nameTraverser.traverse(typeProperty.getPropertyName(), compilationState);

    // The node function runs before the property type is traversed, while the type declaration
    // traverser applies its function only after all of its children.
    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(typeProperty)
            .apply(typeProperty, compilationState));

    // Traverse property type
    TypeReferenceTraverser typeRefTraverser = traverserFactory.getTypeReferenceTraverser();
    compilationErrors.addAll(
        typeRefTraverser.traverse(typeProperty.getPropertyType(), compilationState));

    return compilationErrors;
  }
}
