/*
 * Resolves a dialog expression's body inside its own scope. It opens a block in the shared
 * CompilationState, rewrites the dialog's parameters from the renames map, and visits every sample
 * expression with one SampleExprVisitor. It concatenates the sample visitors' errors in sample
 * order, then closes the block. The renames map is passed by reference, so the sample visitor sees
 * the same entries.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DialogExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final CompilationState compilationState;

    private final Map<Name, NameExpr> renames;

    public DialogExprVisitor(CompilationState compilationState, Map<Name, NameExpr> renames) {
        this.compilationState = compilationState;
        this.renames = renames;
    }

    @Override
    public List<CompilationError> visitDialogExpr(DialogExpr dialogExpr) {
        // Paired with leaveBlock below, so names registered while visiting the samples belong to
        // this dialog's scope.
        compilationState.enterNewBlock();
        renameDialogParameters(dialogExpr, renames);
        // One visitor instance is reused for all samples, so any state it holds carries from one
        // sample to the next.
        SampleExprVisitor sampleExprVisitor = new SampleExprVisitor(compilationState, renames);
        List<CompilationError> errors = dialogExpr.getSampleExprs().stream()
            .map(sampleExpr -> sampleExpr.acceptVisitor(sampleExprVisitor))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
        compilationState.leaveBlock();
        return errors;
    }

    /**
     * A parameter whose name is a key of renames takes the target's name and type, for example x
     * mapped to NameExpr(x_0, T) becomes parameter x_0 of type T; other parameters are left
     * unchanged.
     */
    private void renameDialogParameters(DialogExpr dialogExpr, Map<Name, NameExpr> renames) {
        for (Parameter parameter : dialogExpr.getParameters()) {
            Name paramName = parameter.getName();
            if (renames.containsKey(paramName)) {
                parameter.setName(renames.get(paramName).getName().copy());
                parameter.setType(renames.get(paramName).getType().copy());
            }
        }
    }
}
