/*
 * Maps one import declaration to an ImportDecl holding its qualified name, its source range and
 * whether it is a wildcard import.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameVisitor;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class ImportDeclarationVisitor extends ACDLParserBaseVisitor<ImportDecl> {
    @Override
    public ImportDecl visitImportDeclaration(ACDLParser.ImportDeclarationContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name name = ctx.qualifiedName().accept(nameVisitor);

        // isAsterisk is true only when the optional ASTERISK token appears in this declaration,
        // and false otherwise.
        return ImportDecl.builder()
                .range(RangeUtils.getRange(ctx))
                .name(name)
                .isAsterisk(ctx.ASTERISK() != null)
                .build();
    }
}
