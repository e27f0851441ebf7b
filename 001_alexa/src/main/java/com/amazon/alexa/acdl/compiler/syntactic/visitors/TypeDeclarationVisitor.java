/*
 * Builds a TypeDecl from a type declaration. The identifier becomes the type name, and each
 * property in the type body becomes a TypeProperty through TypePropertyVisitor, in source order.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameVisitor;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.List;
import java.util.stream.Collectors;

public class TypeDeclarationVisitor extends ACDLParserBaseVisitor<TypeDecl> {
    @Override
    public TypeDecl visitTypeDeclaration(ACDLParser.TypeDeclarationContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name typeName = ctx.identifier().accept(nameVisitor);

        TypePropertyVisitor typePropertyVisitor = new TypePropertyVisitor();
        // One TypePropertyVisitor is reused for every property, and a body with no properties
        // yields an empty list.
        List<TypeProperty> typeProperties = ctx.typeBody().typeProperty()
                .stream()
                .map(typeProperty -> typeProperty.accept(typePropertyVisitor))
                .collect(Collectors.toList());

        // Types declared in source are marked as not external, and the range covers the whole
        // declaration including its body.
        return TypeDecl.builder()
                .range(RangeUtils.getRange(ctx))
                .typeName(typeName)
                .properties(typeProperties)
                .isExternalType(false)
                .build();
    }
}
