/*
 * Builds a Parameter from one entry of an action's parameter list. It holds the type reference,
 * the name and an optional default value expression, each produced by a separate visitor, plus the
 * parameter's source range.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.ExpressionVisitor;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameVisitor;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.TypeReferenceVisitor;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class ParameterVisitor extends ACDLParserBaseVisitor<Parameter> {
    @Override
    public Parameter visitParameter(ACDLParser.ParameterContext ctx) {
        TypeReferenceVisitor typeReferenceVisitor = new TypeReferenceVisitor();
        TypeReference parameterType = ctx.typeType().accept(typeReferenceVisitor);

        NameVisitor nameVisitor = new NameVisitor();
        Name parameterName = ctx.identifier().accept(nameVisitor);

        // The default value is optional. When the parameter has none, defaultExpression stays null
        // and no expression visitor is created.
        Expression defaultExpression = null;
        if (ctx.expression() != null) {
            ExpressionVisitor expressionVisitor = new ExpressionVisitor();
            defaultExpression = ctx.expression().accept(expressionVisitor);
        }

        // The range is taken from the whole parameter context, so it spans the type, the name and
        // the default value when one is present.
        return Parameter.builder()
                .range(RangeUtils.getRange(ctx))
                .type(parameterType)
                .name(parameterName)
                .defaultExpression(defaultExpression)
                .build();
    }
}
