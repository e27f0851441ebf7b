/*
 * Collects compilation errors for a type declaration by visiting its parts in a fixed order: the
 * type name, each type parameter's name, each super type reference, each property, and last the
 * node function that the factory's function factory returns for this declaration. Type parameters
 * are checked only through their names here, not through TypeParameterTraverser. Every result is
 * appended to the list the name traverser returned. An error at one step never stops later steps,
 * so a bad name still lets the properties be checked.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class TypeDeclTraverser implements NodeTraverser<TypeDecl> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      final TypeDecl typeDecl, final CompilationState compilationState) {
    // A null declaration yields a fresh empty list instead of an error, so callers need no null
    // check of their own.
    if (typeDecl == null) {
      return new ArrayList<>();
    }

    // Traverse the typeDecl.getTypeName()
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> compilationErrors =
        nameTraverser.traverse(typeDecl.getTypeName(), compilationState);
    // Traverse typeParameterDecls
    typeDecl
        .getTypeParameters()
        .forEach(
            typeParam ->
                compilationErrors.addAll(
                    nameTraverser.traverse(typeParam.getTypeParamName(), compilationState)));

    // Traverse superTypes
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    typeDecl
        .getSuperTypes()
        .forEach(
            superType ->
                compilationErrors.addAll(
                    typeReferenceTraverser.traverse(superType, compilationState)));

    // Traverse properties
    TypePropertyTraverser propertyTraverser = traverserFactory.getTypePropertyTraverser();
    typeDecl
        .getProperties()
        .forEach(
            typeProperty ->
                compilationErrors.addAll(
                    propertyTraverser.traverse(typeProperty, compilationState)));

    // Runs only after every name, super type and property has been visited and its errors
    // collected.
    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(typeDecl)
            .apply(typeDecl, compilationState));

    return compilationErrors;
  }
}
