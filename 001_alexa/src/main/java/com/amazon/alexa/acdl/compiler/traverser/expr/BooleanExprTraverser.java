/*
 * Checks a boolean expression by traversing its left and right operands with the general
 * expression traverser. It then applies the node function from the function factory and finally
 * traverses the expression's type reference. There is no early return: an error in the left
 * operand still lets the right operand, the node function and the type be visited. One call can
 * therefore report problems from both sides.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class BooleanExprTraverser implements NodeTraverser<BooleanExpr> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      BooleanExpr booleanExpr, CompilationState compilationState) {
    if (booleanExpr == null) {
      return new ArrayList<>();
    }

    // Traverse booleanExpr.left and booleanExpr.right
    ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();
    List<CompilationError> compilationErrors =
        expressionTraverser.traverse(booleanExpr.getLeft(), compilationState);
    compilationErrors.addAll(expressionTraverser.traverse(booleanExpr.getRight(), compilationState));

    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(booleanExpr)
            .apply(booleanExpr, compilationState));

    // The type reference is read only after the node function has been applied to the expression.
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    compilationErrors.addAll(
        typeReferenceTraverser.traverse(booleanExpr.getType(), compilationState));
    return compilationErrors;
  }
}
