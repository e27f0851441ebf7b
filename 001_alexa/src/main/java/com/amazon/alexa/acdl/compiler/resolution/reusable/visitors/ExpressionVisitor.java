/*
 * Walks an expression tree and rewrites each NameExpr it reaches whose name is a key of the
 * renames map, giving it copies of the mapped NameExpr's name and type. Composite expressions
 * (calls, named arguments, lists, object literals, boolean and conditional expressions, blocks,
 * field accesses and initializations) are handled by recursing into their children and
 * concatenating the returned error lists. Blocks open and close a scope in the shared
 * CompilationState, and name initializations register their name there. No error is created in the
 * code shown; the lists only collect what child visits return.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpressionVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final CompilationState compilationState;

    /**
     * Maps an original name to the NameExpr whose name and type replace it; the map is held by
     * reference, so entries added by the caller after construction also apply.
     */
    private Map<Name, NameExpr> renames;

    public ExpressionVisitor(CompilationState compilationState, Map<Name, NameExpr> renames) {
        this.compilationState = compilationState;
        this.renames = renames;

    }

    /**
     * Only the arguments are visited; the callable's own name is not renamed.
     */
    @Override
    public List<CompilationError> visitCallableExpr(CallableExpr callableExpr) {
        List<CompilationError> errors = new ArrayList<>();
        callableExpr.getExpressionArgs().forEach(namedArgumentExpr -> {
            errors.addAll(namedArgumentExpr.acceptVisitor(this));
        });
        return errors;
    }

    @Override
    public List<CompilationError> visitNamedArgumentExpr(NamedArgumentExpr namedArgumentExpr) {
        return namedArgumentExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public List<CompilationError> visitListExpr(ListExpr listExpr) {
        List<CompilationError> errors = new ArrayList<>();
        listExpr.getExpressions().forEach(expression -> {
            errors.addAll(expression.acceptVisitor(this));
        });
        return errors;
    }

    /**
     * Only the list operand is renamed, directly rather than through a visit; nothing else in the
     * access is visited.
     */
    @Override
    public List<CompilationError> visitListAccessExpr(ListAccessExpr listAccessExpr) {
        rename(listAccessExpr.getExpression());
        return new ArrayList<>();
    }

    @Override
    public List<CompilationError> visitObjectLiteral(ObjectLiteral objectLiteral) {
        List<CompilationError> errors = new ArrayList<>();
        objectLiteral.getValues().forEach(memberValuePair -> {
            errors.addAll(memberValuePair.getValue().acceptVisitor(this));
        });
        return errors;
    }

    /**
     * Literal leaves hold no names, so there is nothing to rename.
     */
    @Override
    public List<CompilationError> visitSimpleLiteral(SimpleLiteral simpleLiteral) {
        return new ArrayList<>();
    }

    /**
     * Visits each operand that is non-null, the left one first.
     */
    @Override
    public List<CompilationError> visitBooleanExpr(BooleanExpr booleanExpr) {
        List<CompilationError> errors = new ArrayList<>();
        if (booleanExpr.getLeft() != null) {
            errors.addAll(booleanExpr.getLeft().acceptVisitor(this));
        }
        if (booleanExpr.getRight() != null) {
            errors.addAll(booleanExpr.getRight().acceptVisitor(this));
        }
        return errors;
    }

    /**
     * The condition is visited first, then the then branch, then the optional else branch, so
     * errors keep that order.
     */
    @Override
    public List<CompilationError> visitConditionalExpr(ConditionalExpr conditionalExpr) {
        List<CompilationError> errors = new ArrayList<>();
        errors.addAll(conditionalExpr.getCondition().acceptVisitor(this));
        errors.addAll(conditionalExpr.getThenExpr().acceptVisitor(this));
        if (conditionalExpr.getElseExpr() != null) {
            errors.addAll(conditionalExpr.getElseExpr().acceptVisitor(this));
        }
        return errors;
    }

    /**
     * The scope opened here is closed after all block expressions, so initializations inside the
     * block are registered in it.
     */
    @Override
    public List<CompilationError> visitBlockExpr(BlockExpr blockExpr) {
        compilationState.enterNewBlock();
        List<CompilationError> errors = new ArrayList<>();
        blockExpr.getExpressions().forEach(expression -> {
            errors.addAll(expression.acceptVisitor(this));
        });
        compilationState.leaveBlock();
        return errors;
    }

    @Override
    public List<CompilationError> visitNameExpr(NameExpr nameExpr) {
        rename(nameExpr);
        return new ArrayList<>();
    }

    /**
     * Only the receiver expression is visited; the accessed field name is never renamed.
     */
    @Override
    public List<CompilationError> visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr) {
        return fieldAccessExpr.getExpression().acceptVisitor(this);
    }

    /**
     * The initialized name is registered in the current block before its initializer is visited;
     * the name itself is not renamed here.
     */
    @Override
    public List<CompilationError> visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr) {
        compilationState.addName(nameInitializationExpr);
        return nameInitializationExpr.getExpression().acceptVisitor(this);
    }

    /**
     * Example: with renames {x -> NameExpr(x_0, T)}, a NameExpr named x becomes x_0 of type T; a
     * name with no key in the map is left as it is.
     */
    private void rename(NameExpr nameExpr) {
        Name originalName = nameExpr.getName();
        if (renames.containsKey(originalName)) {
            nameExpr.setName(renames.get(originalName).getName().copy());
            nameExpr.setType(renames.get(originalName).getType().copy());
        }
    }
}
