/*
 * Replaces one sample of a dialog with one new sample per sample of the first reusable dialog it
 * holds. The sub-dialog is first flattened by a new DialogExprVisitor. Each of its samples is then
 * spliced between copies of the expressions that come before and after the reusable dialog and
 * appended to the parent dialog. Later reusable dialogs land in the trailing part and are expanded
 * when DialogExprVisitor rescans.
 */
package com.amazon.alexa.acdl.compiler.expansion.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.expansion.reusable.ReusableDialogUtils;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;

public class SampleExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @Override
    public List<CompilationError> visitSampleExpr(final SampleExpr sampleExpr) {

        // The sample must be attached to a DialogExpr, since a missing or different parent throws.
        // It must also hold a reusable dialog, which DialogExprVisitor checks before calling.
        final DialogExpr dialogExpr = (DialogExpr) sampleExpr.getParentNode().get();


        // Split the sample around its first reusable dialog expression.
        Expression expressionWithSubdialog = null;
        final List<Expression> expressionsBeforeSubdialog = new ArrayList<>();
        final List<Expression> expressionsAfterSubdialog = new ArrayList<>();

        for (final Expression expression : sampleExpr.getSampleExpressions()) {
            if (expressionWithSubdialog != null) {
                expressionsAfterSubdialog.add(expression);
            } else if (ReusableDialogUtils.hasReusableDialog(expression)) {
                expressionWithSubdialog = expression;
            } else {
                expressionsBeforeSubdialog.add(expression);
            }
        }

        final DialogExprVisitor dialogExprVisitor = new DialogExprVisitor();

        final DialogExpr subDialogExpr = getDialogExpr(expressionWithSubdialog);

        // Flattening before reading the samples means each spliced sample is already free of
        // nested reusable dialogs.
        subDialogExpr.acceptVisitor(dialogExprVisitor);

        // Example: [a, d = D, b], where D has samples [p] and [q, r], becomes [a, d = p, b] and
        // [a, q, d = r, b].
        for (final SampleExpr sampleExprInSubdialog : subDialogExpr.getSampleExprs()) {
            createSample(dialogExpr, expressionsBeforeSubdialog, expressionWithSubdialog, expressionsAfterSubdialog, sampleExprInSubdialog);
        }
        sampleExpr.removeNode();
        return new ArrayList<>();
    }

    private void createSample(final DialogExpr dialogExpr,
                              final List<Expression> expressionsBeforeSubdialog,
                              final Expression expressionWithSubDialog,
                              final List<Expression> expressionsAfterSubdialog,
                              final SampleExpr sampleExprInSubdialog) {
        final SampleExpr sampleExpr = SampleExpr.builder().build();
        // Every expression is copied, so each new sample owns its nodes. The rebinding runs before
        // the trailing expressions are added, so it rewrites the sub-dialog sample's last
        // expression, or the last leading one if that sample is empty.
        dialogExpr.addSampleExpr(sampleExpr);
        expressionsBeforeSubdialog.forEach(expression -> {
            sampleExpr.addSampleExpr(expression.copy());
        });
        sampleExprInSubdialog.getSampleExpressions().forEach(expression -> {
            sampleExpr.addSampleExpr(expression.copy());
        });
        eliminateChainedNameInitializationExprs(sampleExpr, expressionWithSubDialog);
        expressionsAfterSubdialog.forEach(expression -> sampleExpr.addSampleExpr(expression.copy()));
    }

    private DialogExpr getDialogExpr(Expression expressionWithSubdialog) {
        if (expressionWithSubdialog instanceof DialogExpr) {
            return (DialogExpr) expressionWithSubdialog;
        } else {
            // Mirrors ReusableDialogUtils.hasReusableDialog: the expression is either a bare
            // dialog or a name initialization whose value is a dialog.
            return (DialogExpr) ((NameInitializationExpr) expressionWithSubdialog).getExpression();
        }
    }

    // Binds the result of the inlined sub-dialog sample to the name the reusable dialog was assigned to.
    private void eliminateChainedNameInitializationExprs(final SampleExpr sampleExpr, final Expression expressionWithSubdialog) {
        // Only a named sub-dialog, d = <dialog>, needs rebinding; a bare one is spliced as it is.
        if (expressionWithSubdialog instanceof NameInitializationExpr) {
            final List<Expression> expressionsInSample = sampleExpr.getSampleExpressions();
            assert (expressionsInSample.size() > 0);
            final Expression lastExpression = expressionsInSample.get(expressionsInSample.size() - 1);
            final NameInitializationExpr newNameInit;
            // A last expression t = e becomes d = e rather than d = (t = e), which drops the inner
            // name; any other last expression e becomes d = e. The new binding takes the last
            // expression's type.
            if (lastExpression instanceof NameInitializationExpr) {
                newNameInit = NameInitializationExpr.builder()
                        .name(((NameInitializationExpr) expressionWithSubdialog).getName().copy())
                        .expression(((NameInitializationExpr) lastExpression).getExpression().copy())
                        .type(lastExpression.getType().copy())
                        .build();
            } else {
                newNameInit = NameInitializationExpr.builder()
                        .name(((NameInitializationExpr) expressionWithSubdialog).getName().copy())
                        .expression(lastExpression.copy())
                        .type(lastExpression.getType().copy())
                        .build();
            }
            sampleExpr.replaceNode(lastExpression, newNameInit);
        }
    }

}
