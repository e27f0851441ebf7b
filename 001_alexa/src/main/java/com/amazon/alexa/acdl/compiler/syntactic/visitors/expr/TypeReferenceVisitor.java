/*
 * Builds a TypeReference from a type node: the qualified type name comes from NameVisitor, and
 * each type argument comes from visiting that nested type with this same visitor. Generic types of
 * any depth therefore nest recursively. For example, Map<String, List<Number>> yields a Map
 * reference whose second argument is a List reference with one Number argument.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;
import static java.util.stream.Collectors.toList;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.List;

public class TypeReferenceVisitor extends ACDLParserBaseVisitor<TypeReference> {

    @Override
    public TypeReference visitTypeType(ACDLParser.TypeTypeContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name typeName = ctx.qualifiedName().accept(nameVisitor);

        // For a type without type arguments the list stays null rather than empty, so consumers
        // must check for null.
        List<TypeReference> typeArguments = null;
        if (ctx.typeArguments() != null) {
            typeArguments = ctx.typeArguments().typeType().stream()
                    .map(typeRef -> typeRef.accept(this))
                    .collect(toList());
        }

        return TypeReference.builder()
                .range(getRange(ctx))
                .typeName(typeName)
                .typeArguments(typeArguments)
                .build();
    }
}
