/*
 * Turns a sample declaration into a SampleExpr by converting each expression of its block, in
 * order, with one ExpressionVisitor. The block is unpacked here rather than through
 * BlockExprVisitor. As a result, SampleExpr holds the bare expression list and no separate
 * BlockExpr or block range.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.List;
import java.util.stream.Collectors;

public class SampleExprVisitor extends ACDLParserBaseVisitor<SampleExpr> {

    @Override
    public SampleExpr visitSampleDeclaration(ACDLParser.SampleDeclarationContext ctx) {
        ExpressionVisitor expressionVisitor = new ExpressionVisitor();
        List<Expression> sampleExpressions = ctx.blockExpression().expression().stream()
                .map(expression -> expression.accept(expressionVisitor))
                .collect(Collectors.toList());
        return SampleExpr.builder()
                .range(getRange(ctx))
                .sampleExpressions(sampleExpressions)
                .build();
    }
}
