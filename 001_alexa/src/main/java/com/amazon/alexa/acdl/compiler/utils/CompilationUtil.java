package com.amazon.alexa.acdl.compiler.utils;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * A utility that provides some common functions needed for AlexADL compilation.
 */
public final class CompilationUtil {

  private CompilationUtil() {
  }

  /**
   * A helper method that checks if the compilation unit is not internal.
   *
   * @param compilationUnit the compilation unit to check
   * @return true if compilation unit is not internal
   */
  public static boolean isNotCoreLibrary(final CompilationUnit compilationUnit) {
    // Internal compilation units count as core library; every other unit returns true.
    return !compilationUnit.isInternal();
  }


  /**
   * Helper method for finding the next expression that invokes the specified API.
   *
   * @param currentExpr the current expression enclosing the API invocation
   * @param actionName  the name of the invoked API
   * @return the optional API invocation expression
   */
  public static Optional<ApiInvocationExpr> getNextApiInvocationExpr(
      @NonNull final Expression currentExpr,
      @NonNull final Name actionName) {

    // Searches the enclosing block first and falls back to the enclosing sample expression only
    // when the block has no later match.
    Optional<BlockExpr> blockExprAncestor = currentExpr.getBlockExprAncestor();
    if (blockExprAncestor.isPresent()) {
      Optional<ApiInvocationExpr> expression = getNextApiInvocationExprFromList(
          blockExprAncestor.get().getExpressions(), currentExpr, actionName);
      if (expression.isPresent()) {
        return expression;
      }
    }

    Optional<SampleExpr> sampleExprAncestor = currentExpr.getSampleExprAncestor();
    if (sampleExprAncestor.isPresent()) {
      Optional<ApiInvocationExpr> expression = getNextApiInvocationExprFromList(
          sampleExprAncestor.get().getSampleExpressions(), currentExpr, actionName);
      if (expression.isPresent()) {
        return expression;
      }
    }

    return Optional.empty();
  }

  /**
   * Fetch the expression defined by the specified name.
   *
   * @param name             the name for the expression
   * @param compilationState the current compilation state
   * @return an optional expression
   */
  public static Optional<Expression> getExpressionForName(
      @NonNull final Name name,
      @NonNull final CompilationState compilationState) {

    Optional<NameInitializationExpr> nameInitializationExpr =
        compilationState.getNameInitializationExpr(name);

    // Empty when the compilation state holds no initialization for the name; otherwise the
    // initialization's expression.
    return nameInitializationExpr.map(NameInitializationExpr::getExpression);
  }

  private static Optional<ApiInvocationExpr> getNextApiInvocationExprFromList(
      final List<Expression> expressions, final Expression currentExpr, final Name actionName) {

    // indexOf matches by equals and takes the first occurrence. If currentExpr is not in the list
    // it returns -1, so the scan starts at index 0 and covers the whole list.
    final int indexOfCurrentExpr = expressions.indexOf(currentExpr);
    for (int i = indexOfCurrentExpr + 1; i < expressions.size(); i++) {
      Expression expression = expressions.get(i);
      ApiInvocationExpr candidate = null;
      // Only direct siblings count: a bare API invocation, or a name initialization whose value is
      // one. Invocations nested deeper, for example inside a conditional, are not found.
      if (expression instanceof ApiInvocationExpr) {
        candidate = (ApiInvocationExpr) expression;
      } else if (expression instanceof NameInitializationExpr
          && ((NameInitializationExpr) expression).getExpression() instanceof ApiInvocationExpr) {
        candidate = (ApiInvocationExpr) ((NameInitializationExpr) expression).getExpression();
      }

      // The first later sibling whose invoked name equals actionName wins.
      if (candidate != null && candidate.getExpressionName().equals(actionName)) {
        return Optional.of(candidate);
      }
    }

    return Optional.empty();
  }

  /**
   * A visitor for extracting out the expressions reachable from a conditional expression.
   */
  public static class ExpressionExtractor extends BaseNodeVisitor<List<Expression>> {

    @Override
    public List<Expression> visitConditionalExpr(@NonNull final ConditionalExpr conditionalExpr) {
      // Each branch block contributes what it yields, in branch order, flattened into one list.
      return conditionalExpr.getBlockExprs().stream()
          .flatMap(blockExpr -> blockExpr.acceptVisitor(this).stream())
          .collect(Collectors.toList());
    }

    @Override
    public List<Expression> visitBlockExpr(@NonNull final BlockExpr blockExpr) {
      // A block yields only its last expression; Iterables.getLast throws NoSuchElementException
      // on a block with no expressions.
      return Iterables.getLast(blockExpr.getExpressions()).acceptVisitor(this);
    }

    @Override
    public List<Expression> visitNameInitializationExpr(
        @NonNull final NameInitializationExpr nameInitializationExpr) {
      // Unwraps the initialization so its value, not the name, is extracted.
      return nameInitializationExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public List<Expression> visitExpression(@NonNull final Expression expression) {
      // Any other expression is its own result; the singleton list is immutable.
      return Collections.singletonList(expression);
    }
  }
}
