/*
 * Converts a namespace declaration into a NamespaceDecl carrying its qualified name and source
 * range. CompilationUnitVisitor calls it only when such a declaration is present.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameVisitor;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class NamespaceDeclarationVisitor extends ACDLParserBaseVisitor<NamespaceDecl> {
    @Override
    public NamespaceDecl visitNamespaceDeclaration(ACDLParser.NamespaceDeclarationContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name name = ctx.qualifiedName().accept(nameVisitor);

        // Unlike the fallback "default" namespace built in CompilationUnitVisitor, a declared
        // namespace always gets a range here.
        return NamespaceDecl.builder()
                .range(RangeUtils.getRange(ctx))
                .name(name)
                .build();
    }
}
