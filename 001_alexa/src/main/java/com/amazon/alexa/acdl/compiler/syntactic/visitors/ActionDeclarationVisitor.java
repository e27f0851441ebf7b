/*
 * Builds an ActionDecl node from one action declaration in the parse tree. The action name, the
 * return type and each parameter are handed to their own visitors, and the result carries the
 * source range of the whole declaration.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors;

import com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.NameVisitor;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.expr.TypeReferenceVisitor;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.ActionType;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ActionDeclarationVisitor extends ACDLParserBaseVisitor<ActionDecl> {
    @Override
    public ActionDecl visitActionDeclaration(ACDLParser.ActionDeclarationContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name actionName = ctx.identifier().accept(nameVisitor);

        TypeReferenceVisitor typeReferenceVisitor = new TypeReferenceVisitor();
        TypeReference returnType = ctx.typeType().accept(typeReferenceVisitor);

        ParameterVisitor parameterVisitor = new ParameterVisitor();
        List<Parameter> actionParameters = new ArrayList<>();
        // The parameter list is optional in the grammar. When it is absent the action gets an
        // empty list rather than null; otherwise the parameters keep their source order.
        if (ctx.parametersList() != null) {
            actionParameters.addAll(ctx.parametersList().parameter()
                    .stream().map(parameterDeclaration -> parameterDeclaration.accept(parameterVisitor))
                    .collect(Collectors.toList()));
        }

        // Every action built here is marked EXTERNAL_API whatever its contents, and its range runs
        // from the declaration's first token to the end of its last.
        return ActionDecl.builder()
                .range(RangeUtils.getRange(ctx))
                .actionName(actionName)
                .actionType(ActionType.EXTERNAL_API)
                .actionArgs(actionParameters)
                .returnType(returnType)
                .build();
    }
}
