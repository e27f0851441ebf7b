package com.amazon.alexa.acdl.compiler.optimizations.conditional;

import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * This visitor rewrites the conditions of a chain of conditional expressions.
 * <p>
 * The condition of each `else if` branch is combined with the negation of the preceding
 * conditions, and a plain `else` block is transformed into a conditional expression whose
 * condition is the negation of the preceding conditions.
 * <pre>
 *     For example :
 *            if(a) {
 *               e1
 *            } else {
 *               e2
 *            }
 *         to
 *            if(a) {
 *               e1
 *            } else if(!a) {
 *               e2
 *            }
 * </pre>
 * The `then` branches are visited with a new visitor that has no previous condition.
 */
@AllArgsConstructor
public class ConditionalExprVisitor extends BaseNodeVisitor<Void> {

  /**
   * Negation of every earlier condition in the current if/else chain; null at the head of a chain.
   */
  private Expression previousCondition;

  @Override
  public Void visitConditionalExpr(@NonNull ConditionalExpr conditionalExpr) {
    // Keeps the original condition node, so the accumulated negation below is built from it and
    // not from the combined condition.
    Expression currentCondition = conditionalExpr.getCondition();
    if (previousCondition != null) {
      // The nothing literal marks a former plain else (see processElseExpr); such a branch takes
      // the accumulated negation alone as its condition.
      if (!currentCondition.equals(LiteralUtils.getNothing())) {
        Expression updatedCondition =
            BooleanExpr.booleanExprBuilder()
                .left(previousCondition.copy())
                .operator(BooleanOperator.AND)
                .right(currentCondition.copy())
                .build();
        currentCondition.replaceNode(updatedCondition);
      } else {
        currentCondition.replaceNode(previousCondition);
      }
    }
    // For if(a) else if(b), this goes from null to !a, then to !a AND !b.
    previousCondition = concatenateConditions(previousCondition, currentCondition);
    // Wraps a block else before it is visited, so that it is reached as a conditional.
    processElseExpr(conditionalExpr.getElseExpr());
    if (conditionalExpr.getElseExpr() != null) {
      conditionalExpr.getElseExpr().acceptVisitor(this);
    }
    // The then branch gets a fresh visitor, so a nested chain starts with no previous condition
    // and ignores the enclosing one.
    conditionalExpr.getThenExpr().acceptVisitor(new ConditionalExprVisitor(null));
    return null;
  }

  @Override
  public Void visitNameInitializationExpr(@NonNull NameInitializationExpr nameInitializationExpr) {
    return nameInitializationExpr.getExpression().acceptVisitor(this);
  }

  @Override
  public Void visitBlockExpr(@NonNull BlockExpr blockExpr) {
    blockExpr.getExpressions()
        .forEach(expression -> expression.acceptVisitor(new ConditionalExprVisitor(null)));
    return null;
  }

  @Override
  public Void visitExpression(@NonNull Expression expression) {
    return null;
  }

  /**
   * Returns left AND NOT right, or NOT right alone when left is null. With left = !a and right =
   * b, this gives !a AND !b.
   */
  private BooleanExpr concatenateConditions(Expression left, Expression right) {
    BooleanExpr notRight =
        BooleanExpr.booleanExprBuilder().operator(BooleanOperator.NOT).right(right.copy()).build();
    if (left == null) {
      return notRight;
    } else {
      return BooleanExpr.booleanExprBuilder()
          .left(left.copy())
          .operator(BooleanOperator.AND)
          .right(notRight)
          .build();
    }
  }

  /**
   * Only a block else is wrapped; an else-if is already a conditional and is handled by the next
   * visit.
   */
  private void processElseExpr(Expression elseExpr) {
    if (elseExpr instanceof BlockExpr) {
      ConditionalExpr updatedElse =
          ConditionalExpr.builder()
              .condition(LiteralUtils.getNothing())
              .thenExpr((BlockExpr) elseExpr.copy())
              .build();
      elseExpr.replaceNode(updatedElse);
    }
  }
}
