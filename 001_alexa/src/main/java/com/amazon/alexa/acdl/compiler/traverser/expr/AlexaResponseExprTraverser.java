/*
 * Checks an Alexa response expression in two phases. First its target name and each named argument
 * are traversed. Only if those produced no errors at all is the node function from the function
 * factory applied and the expression's type reference traversed. Every error ends up in the list
 * the name traverser returned.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class AlexaResponseExprTraverser implements NodeTraverser<AlexaResponseExpr> {
  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      AlexaResponseExpr callableExpr, CompilationState compilationState) {
    if (callableExpr == null) {
      return new ArrayList<>();
    }

    // Traverse AlexaResponse target name
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    final List<CompilationError> compilationErrors =
        nameTraverser.traverse(callableExpr.getExpressionName(), compilationState);

    // Traverse parameters
    NamedArgumentExprTraverser namedArgumentExprTraverser =
        traverserFactory.getNamedArgumentExprTraverser();
    callableExpr
        .getExpressionArgs()
        .forEach(
            namedArgumentExpr -> {
              compilationErrors.addAll(
                  namedArgumentExprTraverser.traverse(namedArgumentExpr, compilationState));
            });

    // Short circuit if argument traversal had errors
    if (compilationErrors.size() != 0) {
      // The check also covers name errors, because names and arguments share one list. For
      // example, an unknown target name with valid arguments returns just that one name error, and
      // the node function and the type are skipped.
      return compilationErrors;
    }

    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(callableExpr)
            .apply(callableExpr, compilationState));

    // The type reference is visited only after the node function has run and its errors have been
    // added.
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    compilationErrors.addAll(
        typeReferenceTraverser.traverse(callableExpr.getType(), compilationState));

    return compilationErrors;
  }
}
