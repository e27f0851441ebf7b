/*
 * Flattens one dialog in two steps. First an ArgumentResolver substitutes its parameter defaults
 * into its samples. Then SampleExprVisitor splits every sample that still holds a reusable dialog
 * into one sample per sample of that sub-dialog, and this repeats until none are left.
 * SampleExprVisitor calls back into this class for each sub-dialog, so nesting is expanded depth
 * first.
 */
package com.amazon.alexa.acdl.compiler.expansion.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.expansion.reusable.ReusableDialogUtils;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DialogExprVisitor extends BaseNodeVisitor<List<CompilationError>> {




    @Override
    public List<CompilationError> visitDialogExpr(final DialogExpr dialogExpr) {

        // Every parameter needs a default: an empty Optional makes get() throw
        // NoSuchElementException, and two parameters with the same name make toMap throw
        // IllegalStateException.
        final Map<Name, Expression> dialogArgs = dialogExpr.getParameters().stream()
                .collect(Collectors.toMap(Parameter::getName, parameter -> parameter.getDefaultExpression().get()));
        final ArgumentResolver argumentResolver = new ArgumentResolver(dialogArgs);
        dialogExpr.getSampleExprs().forEach(sampleExpr -> sampleExpr.acceptVisitor(argumentResolver));

        final SampleExprVisitor sampleExprVisitor = new SampleExprVisitor();

        List<SampleExpr> samplesWithReusableDialog = getSamplesWithReusableDialog(dialogExpr);

        // Expansion can introduce new nested reusable dialogs, so repeat until none remain.
        while (!samplesWithReusableDialog.isEmpty()) {
            samplesWithReusableDialog.forEach(sample -> sample.acceptVisitor(sampleExprVisitor));
            samplesWithReusableDialog = getSamplesWithReusableDialog(dialogExpr);
        }
        // No errors are produced here, so the list is always empty.
        return new ArrayList<>();
    }

    /**
     * Collecting into a new list lets expansion add and remove samples on the dialog while the
     * caller walks this snapshot.
     */
    private List<SampleExpr> getSamplesWithReusableDialog(final DialogExpr dialogExpr) {
        return dialogExpr.getSampleExprs().stream()
                .filter(ReusableDialogUtils::hasReusableDialogInSample).collect(Collectors.toList());
    }


}
