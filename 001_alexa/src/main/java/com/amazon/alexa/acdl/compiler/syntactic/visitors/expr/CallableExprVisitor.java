/*
 * Converts a method call node into a CallableExpr holding the qualified callee name, its named
 * arguments and optional type arguments. The name comes from NameVisitor, each argument from
 * NamedArgumentVisitor, and each type argument from TypeReferenceVisitor, so generic arguments
 * nested inside type arguments are built recursively.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;
import static java.util.stream.Collectors.toList;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.ArrayList;
import java.util.List;

public class CallableExprVisitor extends ACDLParserBaseVisitor<CallableExpr> {

    @Override
    public CallableExpr visitMethodCall(ACDLParser.MethodCallContext ctx) {
        // name expression
        NameVisitor nameVisitor = new NameVisitor();
        Name expressionName = ctx.qualifiedName().accept(nameVisitor);

        // named arguments
        List<NamedArgumentExpr> expressionArguments = new ArrayList<>();
        // A call without an argument list keeps the empty ArrayList, so expressionArgs is not null
        // in that case. In contrast, typeArguments below stays null when absent, and code reading
        // a CallableExpr has to handle the two differently.
        if (ctx.argumentList() != null) {
            NamedArgumentVisitor argumentVisitor = new NamedArgumentVisitor();
            expressionArguments = ctx.argumentList().namedArgument().stream()
                    .map(argument -> argument.accept(argumentVisitor))
                    .collect(toList());
        }

        // type arguments
        List<TypeReference> typeArguments = null;
        if (ctx.typeArguments() != null) {
            // Each type argument is built like any other type reference, with its own nested
            // type arguments and range.
            TypeReferenceVisitor typeReferenceVisitor = new TypeReferenceVisitor();
            typeArguments = ctx.typeArguments().typeType().stream()
                    .map(type -> type.accept(typeReferenceVisitor))
                    .collect(toList());
        }

        // The range covers the whole method call node, not just the callee name.
        return CallableExpr.builder()
                .range(getRange(ctx))
                .expressionName(expressionName)
                .expressionArgs(expressionArguments)
                .typeArguments(typeArguments)
                .build();
    }
}
