/*
 * Builds a NameInitializationExpr that pairs the bound identifier with the expression supplying
 * its value. The identifier goes through NameVisitor's identifier path, so the resulting Name has
 * no qualifier. The value goes through a fresh ExpressionVisitor and can be any expression form.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class NameInitializationExprVisitor extends ACDLParserBaseVisitor<NameInitializationExpr> {

    @Override
    public NameInitializationExpr visitNameInitialization(ACDLParser.NameInitializationContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name name = ctx.identifier().accept(nameVisitor);

        ExpressionVisitor expressionVisitor = new ExpressionVisitor();
        Expression initializationExpression = ctx.expression().accept(expressionVisitor);

        return NameInitializationExpr.builder()
                .range(getRange(ctx))
                .name(name)
                .expression(initializationExpression)
                .build();
    }
}
