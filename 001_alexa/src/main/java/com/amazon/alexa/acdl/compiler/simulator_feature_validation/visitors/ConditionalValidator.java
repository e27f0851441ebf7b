/*
 * Checks a boolean condition and returns a list of compilation errors, empty when the condition is
 * valid. The check walks the condition tree from `visitBooleanExpr` and `visitCallableExpr` down
 * to its names. A name or field access passes only if it matches the name that
 * `previousApiInvocation`'s result was assigned to. A relational comparison must also have a name
 * or field access on at least one side. Every visit method reads only the constructor field, so an
 * instance can be reused for a whole condition.
 */
package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class ConditionalValidator extends BaseNodeVisitor<List<CompilationError>> {

    private final ApiInvocationExpr previousApiInvocation;

    @Override
    public List<CompilationError> visitCallableExpr(@NonNull CallableExpr callableExpr) {
        // Only the first argument is checked, and it must be a NamedArgumentExpr. A callable with
        // no arguments, or with a different kind of first argument, is reported as an error.
        if (callableExpr.getExpressionArgs().isEmpty()
                || !(callableExpr.getExpressionArgs().get(0) instanceof NamedArgumentExpr)) {
            return Collections.singletonList(
                    ErrorUtil.createError(
                            ErrorCode.INVALID_BOOLEAN_CONDITION,
                            ErrorAttribute.EXPRESSION,
                            callableExpr.toString(),
                            callableExpr.getRange()
                    )
            );
        }
        // The named argument is unwrapped and its inner expression is validated with this same
        // visitor, so nested conditions are checked recursively.
        return callableExpr.getExpressionArgs().get(0)
                .getExpression()
                .acceptVisitor(this);
    }

    @Override
    public List<CompilationError> visitBooleanExpr(@NonNull BooleanExpr booleanExpr) {
        List<CompilationError> errors = new ArrayList<>();

        // Only relational operators get the name-operand check. Operands of other operators are
        // still validated through the recursive visits below.
        if (booleanExpr.getOperator().isRelationalOperator()) {
            validateRelationalComparison(booleanExpr).ifPresent(errors::add);
        }

        // The left operand may be null, for example when an operator has only one operand. The
        // right operand is always visited and is assumed to be present.
        if (booleanExpr.getLeft() != null) {
            errors.addAll(booleanExpr.getLeft().acceptVisitor(this));
        }

        errors.addAll(booleanExpr.getRight().acceptVisitor(this));

        return errors;
    }

    @Override
    public List<CompilationError> visitExpression(@NonNull Expression expression) {
        // Expression kinds without their own visit method here add no errors. Literal operands
        // therefore pass, as long as the comparison as a whole meets the rule in
        // validateRelationalComparison.
        return new ArrayList<>();
    }

    @Override
    public List<CompilationError> visitFieldAccessExpr(@NonNull FieldAccessExpr fieldAccessExpr) {
        // Validates the name of the accessed expression, not the field. For `x.status`, only `x`
        // must match the API result name.
        return validateName(fieldAccessExpr.getExpression().getName())
                .map(Collections::singletonList)
                .orElse(new ArrayList<>());
    }

    @Override
    public List<CompilationError> visitNameExpr(@NonNull NameExpr nameExpr) {
        return validateName(nameExpr.getName())
                .map(Collections::singletonList)
                .orElse(new ArrayList<>());
    }

    /**
     * With `x = someApi(...)` as the previous invocation, the name `x` passes and `y` yields
     * INVALID_BOOLEAN_CONDITION. With no previous invocation, no name can pass.
     */
    private Optional<CompilationError> validateName(Name name) {
        Optional<Name> returnName = getPreviousApiInvocationExprReturnName();
        if (returnName.isPresent() && returnName.get().equals(name)) {
            return Optional.empty();
        }

        return Optional.of(
                ErrorUtil.createError(
                        ErrorCode.INVALID_BOOLEAN_CONDITION,
                        ErrorAttribute.EXPRESSION,
                        name.toString(),
                        name.getRange()
                )
        );
    }

    private Optional<CompilationError> validateRelationalComparison(BooleanExpr booleanExpr) {
        // The check is shallow. `x == 3` passes and `3 == 4` fails. A callable operand counts only
        // through its first named argument, and anything deeper is not searched.
        if (doesExpressionContainNameExpr(booleanExpr.getLeft()) ||
                doesExpressionContainNameExpr(booleanExpr.getRight())) {
            return Optional.empty();
        }

        return Optional.of(
                ErrorUtil.createError(
                        ErrorCode.INVALID_BOOLEAN_CONDITION,
                        ErrorAttribute.EXPRESSION,
                        booleanExpr.toString(),
                        booleanExpr.getRange()
                )
        );
    }

    private boolean doesExpressionContainNameExpr(Expression expression) {
        if (expression == null) {
            return false;
        }

        if (expression instanceof CallableExpr) {
            List<?> args = ((CallableExpr) expression).getExpressionArgs();
            if (args.isEmpty() || !(args.get(0) instanceof NamedArgumentExpr)) {
                return false;
            }
            Expression arg = ((NamedArgumentExpr) ((CallableExpr) expression).getExpressionArgs()
                    .get(0))
                    .getExpression();
            return isNameExprOrFieldAccessExpr(arg);
        }

        return isNameExprOrFieldAccessExpr(expression);
    }

    private boolean isNameExprOrFieldAccessExpr(Expression expression) {
        return expression instanceof NameExpr || expression instanceof FieldAccessExpr;
    }

    private Optional<Name> getPreviousApiInvocationExprReturnName() {
        if (previousApiInvocation == null) {
            return Optional.empty();
        }

        // The invocation must have a parent node that is an Expression: the Optional is read
        // without a presence check and the result is cast. The result name exists only when that
        // parent is an assignment (`NameInitializationExpr`).
        Expression parent = (Expression) previousApiInvocation.getParentNode().get();
        if (!(parent instanceof NameInitializationExpr)) {
            return Optional.empty();
        }

        return Optional.of(((NameInitializationExpr) parent).getName());
    }
}
