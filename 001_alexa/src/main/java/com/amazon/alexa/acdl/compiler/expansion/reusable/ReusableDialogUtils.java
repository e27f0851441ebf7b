/*
 * Predicates that tell whether an expression, or any expression of a sample, is a reusable dialog
 * still waiting to be expanded.
 */
package com.amazon.alexa.acdl.compiler.expansion.reusable;

import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;

public final class ReusableDialogUtils {


    private ReusableDialogUtils() {
    }

    /**
     * True for a bare dialog or a name initialization whose value is a dialog, as in d = <dialog>;
     * no other wrapper is looked into.
     */
    public static boolean hasReusableDialog(final Expression expr) {
        return expr instanceof DialogExpr ||
                (expr instanceof NameInitializationExpr &&
                        (((NameInitializationExpr) expr).getExpression() instanceof DialogExpr));
    }


    /**
     * Stops at the first match, and an empty sample gives false.
     */
    public static boolean hasReusableDialogInSample(final SampleExpr sampleExpr) {
        return sampleExpr.getSampleExpressions().stream().filter(ReusableDialogUtils::hasReusableDialog).findAny().isPresent();
    }
}
