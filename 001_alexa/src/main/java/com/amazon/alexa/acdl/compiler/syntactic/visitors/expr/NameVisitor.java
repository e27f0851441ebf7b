/*
 * Builds Name nodes from plain identifiers and from qualified names; a qualified name is split at
 * its last dot into qualifier and identifier.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class NameVisitor extends ACDLParserBaseVisitor<Name> {

    @Override
    public Name visitQualifiedName(ACDLParser.QualifiedNameContext ctx) {
        String fullName = ctx.getText();
        // The split works on the node's full text. For example, a.b.c gives qualifier a.b and
        // identifier c, while c alone gives identifier c and a null qualifier.
        int lastDot = fullName.lastIndexOf('.');
        String identifier = lastDot == -1
                ? fullName
                : fullName.substring(lastDot + 1);

        String qualifier = lastDot == -1
                ? null
                : fullName.substring(0, lastDot);

        return Name.builder()
                .range(getRange(ctx))
                .identifier(identifier)
                .qualifier(qualifier)
                .build();
    }

    /**
     * A plain identifier never sets a qualifier; the whole text becomes the identifier.
     */
    @Override
    public Name visitIdentifier(ACDLParser.IdentifierContext ctx) {
        return Name.builder()
                .range(getRange(ctx))
                .identifier(ctx.getText())
                .build();
    }
}
