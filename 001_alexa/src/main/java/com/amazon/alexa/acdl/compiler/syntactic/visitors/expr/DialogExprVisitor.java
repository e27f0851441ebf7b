/*
 * Converts a dialog declaration into a DialogExpr with its name, return type, parameters and
 * samples. Each part is delegated to its own visitor: NameVisitor for the identifier,
 * TypeReferenceVisitor for the return type, ParameterVisitor for each parameter and
 * SampleExprVisitor for each sample. Parameters and samples keep their source order.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;

import com.amazon.alexa.acdl.compiler.syntactic.visitors.ParameterVisitor;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DialogExprVisitor extends ACDLParserBaseVisitor<DialogExpr> {

    @Override
    public DialogExpr visitDialogDeclaration(ACDLParser.DialogDeclarationContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name dialogName = ctx.identifier().accept(nameVisitor);

        TypeReferenceVisitor typeReferenceVisitor = new TypeReferenceVisitor();
        // The return type node is read without a null check, so the declaration must carry a type.
        TypeReference returnType = ctx.typeType().accept(typeReferenceVisitor);

        ParameterVisitor parameterVisitor = new ParameterVisitor();
        List<Parameter> dialogParameters = new ArrayList<>();
        // Either the parameters node or its inner list can be absent. In both cases the dialog
        // gets the empty, non-null parameter list.
        if (ctx.parameters() != null && ctx.parameters().parametersList() != null) {
            dialogParameters = ctx.parameters().parametersList().parameter().stream()
                    .map(parameterDeclaration -> parameterDeclaration.accept(parameterVisitor))
                    .collect(Collectors.toList());
        }

        SampleExprVisitor sampleExprVisitor = new SampleExprVisitor();
        // The dialog body is read without a null check; each sample declaration in it becomes one
        // SampleExpr.
        List<SampleExpr> dialogSamples = ctx.dialogBody().sampleDeclaration().stream()
                .map(sampleDeclaration -> sampleDeclaration.accept(sampleExprVisitor))
                .collect(Collectors.toList());

        return DialogExpr.builder()
                .range(getRange(ctx))
                .name(dialogName)
                .returnType(returnType)
                .parameters(dialogParameters)
                .sampleExprs(dialogSamples)
                .build();
    }
}
