/*
 * Converts one call argument into a NamedArgumentExpr. The argument name is optional, so an
 * argument written without an identifier gets a null name. The value expression is always
 * converted, through ExpressionVisitor.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class NamedArgumentVisitor extends ACDLParserBaseVisitor<NamedArgumentExpr> {

    @Override
    public NamedArgumentExpr visitNamedArgument(ACDLParser.NamedArgumentContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name name = null;
        // The name is only visited when an identifier is present, which keeps a missing name as
        // null instead of failing.
        if (ctx.identifier() != null) {
            name = ctx.identifier().accept(nameVisitor);
        }

        ExpressionVisitor expressionVisitor = new ExpressionVisitor();
        Expression expression = ctx.expression().accept(expressionVisitor);

        return NamedArgumentExpr.builder()
                .range(getRange(ctx))
                .name(name)
                .expression(expression)
                .build();

    }
}
