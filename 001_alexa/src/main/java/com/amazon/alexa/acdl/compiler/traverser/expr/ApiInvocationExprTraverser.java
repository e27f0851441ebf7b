/*
 * Checks an API invocation expression. It traverses the target name and then every named argument.
 * If any error has been collected by that point, it returns at once. Otherwise it applies the node
 * function from the function factory and then traverses the expression's type reference. All
 * results share the list first returned by the name traverser.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class ApiInvocationExprTraverser implements NodeTraverser<ApiInvocationExpr> {
  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      ApiInvocationExpr callableExpr, CompilationState compilationState) {
    if (callableExpr == null) {
      return new ArrayList<>();
    }

    // Traverse ApiDecl target name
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

    // Short circuit if argument traversal had errors...
    if (compilationErrors.size() != 0) {
      // Both name and argument errors trigger this return. For example, two invalid arguments
      // produce a result of exactly two errors, and the node function and the type reference are
      // never reached.
      return compilationErrors;
    }

    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(callableExpr)
            .apply(callableExpr, compilationState));

    // The type is traversed after the node function, the same order the Alexa response traverser
    // uses.
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    compilationErrors.addAll(
        typeReferenceTraverser.traverse(callableExpr.getType(), compilationState));

    return compilationErrors;
  }
}
