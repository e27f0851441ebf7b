/*
 * Drives the carry-over pass from compilation units down to samples. Only deployable dialogs are
 * visited; each dialog's samples are visited in turn, and each sample's top-level expressions pass
 * in order through one ExpressionVisitor. Errors from all levels are flattened into a single list.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.carryover_arguments;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class SampleExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final CompilationState compilationState;

    @Override
    public List<CompilationError> visitCompilationUnit(@NonNull CompilationUnit compilationUnit) {

        // Non-deployable dialogs are filtered out, so their samples are never examined.
        return compilationUnit.getDialogExprs()
                .stream()
                .filter(DialogExpr::isDeployable)
                .flatMap(dialogExpr -> dialogExpr.acceptVisitor(this).stream())
                .collect(Collectors.toList());
    }

    @Override
    public List<CompilationError> visitDialogExpr(@NonNull DialogExpr dialogExpr) {

        return dialogExpr.getSampleExprs()
                .stream()
                .flatMap(sampleExpr -> sampleExpr.acceptVisitor(this).stream())
                .collect(Collectors.toList());
    }

    @Override
    public List<CompilationError> visitSampleExpr(@NonNull SampleExpr sampleExpr) {

        // Opens a scope so that names registered while visiting this sample are dropped at the
        // matching leaveBlock call.
        compilationState.enterNewBlock();

        // Each sample gets a fresh map, so an offer matches only invocations in the same sample,
        // and offers left unmatched are discarded.
        Map<String, ObjectLiteral> actionNameToOfferActMap = new HashMap<>();
        ExpressionVisitor  expressionVisitor = new ExpressionVisitor(actionNameToOfferActMap, compilationState);
        // The sequential stream visits expressions in sample order, so an offer is recorded before
        // a later invocation looks it up.
        List<CompilationError> compilationErrors = sampleExpr.getSampleExpressions()
                .stream()
                .flatMap(expression -> expression.acceptVisitor(expressionVisitor).stream())
                .collect(Collectors.toList());

        // names initialized in this sample go out of scope here
        compilationState.leaveBlock();
        return compilationErrors;
    }
}
