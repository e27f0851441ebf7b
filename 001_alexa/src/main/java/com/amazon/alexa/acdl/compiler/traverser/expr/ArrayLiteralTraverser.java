/*
 * Each element value is handed to the literal traverser, then the array's type reference is
 * traversed, and all errors are gathered in a list created here. Unlike the block, boolean and
 * call traversers, it applies no function from the function factory to the array node itself. An
 * error in one element never stops later elements or the type from being visited.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ArrayLiteral;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/** Traverses the values and the type of an array literal. */
@AllArgsConstructor
public class ArrayLiteralTraverser implements NodeTraverser<ArrayLiteral> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      final ArrayLiteral arrayLiteral, final CompilationState compilationState) {
    if (arrayLiteral == null) {
      return new ArrayList<>();
    }

    // An empty value list adds nothing, so only errors from the type reference can be returned.
    final LiteralTraverser literalTraverser = traverserFactory.getLiteralTraverser();
    final List<CompilationError> compilationErrors = new ArrayList<>();
    arrayLiteral
        .getValues()
        .forEach(
            literal -> compilationErrors.addAll(literalTraverser.traverse(literal, compilationState)));

    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    compilationErrors.addAll(
        typeReferenceTraverser.traverse(arrayLiteral.getType(), compilationState));

    return compilationErrors;
  }
}
