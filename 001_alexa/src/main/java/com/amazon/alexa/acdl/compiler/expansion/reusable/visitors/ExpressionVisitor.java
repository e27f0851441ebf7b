/*
 * Renames identifiers in place inside an expression tree, using a map from old Name to new Name.
 * Each visited Name that is a key of the map gets its identifier set to the string form of the
 * mapped Name; the node is changed, not replaced. Name initializations, plain name references and
 * list-access targets are renamed. Calls, lists, object literals and boolean, conditional, block
 * and field-access expressions are walked through.
 */
package com.amazon.alexa.acdl.compiler.expansion.reusable.visitors;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Map;

public class ExpressionVisitor extends BaseNodeVisitor<Void> {

    /**
     * Stored as given, not copied, so later changes by the caller to this map are seen by lookups,
     * which depend on Name equality.
     */
    private Map<Name, Name> renames;

    public ExpressionVisitor(final Map<Name, Name> renames) {
        this.renames = renames;
    }

    @Override
    public Void visitNameInitializationExpr(final NameInitializationExpr nameInitializationExpr) {
        // Both the declared name and matching names in its value are renamed: with {t -> u}, t =
        // [t] becomes u = [u].
        rename(nameInitializationExpr.getName());
        nameInitializationExpr.getExpression().acceptVisitor(this);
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
        namedArgumentExpr.getExpression().acceptVisitor(this);
        return null;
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
        // Only the name of the accessed expression is renamed, and unlike the other compound cases
        // nothing beneath it is visited.
        rename(listAccessExpr.getExpression().getName());

        return null;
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
        booleanExpr.getRight().acceptVisitor(this);
        return null;
    }

    @Override
    public Void visitConditionalExpr(final ConditionalExpr conditionalExpr) {
        conditionalExpr.getCondition().acceptVisitor(this);
        conditionalExpr.getThenExpr().acceptVisitor(this);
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
        rename(nameExpr.getName());
        return null;
    }

    @Override
    public Void visitFieldAccessExpr(final FieldAccessExpr fieldAccessExpr) {
        // Only the target is walked, so the accessed field's own name is never renamed.
        fieldAccessExpr.getExpression().acceptVisitor(this);
        return null;
    }

    private void rename(final Name name) {
        // Names missing from the map keep their identifier: for {x -> y}, x becomes y and z stays
        // z.
        if (renames.containsKey(name)) {
            name.setIdentifier(renames.get(name).toString());
        }
    }

}
