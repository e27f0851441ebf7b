/*
 * Checks a type reference by traversing its name, then each type argument, then applying the node
 * function from the function factory, with all errors gathered in one list. The type arguments are
 * handled by the reference traverser taken from the factory, so nested generics are visited depth
 * first. For List<Map<K, V>>, List's name is visited first. Next Map, K and V are fully handled
 * and Map's function is applied. List's own function runs last.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class TypeReferenceTraverser implements NodeTraverser<TypeReference> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      final TypeReference typeRef, CompilationState compilationState) {
    if (typeRef == null) {
      return new ArrayList<>();
    }

    // Traverse the typeRef.getTypeName()
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> compilationErrors =
        nameTraverser.traverse(typeRef.getTypeName(), compilationState);

    // Traverse type arguments
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    typeRef
        .getTypeArguments()
        .forEach(
            typeArgument ->
                compilationErrors.addAll(
                    typeReferenceTraverser.traverse(typeArgument, compilationState)));

    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(typeRef)
            .apply(typeRef, compilationState));

    return compilationErrors;
  }
}
