/*
 * Builds a ConditionalExpr from a conditional node. The condition and the first block form the
 * then part, and an else part is attached afterwards. That else part is either a recursively
 * visited nested conditional (else-if) or a second block converted by BlockExprVisitor (plain
 * else). An else-if chain therefore becomes ConditionalExprs nested through their elseExpr.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.List;

public class ConditionalExprVisitor extends ACDLParserBaseVisitor<ConditionalExpr> {

    @Override
    public ConditionalExpr visitConditionalExpr(ACDLParser.ConditionalExprContext ctx) {
        BlockExprVisitor blockExprVisitor = new BlockExprVisitor();
        ExpressionVisitor expressionVisitor = new ExpressionVisitor();

        ACDLParser.ExpressionContext conditionContext = ctx.expression();
        List<ACDLParser.BlockExpressionContext> blockExpressions = ctx.blockExpression();

        Expression condition = conditionContext.accept(expressionVisitor);
        // get(0) requires at least one block; the then block is read without a size check.
        BlockExpr thenExpr = blockExpressions.get(0).accept(blockExprVisitor);
        ConditionalExpr conditionalExpr = ConditionalExpr.builder()
                .condition(condition)
                .thenExpr(thenExpr)
                .range(getRange(ctx))
                .build();

        // The nested conditional is checked before the block count. When a nested conditional is
        // present, any second block in this node is not used as the else.
        if (ctx.conditionalExpr() != null) { // case for else if expressions
            // Visiting with this same visitor makes the recursion depth grow by one for each link
            // in the else-if chain.
            ConditionalExpr nestedConditionalExpr = ctx.conditionalExpr().accept(this);
            conditionalExpr.setElseExpr(nestedConditionalExpr);
        } else if (blockExpressions.size() > 1) {
            // if there are two blockExpression contexts from the grammar visitor, this means that
            // we parsed an 'else' expression. otherwise, we only parsed a regular expression.
            conditionalExpr.setElseExpr(blockExpressions.get(1).accept(blockExprVisitor));
        }

        return conditionalExpr;
    }
}
