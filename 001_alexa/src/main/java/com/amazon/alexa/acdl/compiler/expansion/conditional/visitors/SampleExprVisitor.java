/*
 * Expands one sample that contains conditionals into one sample for each path through its
 * branches. visitSampleExpr starts an empty sample with the original range, and traverseSampleExpr
 * walks the original tree. Plain expressions are copied onto the current sample, and the walk
 * moves on through getNextExpression, which climbs parent links. A conditional forks the walk,
 * giving each branch block its own copy of the sample built so far. An expression that supplies
 * the value of a conditional assigned to a name is wrapped again as an initialization of that
 * name.
 */
package com.amazon.alexa.acdl.compiler.expansion.conditional.visitors;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.NonNull;

public class SampleExprVisitor extends BaseNodeVisitor<List<SampleExpr>> {
  @Override
  public List<SampleExpr> visitSampleExpr(@NonNull final SampleExpr sampleExpr) {
    // Create a new empty SampleExpr with same position-range and recursively flatten the existing SampleExpr.
    final SampleExpr currentSampleExpr = SampleExpr.builder().range(sampleExpr.getRange()).build();
    // The walk assumes the sample has at least one expression and starts from its first one; later
    // ones are reached through getNextExpression.
    return traverseSampleExpr(currentSampleExpr, sampleExpr.getSampleExpressions().get(0));
  }

  /**
   * Recursively traverses a SampleExpr and splits it into multiple expanded SampleExprs by forking at conditional
   * expressions.
   *
   * @param currentSampleExpr Current expanded SampleExpr
   * @param currentExpression Expression belonging to original SampleExpr that is being considered for fork
   * @return An expanded List of SampleExprs
   */
  private List<SampleExpr> traverseSampleExpr(final SampleExpr currentSampleExpr, final Expression currentExpression) {
    if (currentExpression == null) {
      // A null expression means the walk has passed the end of the sample, so a snapshot of the
      // path built so far is returned.
      return Collections.singletonList(currentSampleExpr.copy());
    }

    final List<SampleExpr> expandedSampleExprs = new ArrayList<>();
    if (currentExpression instanceof BlockExpr) {
      // A block is entered at its first element; the remaining elements are reached later through
      // parent links.
      expandedSampleExprs.addAll(traverseSampleExpr(currentSampleExpr,
          ((BlockExpr) currentExpression).getExpressions().get(0)));
    } else if (doesContainConditionalExpression(currentExpression)) {
      final List<BlockExpr> blockExprs = currentExpression.acceptVisitor(new ConditionalBlockVisitor());
      for (Expression expression : blockExprs) {
        // Each branch gets its own copy. For "a" if(c){"b"} else {"d"} "e", both copies start as
        // [a]; walking {"b"} adds b, climbs past the block and the conditional to "e", and gives
        // [a,b,e], while the other branch gives [a,d,e].
        expandedSampleExprs.addAll(traverseSampleExpr(currentSampleExpr.copy(), expression));
      }
    } else {
      // The append changes currentSampleExpr in place, which affects only this path because every
      // fork works on its own copy.
      currentSampleExpr.addSampleExpr(getExpressionToBeAddedToSampleExpr(currentExpression));

      final Expression nextExpression = getNextExpression(currentExpression);
      expandedSampleExprs.addAll(traverseSampleExpr(currentSampleExpr, nextExpression));
    }

    return expandedSampleExprs;
  }

  private boolean doesContainConditionalExpression(final Expression expression) {
    // An initialization whose value is a conditional, such as $ <= if(...), is forked like a bare
    // conditional; the assignment is added back to each branch's result later.
    return expression instanceof ConditionalExpr
        || (expression instanceof NameInitializationExpr
        && ((NameInitializationExpr) expression).getExpression() instanceof ConditionalExpr);
  }

  private Expression getExpressionToBeAddedToSampleExpr(final Expression expression) {
    final Name returnName = getConditionalExprReturnName(expression);
    if (returnName != null) {
      // The expression becomes name <= expression, with copies of the name, the value and the type
      // when a type is present.
      return NameInitializationExpr.builder()
          .name(returnName.copy())
          .expression(expression.copy())
          .type(expression.getType() == null ? null : expression.getType().copy())
          .build();
    } else {
      return expression.copy();
    }
  }

  /**
   * If the given expression is part of conditional expression, then this method returns the name of the holder for
   * conditional expression's return value.
   *
   * Example: $ <= if(true) {"Hello"} else {"Hi"};
   *
   * Here, $ is the holder for conditional expression's return value.
   *
   * @param expression Part of conditional expression
   * @return Name of the holder for conditional expression's return value
   */
  private Name getConditionalExprReturnName(final Expression expression) {
    // This needs every expression to have a parent. For $ <= if(true) {"Hello"} else {"Hi"},
    // "Hello" is last in its block, so the search climbs to the block, then to the conditional,
    // whose parent is the initialization, and returns $.
    final Expression parent = (Expression) expression.getParentNode().get();
    if (parent instanceof SampleExpr || (parent instanceof BlockExpr && !isLastExpressionInBlockExpr(expression))) {
      return null;
    } else if (expression instanceof ConditionalExpr && parent instanceof NameInitializationExpr) {
      return ((NameInitializationExpr) parent).getName();
    } else {
      return getConditionalExprReturnName(parent);
    }
  }

  private boolean isLastExpressionInBlockExpr(final Expression expression) {
    final Expression parent = (Expression) expression.getParentNode().get();
    if (parent instanceof BlockExpr) {
      final List<Expression> expressions = ((BlockExpr) parent).getExpressions();
      return expressions.indexOf(expression) == (expressions.size() - 1);
    } else {
      return false;
    }
  }

  private Expression getNextExpression(final Expression expression) {
    final Expression parent = (Expression) expression.getParentNode().get();
    if (parent instanceof SampleExpr) {
      final List<Expression> expressions = ((SampleExpr) parent).getSampleExpressions();
      final int index = expressions.indexOf(expression) + 1;

      // Stepping past the last sample expression yields null, which ends the traversal.
      return index == expressions.size() ? null : expressions.get(index);
    } else if (parent instanceof BlockExpr) {
      final List<Expression> expressions = ((BlockExpr) parent).getExpressions();
      final int index = expressions.indexOf(expression) + 1;

      // After the last element of a block, the walk continues with whatever follows the block
      // itself.
      return index == expressions.size() ? getNextExpression(parent) : expressions.get(index);
    } else if (parent instanceof ConditionalExpr || parent instanceof NameInitializationExpr) {
      // A conditional or an initialization has no following expression of its own, so the walk
      // continues after it.
      return getNextExpression(parent);
    } else {
      return null;
    }
  }

  /**
   * Returns the branch blocks of a conditional, looking through an initialization to reach the
   * conditional inside it.
   */
  private static class ConditionalBlockVisitor extends BaseNodeVisitor<List<BlockExpr>> {
    @Override
    public List<BlockExpr> visitConditionalExpr(@NonNull final ConditionalExpr conditionalExpr) {
      return conditionalExpr.getBlockExprs();
    }

    @Override
    public List<BlockExpr> visitNameInitializationExpr(@NonNull final NameInitializationExpr nameInitializationExpr) {
      return nameInitializationExpr.getExpression().acceptVisitor(this);
    }
  }
}
