/*
 * Checks one key/value pair of an object literal. The key goes through the name traverser, the
 * value through the expression traverser, and then the factory's function for this pair runs.
 * Errors from all three steps are gathered into one list in that order, and no step is skipped
 * when an earlier one reports errors.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Traverser for {@link MemberValuePair}.
 */
@AllArgsConstructor
public class MemberValuePairTraverser implements NodeTraverser<MemberValuePair> {

  @NonNull
  private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(MemberValuePair node, CompilationState compilationState) {
    if (null == node) {
      return new ArrayList<>();
    }

    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> compilationErrors = nameTraverser.traverse(node.getKey(), compilationState);

    ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();
    compilationErrors.addAll(expressionTraverser.traverse(node.getValue(), compilationState));

    // The pair's function runs after both children, so it sees whatever their traversal left in
    // compilationState.
    compilationErrors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(node)
        .apply(node, compilationState));

    return compilationErrors;
  }
}
