/*
 * Converts a literal node into a SimpleLiteral carrying the literal's text and a type picked from
 * the token kind the node holds: string, number, boolean or nothing. Only string literals are
 * altered: their surrounding quotes are removed, while other kinds keep their text exactly as
 * written.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.Literal;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class LiteralVisitor extends ACDLParserBaseVisitor<Literal> {

    @Override
    public SimpleLiteral visitLiteral(ACDLParser.LiteralContext ctx) {
        String literalValue = ctx.getText();

        // trim quotes if dealing with string literal
        if (ctx.STRING_LITERAL() != null) {
            // Only the first and last characters are dropped, so escape sequences inside stay as
            // written. For example, "hi" becomes hi and "" becomes the empty string.
            literalValue = literalValue.substring(1, literalValue.length() - 1);
        }

        TypeReference literalType = parseLiteralType(ctx);

        return SimpleLiteral.builder()
                .range(getRange(ctx))
                .value(literalValue)
                .type(literalType)
                .build();
    }

    /**
     * The token kinds are checked in order. A literal matching none of the four throws
     * IllegalStateException, which signals that the grammar and this visitor disagree.
     */
    private TypeReference parseLiteralType(ACDLParser.LiteralContext ctx) {

        if (ctx.STRING_LITERAL() != null) {
            return TypeUtils.getStringTypeReference();
        }

        if (ctx.NUMBER_LITERAL() != null) {
            return TypeUtils.getNumberTypeReference();
        }

        if (ctx.BOOL_LITERAL() != null) {
            return TypeUtils.getBooleanTypeReference();
        }

        if (ctx.NOTHING_LITERAL() != null) {
            return TypeUtils.getNothingTypeReference();
        }

        throw new IllegalStateException("Parsed Literal does not correspond to the grammar");
    }
}
