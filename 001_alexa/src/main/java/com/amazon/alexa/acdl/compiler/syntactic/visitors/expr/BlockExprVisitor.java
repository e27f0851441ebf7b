/*
 * Turns a block expression node into a BlockExpr whose expressions list keeps the block's child
 * expressions in source order, each one converted by ExpressionVisitor, and attaches the node's
 * range.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;
import static java.util.stream.Collectors.toList;

import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.List;

public class BlockExprVisitor extends ACDLParserBaseVisitor<BlockExpr> {

    @Override
    public BlockExpr visitBlockExpression(ACDLParser.BlockExpressionContext ctx) {
        // ExpressionVisitor has no fields, so one instance can convert every child in the block.
        ExpressionVisitor expressionVisitor = new ExpressionVisitor();
        List<Expression> expressions = ctx.expression().stream()
                .map(expressionContext -> expressionContext.accept(expressionVisitor))
                .collect(toList());

        return BlockExpr.builder()
                .range(getRange(ctx))
                .expressions(expressions)
                .build();
    }
}
