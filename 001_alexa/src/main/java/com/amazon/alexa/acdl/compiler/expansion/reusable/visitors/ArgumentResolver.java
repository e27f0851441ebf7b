/*
 * Substitutes a dialog's parameter defaults into the trees it walks: each NameExpr whose name is a
 * key of dialogArgs is replaced by a fresh copy of the mapped expression. The walk descends
 * through compound expressions, sample expressions and the parameter defaults of nested dialogs.
 * It does not enter a nested dialog's samples; those are resolved when that dialog is itself
 * expanded with its own arguments.
 */
package com.amazon.alexa.acdl.compiler.expansion.reusable.visitors;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Replaces references to dialog parameters with copies of their default expressions.
 */
@AllArgsConstructor
public class ArgumentResolver extends BaseNodeVisitor<Void> {


    /**
     * Maps each parameter name to its default expression and is only read here, with lookups
     * relying on Name equality.
     */
    @NonNull
    private final Map<Name, Expression> dialogArgs;

    @Override
    public Void visitNameInitializationExpr(final NameInitializationExpr nameInitializationExpr) {
        return nameInitializationExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public Void visitDialogExpr(@NonNull final DialogExpr dialogExpr) {
        dialogExpr.getParameters().forEach(parameter -> parameter.acceptVisitor(this));
        return null;
    }

    @Override
    public Void visitParameter(@NonNull final Parameter parameter) {
        // A parameter without a default has nothing to resolve.
        parameter.getDefaultExpression().ifPresent(expression ->
                expression.acceptVisitor(this));
        return null;
    }

    @Override
    public Void visitSampleExpr(@NonNull final SampleExpr sampleExpr) {
        sampleExpr.getSampleExpressions().forEach(expression -> expression.acceptVisitor(this));
        return null;
    }

    @Override
    public Void visitCallableExpr(final CallableExpr callableExpr) {
        callableExpr.getExpressionArgs().forEach(namedArgumentExpr -> {
            namedArgumentExpr.acceptVisitor(this);
        });
        return null;
    }

    @Override
    public Void visitNamedArgumentExpr(final NamedArgumentExpr namedArgumentExpr) {
        return namedArgumentExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public Void visitListExpr(final ListExpr listExpr) {
        listExpr.getExpressions().forEach(expression -> {
            expression.acceptVisitor(this);
        });
        return null;
    }

    @Override
    public Void visitListAccessExpr(final ListAccessExpr listAccessExpr) {
        // Only the accessed list expression is walked.
        return listAccessExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public Void visitObjectLiteral(final ObjectLiteral objectLiteral) {
        objectLiteral.getValues().forEach(memberValuePair -> {
            memberValuePair.getValue().acceptVisitor(this);
        });
        return null;
    }

    @Override
    public Void visitSimpleLiteral(final SimpleLiteral simpleLiteral) {
        return null;
    }

    @Override
    public Void visitBooleanExpr(final BooleanExpr booleanExpr) {
        // The left operand can be null, and then only the right one is walked.
        if (booleanExpr.getLeft() != null) {
            booleanExpr.getLeft().acceptVisitor(this);
        }
        return booleanExpr.getRight().acceptVisitor(this);
    }

    @Override
    public Void visitConditionalExpr(final ConditionalExpr conditionalExpr) {
        conditionalExpr.getCondition().acceptVisitor(this);
        conditionalExpr.getThenExpr().acceptVisitor(this);
        // The else branch is optional.
        if (conditionalExpr.getElseExpr() != null) {
            conditionalExpr.getElseExpr().acceptVisitor(this);
        }
        return null;
    }

    @Override
    public Void visitBlockExpr(final BlockExpr blockExpr) {
        blockExpr.getExpressions().forEach(expression -> expression.acceptVisitor(this));
        return null;
    }

    @Override
    public Void visitNameExpr(final NameExpr nameExpr) {
        // Example: with {x -> "hi"}, NameExpr x is swapped for a new copy of "hi" and y is left
        // alone. Copying gives every reference its own node instead of putting one node under
        // several parents. The inserted copy is not visited again, so names inside a default are
        // not resolved further here.
        if (dialogArgs.containsKey(nameExpr.getName())) {
            nameExpr.replaceNode(dialogArgs.get(nameExpr.getName()).copy());
        }
        return null;
    }

    @Override
    public Void visitFieldAccessExpr(final FieldAccessExpr fieldAccessExpr) {
        // Only the target of the access is walked; the accessed field is not treated as a
        // parameter reference.
        return fieldAccessExpr.getExpression().acceptVisitor(this);
    }


}
