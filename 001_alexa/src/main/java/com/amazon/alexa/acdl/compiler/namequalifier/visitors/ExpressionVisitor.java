/*
 * Qualifies names throughout expressions. It recurses into arguments, lists, object literals,
 * boolean and conditional expressions and blocks, and gathers every error instead of stopping at
 * the first. A call is resolved as an action, or as a dialog when reusable dialogs are enabled,
 * and a call whose name resolves to a type declaration is rewritten into a typed object literal. A
 * block expression opens and closes a scope in the compilation state, so names added inside it
 * stay local.
 */
package com.amazon.alexa.acdl.compiler.namequalifier.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.CompilationStateType;
import com.amazon.alexa.acdl.compiler.state.LookupResult;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ExpressionVisitor extends BaseNameQualifierVisitor {

    public ExpressionVisitor(CompilationState compilationState) {
        super(compilationState);
    }

    @Override
    public List<CompilationError> visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr) {
        List<CompilationError> errors = new ArrayList<>();
        // Only sample-scoped names are registered in the current block, and they are registered
        // before their own initializer is visited. Other initializations only have their
        // right-hand side qualified.
        if (nameInitializationExpr.hasSampleScope()) {
            errors.add(compilationState.addName(nameInitializationExpr));
        }
        errors.addAll(nameInitializationExpr.getExpression().acceptVisitor(this));
        return errors;
    }

    @Override
    public List<CompilationError> visitCallableExpr(CallableExpr callableExpr) {
        List<CompilationError> errors = new ArrayList<>();
        Name name = callableExpr.getExpressionName();
        // Call names that already have a namespace skip the lookup. A failed action lookup is
        // reported as it is unless reusable dialogs are enabled. In that case a successful dialog
        // lookup discards the failure, and errors from both lookups are reported only when both
        // fail.
        if (!name.hasNamespace()) {
            List<CompilationError> lookupActionErrors = compilationState.qualifyActionName(name);
            if (lookupActionErrors.size() != 0) {
                if (!compilationState.getCompilationConfig().isEnableReusableDialog()) {
                    errors.addAll(lookupActionErrors);
                } else {
                    List<CompilationError> lookupDialogErrors = compilationState.qualifyDialogName(name);
                    if (lookupDialogErrors.size() != 0) {
                        errors.addAll(lookupActionErrors);
                        errors.addAll(lookupDialogErrors);
                    }
                }
            }
        }
        errors.addAll(
                callableExpr.getExpressionTypeArguments()
                        .stream()
                        .flatMap(typeReference -> typeReference.acceptVisitor(this).stream())
                        .collect(Collectors.toList()));
        errors.addAll(callableExpr.getExpressionArgs()
                .stream()
                .map(this::visitNamedArgumentExpr)
                .flatMap(Collection::stream)
                .collect(Collectors.toList()));
        // The type-declaration check runs only when everything so far succeeded. lookupName may
        // append to errors, so errors is tested again before the rewrite.
        if (errors.isEmpty()) {
            List<LookupResult> lookupResults = compilationState.lookupName(name, errors);
            if (lookupResults.size() > 0 && errors.isEmpty() && lookupResults.get(0).getLookupResultNode() != null &&
                    CompilationStateType.TYPE_DECLARATION.equals(lookupResults.get(0).getLookupResultNode().getType())) {
                // For example, a call to type Foo with named arguments a and b becomes an object
                // literal of type Foo with members a and b. The members reuse the argument
                // expressions that were already qualified, and the literal's type carries only the
                // name, not the call's type arguments.
                ObjectLiteral objectLiteral = ObjectLiteral.builder()
                        .values(callableExpr.getExpressionArgs()
                                .stream()
                                .map(namedArgumentExpr -> MemberValuePair.builder()
                                        .key(namedArgumentExpr.getName())
                                        .value(namedArgumentExpr.getExpression())
                                        .build())
                                .collect(Collectors.toList()))
                        .type(TypeReference.builder().typeName(name).build()).
                                build();
                callableExpr.replaceNode(objectLiteral);
            }
        }
        return errors;
    }

    @Override
    public List<CompilationError> visitNamedArgumentExpr(NamedArgumentExpr namedArgumentExpr) {
        return namedArgumentExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public List<CompilationError> visitListExpr(ListExpr listExpr) {
        return listExpr.getExpressions()
                .stream()
                .map(expression -> expression.acceptVisitor(this))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    @Override
    public List<CompilationError> visitListAccessExpr(ListAccessExpr listAccessExpr) {
        // Only the accessed list's name is qualified, and only when it has no namespace; nothing
        // else in the access is visited here.
        NameExpr expression = listAccessExpr.getExpression();
        if (expression.getName().hasNamespace()) {
            return new ArrayList<>();
        }
        return compilationState.qualifyNameExpr(expression.getName());
    }

    @Override
    public List<CompilationError> visitObjectLiteral(ObjectLiteral objectLiteral) {
        List<CompilationError> compilationErrors = new ArrayList<>();
        // The type is optional. The member values are always visited, but the member keys are
        // never looked up.
        if (objectLiteral.getType() != null) {
            compilationErrors.addAll(visitTypeReference(objectLiteral.getType()));
        }
        compilationErrors.addAll(
                objectLiteral.getValues()
                        .stream()
                        .map(memberValuePair -> memberValuePair.getValue().acceptVisitor(this))
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
        return compilationErrors;
    }

    @Override
    public List<CompilationError> visitSimpleLiteral(SimpleLiteral simpleLiteral) {
        // Simple literals contain no names, so they never produce errors.
        return new ArrayList<>();
    }

    @Override
    public List<CompilationError> visitBooleanExpr(BooleanExpr booleanExpr) {
        List<CompilationError> errors = new ArrayList<>();
        // The left operand may be null, while the right operand is always visited.
        if (booleanExpr.getLeft() != null) {
            errors.addAll(booleanExpr.getLeft().acceptVisitor(this));
        }
        errors.addAll(booleanExpr.getRight().acceptVisitor(this));
        return errors;
    }

    @Override
    public List<CompilationError> visitConditionalExpr(ConditionalExpr conditionalExpr) {
        List<CompilationError> errors = new ArrayList<>();
        errors.addAll(conditionalExpr.getCondition().acceptVisitor(this));
        errors.addAll(conditionalExpr.getThenExpr().acceptVisitor(this));
        // The else branch is optional; the condition and then branches are always visited.
        if (conditionalExpr.getElseExpr() != null) {
            errors.addAll(conditionalExpr.getElseExpr().acceptVisitor(this));
        }
        return errors;
    }

    @Override
    public List<CompilationError> visitBlockExpr(BlockExpr blockExpr) {
        // Names added while the block's expressions are visited are scoped to this block and are
        // dropped by leaveBlock.
        compilationState.enterNewBlock();
        List<CompilationError> errors = new ArrayList<>();
        blockExpr.getExpressions().forEach(e -> errors.addAll(e.acceptVisitor(this)));
        compilationState.leaveBlock();
        return errors;
    }
}
