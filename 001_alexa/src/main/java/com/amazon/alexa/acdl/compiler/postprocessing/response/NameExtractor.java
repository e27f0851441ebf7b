/*
 * Collects the name references in an expression tree, depth first and left to right, keeping
 * duplicates. For example, an object literal with values a and [b, 1] yields [a, b], and "a and a"
 * yields a twice.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Extract a list of names in an expression
 */
public class NameExtractor extends BaseNodeVisitor<List<NameExpr>> {
    @Override
    public List<NameExpr> visitBooleanExpr(@NonNull BooleanExpr booleanExpr) {
        List<NameExpr> names = new ArrayList<>();
        // The left operand may be null, as in a single-operand boolean expression; the right
        // operand is always visited.
        if (booleanExpr.getLeft() != null) {
            names.addAll(booleanExpr.getLeft().acceptVisitor(this));
        }
        names.addAll(booleanExpr.getRight().acceptVisitor(this));

        return names;
    }

    @Override
    public List<NameExpr> visitCallableExpr(@NonNull CallableExpr callableExpr) {
        // Only argument values are searched, in argument order; the callable's own name is not
        // included.
        return callableExpr.getExpressionArgs().stream()
                .flatMap(namedArgumentExpr -> namedArgumentExpr.getExpression().acceptVisitor(this).stream())
                .collect(Collectors.toList());
    }

    @Override
    public List<NameExpr> visitFieldAccessExpr(@NonNull FieldAccessExpr fieldAccessExpr) {
        // Only the base expression is visited, so the accessed field names are never reported as
        // names.
        return fieldAccessExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public List<NameExpr> visitListAccessExpr(@NonNull ListAccessExpr listAccessExpr) {
        // The accessed list expression is returned as the single name without visiting it further;
        // nothing from the index is reported.
        return Collections.singletonList(listAccessExpr.getExpression());
    }

    @Override
    public List<NameExpr> visitNameExpr(@NonNull NameExpr nameExpr) {
        return Collections.singletonList(nameExpr);
    }

    @Override
    public List<NameExpr> visitObjectLiteral(@NonNull ObjectLiteral objectLiteral) {
        return objectLiteral.getValues().stream()
                .flatMap(memberValuePair -> memberValuePair.getValue().acceptVisitor(this).stream())
                .collect(Collectors.toList());
    }

    @Override
    public List<NameExpr> visitSimpleLiteral(@NonNull SimpleLiteral literal) {
        // Literals contain no name references.
        return Collections.emptyList();
    }

    @Override
    public List<NameExpr> visitListExpr(@NonNull ListExpr listExpr) {
        return listExpr.getExpressions().stream().flatMap(expression -> expression.acceptVisitor(this).stream())
                .collect(Collectors.toList());
    }
}
