/*
 * Walks sample, name-initialization, conditional and block expressions looking for dialog
 * invocations. It replaces each invocation in the tree with a copy of the invoked dialog, after
 * running that copy through a NameResolver given the invocation's named arguments. The names
 * returned by each resolver are added to the shared sampleNames set and also returned upward. A
 * caller therefore gets the union of names from every invocation beneath the visited node. For
 * conditionals only the branches are searched, never the condition.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable.visitors;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * Inlines dialog expressions by replacing each invocation with a name-resolved copy of the invoked dialog.
 */
@RequiredArgsConstructor
public class DialogInvocationExprVisitor extends BaseNodeVisitor<Set<Name>> {

    /**
     * Extra state around variable names, scopes and dialog expression invocations.
     */
    @NonNull
    private final CompilationState compilationState;

    /**
     * Names of the sample expressions collected during dialog inlining.
     */
    @NonNull
    private final Set<Name> sampleNames;

    @Override
    public Set<Name> visitDialogInvocationExpr(@NonNull DialogInvocationExpr dialogInvocationExpr) {
        // The argument map is keyed by parameter name; Collectors.toMap throws
        // IllegalStateException if two arguments share a name and NullPointerException if an
        // argument expression is null.
        Name dialogExprName = dialogInvocationExpr.getExpressionName();
        Map<Name, Expression> namedArgumentExprs = dialogInvocationExpr.getExpressionArgs().stream()
            .collect(Collectors.toMap(NamedArgumentExpr::getName, NamedArgumentExpr::getExpression));
        // If assertions are disabled and no dialog is registered, the failure appears instead as
        // NoSuchElementException from get() below.
        Optional<DialogExpr> dialogExpr = compilationState.getDialogExpr(dialogExprName);

        //Note: the dialog should already be registered for this call to compile. This should be checked before reaching this stage!
        assert dialogExpr.isPresent() : "A dialog declaration must exist for dialog invocation expression.";

        // Resolution and splicing work on a copy, so the declaration held by compilationState is
        // not the node inserted into the tree, and each invocation gets its own instance.
        DialogExpr dialogExprCopy = dialogExpr.get().copy();

        // Passing the accumulated sampleNames lets this resolver see names introduced by earlier
        // inlinings made through this visitor.
        NameResolver nameResolver = new NameResolver(compilationState, sampleNames, namedArgumentExprs);
        Set<Name> names = dialogExprCopy.acceptVisitor(nameResolver);
        sampleNames.addAll(names);
        // The invocation node is replaced only after its copy is resolved, so the tree never holds
        // an unresolved inlined dialog.
        dialogInvocationExpr.replaceNode(dialogExprCopy);

        return names;
    }

    @Override
    public Set<Name> visitSampleExpr(@NonNull SampleExpr sampleExpr) {
        return sampleExpr.getSampleExpressions().stream()
            .flatMap(expression -> expression.acceptVisitor(this).stream())
            .collect(Collectors.toSet());
    }

    @Override
    public Set<Name> visitNameInitializationExpr(@NonNull NameInitializationExpr nameInitializationExpr) {
        return nameInitializationExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public Set<Name> visitConditionalExpr(@NonNull ConditionalExpr conditionalExpr) {
        // The else branch is optional; when it is present, its names are merged into the
        // then-branch's set.
        Set<Name> names = conditionalExpr.getThenExpr().acceptVisitor(this);
        if (conditionalExpr.getElseExpr() != null) {
            names.addAll(conditionalExpr.getElseExpr().acceptVisitor(this));
        }
        return names;
    }

    @Override
    public Set<Name> visitBlockExpr(@NonNull BlockExpr blockExpr) {
        return blockExpr.getExpressions().stream()
            .flatMap(ast -> ast.acceptVisitor(this).stream())
            .collect(Collectors.toSet());
    }

    /**
     * Fallback for other expression kinds: contributes no names and does not descend into the
     * expression.
     */
    @Override
    public Set<Name> visitExpression(@NonNull Expression expression) {
        return new HashSet<>();
    }
}
