/*
 * Builds a BooleanExpr from a boolean expression node. The right operand is always converted, and
 * the left operand only when the node has one, so a node without a left operand gets a null left.
 * The operator is chosen by checking which operator token, or which relational or equality
 * sub-rule, the node contains. Both operands go through a fresh ExpressionVisitor, so they can be
 * any expression form, including further boolean expressions.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class BooleanVisitor extends ACDLParserBaseVisitor<BooleanExpr> {

    @Override
    public BooleanExpr visitBooleanExpressionLabel(ACDLParser.BooleanExpressionLabelContext ctx) {
        ExpressionVisitor expressionVisitor = new ExpressionVisitor();
        Expression rightExpr = ctx.right.accept(expressionVisitor);
        Expression leftExpr = null;
        // The left child can be absent, so it is null-checked before it is visited; the right
        // child is read without a check.
        if (ctx.left != null) {
            leftExpr = ctx.left.accept(expressionVisitor);
        }
        BooleanOperator operator = parseBooleanOperator(ctx);

        return BooleanExpr.booleanExprBuilder()
                .range(getRange(ctx))
                .left(leftExpr)
                .right(rightExpr)
                .operator(operator)
                .build();
    }

    /**
     * The checks run in a fixed order and the first match wins. For example, a node holding a
     * relational GT token falls through the NOT, AND, OR and GE checks and returns GT. Relational
     * and equality sub-rules are null-checked before their tokens are read. If no known operator
     * is found, an IllegalStateException is thrown, which signals that the grammar and this
     * mapping are out of step.
     */
    private BooleanOperator parseBooleanOperator(ACDLParser.BooleanExpressionLabelContext ctx) {
        if (ctx.NOT() != null) {
            return BooleanOperator.NOT;
        }
        if (ctx.AND() != null) {
            return BooleanOperator.AND;
        }
        if (ctx.OR() != null) {
            return BooleanOperator.OR;
        }
        if (ctx.relational() != null && ctx.relational().GE() != null) {
            return BooleanOperator.GE;
        }
        if (ctx.relational() != null && ctx.relational().GT() != null) {
            return BooleanOperator.GT;
        }
        if (ctx.relational() != null && ctx.relational().LE() != null) {
            return BooleanOperator.LE;
        }
        if (ctx.relational() != null && ctx.relational().LT() != null) {
            return BooleanOperator.LT;
        }
        if (ctx.equality() != null && ctx.equality().EQUAL() != null) {
            return BooleanOperator.EQUAL;
        }
        if (ctx.equality() != null && ctx.equality().NOTEQUAL() != null) {
            return BooleanOperator.NOT_EQUAL;
        }

        throw new IllegalStateException("Parsed BooleanExpression does not correspond to the grammar");
    }
}
