/*
 * Qualifies names inside dialog expressions and gives each dialog, and each of its samples, its
 * own block scope in the compilation state. Each parameter is registered as a name initialized to
 * the nothing literal, so the samples can refer to it. Everything else follows the rules of
 * ExpressionVisitor.
 */
package com.amazon.alexa.acdl.compiler.namequalifier.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class DialogExprVisitor extends ExpressionVisitor {
    public DialogExprVisitor(CompilationState compilationState) {
        super(compilationState);
    }

    @Override
    public List<CompilationError> visitDialogExpr(DialogExpr dialog) {
        List<CompilationError> errors = new ArrayList<>();
        // The block opened here holds the parameters and is closed before returning, so the
        // parameters are visible only within this dialog.
        compilationState.enterNewBlock();
        for (Parameter param : dialog.getParameters()) {
            NameInitializationExpr paramInitialization =
                    NameInitializationExpr.builder().name(param.getName()).type(param.getType()).range(param.getRange())
                            .expression(LiteralUtils.getNothing()).build();
            // A default value is qualified before its own parameter is added, so it can see
            // earlier parameters but not itself.
            param.getDefaultExpression().map(expression -> errors.addAll(expression.acceptVisitor(this)));
            // The result of addName is added even when null; CompilationUnitVisitor filters the
            // nulls out later.
            errors.add(compilationState.addName(paramInitialization));
        }
        errors.addAll(dialog.getType().acceptVisitor(this));
        errors.addAll(dialog.getParameters()
                .stream()
                .map(parameter -> parameter.getType().acceptVisitor(this))
                .flatMap(Collection::stream)
                .collect(Collectors.toList()));
        errors.addAll(
                dialog.getSampleExprs()
                        .stream()
                        .map(this::visitSampleExpr)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
        compilationState.leaveBlock();
        return errors;
    }

    @Override
    public List<CompilationError> visitSampleExpr(SampleExpr sample) {
        // Each sample gets its own nested block, so sample-scoped names bound in one sample do not
        // reach another.
        compilationState.enterNewBlock();
        List<CompilationError> errors = sample.getSampleExpressions()
                .stream()
                .map(e -> e.acceptVisitor(this))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        compilationState.leaveBlock();
        return errors;
    }

    @Override
    public List<CompilationError> visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr) {
        return super.visitNameInitializationExpr(nameInitializationExpr);
    }
}
