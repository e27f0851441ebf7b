/*
 * Builds a MemberValuePair from one key-value entry of a structural object. The key identifier
 * becomes a Name and the value becomes an Expression, each produced by its own visitor.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.ExpressionVisitor;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameVisitor;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class MemberValuePairVisitor extends ACDLParserBaseVisitor<MemberValuePair> {
    @Override
    public MemberValuePair visitStructuralObjectPair(ACDLParser.StructuralObjectPairContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name key = ctx.identifier().accept(nameVisitor);

        ExpressionVisitor expressionVisitor = new ExpressionVisitor();
        Expression value = ctx.expression().accept(expressionVisitor);

        // The range covers the whole pair, from the key's first token through the end of the value
        // expression.
        return MemberValuePair.builder()
                .range(RangeUtils.getRange(ctx))
                .key(key)
                .value(value)
                .build();
    }
}
