/*
 * Converts one property inside a type body into a TypeProperty holding its type reference, name,
 * optional flag and source range.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameVisitor;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.TypeReferenceVisitor;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

public class TypePropertyVisitor extends ACDLParserBaseVisitor<TypeProperty> {
    @Override
    public TypeProperty visitTypeProperty(ACDLParser.TypePropertyContext ctx) {
        // Type and name come from separate subrules, each turned into an AST node by its own new
        // visitor instance.
        TypeReferenceVisitor typeReferenceVisitor = new TypeReferenceVisitor();
        TypeReference typeReference = ctx.typeType().accept(typeReferenceVisitor);

        NameVisitor nameVisitor = new NameVisitor();
        Name name = ctx.identifier().accept(nameVisitor);

        // isOptional is true only when the OPTIONAL token is present in this property, and false
        // otherwise.
        return TypeProperty.builder()
                .range(RangeUtils.getRange(ctx))
                .propertyType(typeReference)
                .propertyName(name)
                .isOptional(ctx.OPTIONAL() != null)
                .build();
    }
}
