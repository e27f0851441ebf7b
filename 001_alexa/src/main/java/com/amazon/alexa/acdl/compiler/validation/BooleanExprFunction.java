/*
 * Checks a typed BooleanExpr tree and collects every rule violation as a CompilationError instead
 * of stopping at the first. apply resets the shared errors field, then validateBooleanExpression
 * dispatches on the expression's shape. A missing left operand means either an exists call or a
 * not. Otherwise both operand types are reduced to a primitive data type and the operator is
 * checked against that type. Operands of logical operators, boolean equality and not are walked
 * recursively through validateBooleanTypeExpression, and type lookups in getDataType may append
 * their own errors to the same list.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeReferenceUtil;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import lombok.NonNull;

public class BooleanExprFunction implements BiFunction<BooleanExpr, CompilationState, List<CompilationError>> {

    /**
     * String, Number and Boolean are the only types the operator rules know; getDataType reduces
     * any other type to one of these when it inherits from it.
     */
    private static Set<TypeReference> dataTypes =
            new HashSet<>(Arrays.asList(
                    TypeUtils.getStringTypeReference(),
                    TypeUtils.getNumberTypeReference(),
                    TypeUtils.getBooleanTypeReference()));

    /**
     * Per-call accumulator that every private method appends to; it is replaced at the start of
     * each apply, so a new call starts from an empty list.
     */
    private List<CompilationError> errors;
    @Override
    public List<CompilationError> apply(@NonNull BooleanExpr booleanExpr, @NonNull CompilationState compilationState) {
        this.errors = new ArrayList<>();
        validateBooleanExpression(booleanExpr, compilationState);
        return this.errors;
    }

    private void validateBooleanExpression(BooleanExpr booleanExpr, CompilationState compilationState) {

        BooleanOperator operator = booleanExpr.getOperator();
        Expression left = booleanExpr.getLeft(); Expression right = booleanExpr.getRight();

        // Handling not operator (!) for boolean types. For not operator, left will always be null.
        if(left == null) {
            // With no left operand, an expression named after the exists API is checked as an
            // exists call, and every other unary form is treated as a not.
            if(booleanExpr.getExpressionName().toString().equals(AskConversationsCompilationUnitBuilder.EXISTS)) {
                validateExistsCall(booleanExpr);
            } else {
                validateNotOperation(right, compilationState);
            }
            return;
        }

        // A null type means the operand types did not reduce to one data type; any error for that
        // is already recorded, and no operator check runs.
        TypeReference type = validateAndGetLeftAndRightTypes(booleanExpr, compilationState);

        if (type == null) {
            return;
        }

        // Equality operators count as relational here, since the Boolean and String branches
        // accept exactly those. Number accepts every relational operator, and any other shared
        // type, such as a custom type with no data-type supertype, is rejected.
        if (operator.isRelationalOperator()) {
            if(type.equals(TypeUtils.getBooleanTypeReference())) {
                validateBooleanComparison(booleanExpr, compilationState);
            } else if(type.equals(TypeUtils.getStringTypeReference())) {
                validateStringComparison(booleanExpr.getRange(), operator);
            } else if(!type.equals(TypeUtils.getNumberTypeReference())){
                errors.add(CompilationError.builder()
                        .errorCode(ErrorCode.INVALID_RELATIONAL_OPERATOR_USAGE)
                        .attributeMap(ImmutableMap.of(
                                ErrorAttribute.BOOLEAN_OPERATOR, operator.toString(),
                                ErrorAttribute.TYPE_NAME, type.getTypeName().toString()))
                        .range(booleanExpr.getRange())
                        .build());
            }
        } else if(operator.isLogicalOperator()) {
            // Both sides of a logical operator must reduce to Boolean; after the type error, the
            // operands are not walked.
            if (!type.equals(TypeUtils.getBooleanTypeReference())) {
                errors.add(CompilationError.builder()
                        .errorCode(ErrorCode.INVALID_LOGICAL_OPERATOR_USAGE)
                        .attributeMap(ImmutableMap.of(ErrorAttribute.BOOLEAN_OPERATOR, operator.toString()))
                        .range(booleanExpr.getRange())
                        .build());
                return;
            }

            // Each operand must itself be a nested boolean expression or an exists call; any other
            // expression kind is reported as UNSUPPORTED_BOOLEAN_EXPRESSION.
            validateBooleanTypeExpression(left, compilationState);
            validateBooleanTypeExpression(right, compilationState);
        }
    }

    /**
     * The negated operand's raw type is compared directly with Boolean, without the supertype
     * reduction that getDataType applies to binary operands.
     */
    private void validateNotOperation(Expression right, CompilationState compilationState) {
        // For not operator, right will always contain the expression whose output has
        // to be negated.
        if(!right.getType().equals(TypeUtils.getBooleanTypeReference())) {
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.INVALID_NOT_OPERATOR_USAGE)
                    .attributeMap(new HashMap<>())
                    .range(right.getRange())
                    .build());
            return;
        }

        validateBooleanTypeExpression(right, compilationState);
    }

    /**
     * Returns the shared data type of both operands, or null after recording why they differ.
     * Example: a custom type whose supertypes include String, compared with a String value, yields
     * String and gets the string rules. Differing types with Nothing on either side go to
     * validateNothingComparison instead of counting as a mismatch.
     */
    private TypeReference validateAndGetLeftAndRightTypes(BooleanExpr booleanExpr, CompilationState compilationState) {
        Expression left = booleanExpr.getLeft(); Expression right = booleanExpr.getRight();

        TypeReference leftDataType = getDataType(left.getType(), compilationState);
        TypeReference rightDataType = getDataType(right.getType(), compilationState);
        if(leftDataType.equals(rightDataType)) {
            return leftDataType;
        } else if(left.getType().equals(TypeUtils.getNothingTypeReference()) || right.getType().equals(TypeUtils.getNothingTypeReference())) {
            validateNothingComparison(booleanExpr);
        } else {
            // The error names the left raw type under NAME and the right raw type under TYPE_NAME,
            // not the reduced data types.
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.INVALID_TYPE_COMPARISON)
                    .attributeMap(ImmutableMap.of(
                            ErrorAttribute.NAME, left.getType().getTypeName().toString(),
                            ErrorAttribute.TYPE_NAME, right.getType().getTypeName().toString()))
                    .range(booleanExpr.getRange())
                    .build());
        }

        return null;
    }

    /**
     * A comparison with Nothing is allowed only through an equality operator; an allowed one still
     * leaves the caller with a null type, so nothing further is checked.
     */
    private void validateNothingComparison(BooleanExpr booleanExpr) {
        if(!booleanExpr.getOperator().isEqualityOperator()) {
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.INVALID_NOTHING_COMPARISON)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.LOCATION, booleanExpr.getRange().toString()))
                    .range(booleanExpr.getRange())
                    .build());
        }
    }

    /**
     * Boolean operands accept only equality operators; when that holds, both sides are walked like
     * logical operands.
     */
    private void validateBooleanComparison(BooleanExpr booleanExpr, CompilationState compilationState) {
        Expression left = booleanExpr.getLeft();
        Expression right = booleanExpr.getRight();
        BooleanOperator operator = booleanExpr.getOperator();

        if(!operator.isEqualityOperator()) {
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.INVALID_BOOLEAN_COMPARISON_OPERATOR)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.BOOLEAN_OPERATOR, operator.toString()))
                    .range(booleanExpr.getRange())
                    .build());
        } else {
            validateBooleanTypeExpression(left, compilationState);
            validateBooleanTypeExpression(right, compilationState);
        }
    }

    private void validateStringComparison(Range range, BooleanOperator operator) {
        if(!operator.isEqualityOperator()) {
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.INVALID_STRING_COMPARISON_OPERATOR)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.BOOLEAN_OPERATOR, operator.toString()))
                    .range(range)
                    .build());
        }
    }

    /**
     * The BooleanExpr test must come before the CallableExpr test, because a BooleanExpr is also
     * passed as a CallableExpr above and would otherwise be checked as an exists call. Any other
     * kind is reported at its own range.
     */
    private void validateBooleanTypeExpression(Expression expression, CompilationState compilationState) {
        if(expression instanceof BooleanExpr) {
            validateBooleanExpression((BooleanExpr) expression, compilationState);
        } else if(expression instanceof CallableExpr){
            // Nested callable expressions will also use exists method
            validateExistsCall((CallableExpr) expression);
        } else {
            errors.add(ErrorUtil.createError(ErrorCode.UNSUPPORTED_BOOLEAN_EXPRESSION,
                    ErrorAttribute.LOCATION, expression.getRange().toString(),
                    expression.getRange()));
        }
    }

    /**
     * An exists call must name the exists API and take exactly one argument; only then is the call
     * handed to ArgumentValidator, and its errors are appended.
     */
    private void validateExistsCall(CallableExpr callableExpr) {
        if (!isExistsCall(callableExpr)) {
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.INVALID_BOOLEAN_METHOD)
                    .attributeMap(ImmutableMap.of(
                            ErrorAttribute.NAME, callableExpr.getExpressionName().toString(),
                            ErrorAttribute.API_NAME, AskConversationsCompilationUnitBuilder.EXISTS,
                            ErrorAttribute.TYPE_NAME, "com.amazon.alexa.schema.Boolean"
                    ))
                    .range(callableExpr.getRange())
                    .build());
            return;
        }

        List<NamedArgumentExpr> args = callableExpr.getExpressionArgs();

        // The count check runs first, so the argument validator sees exactly one argument; zero or
        // two arguments give the arg-size error and stop here.
        if (args.size() != 1) {
            errors.add(ErrorUtil.createError(
                    ErrorCode.INVALID_ARG_SIZE_IN_SIMULATOR_INTERNAL_ACTION,
                    ErrorAttribute.NAME, callableExpr.getExpressionName().toString(),
                    callableExpr.getRange()));
            return;
        }

        errors.addAll(ArgumentValidator.validateCallableExpressionArgument(callableExpr));
    }

    private boolean isExistsCall(CallableExpr callableExpr) {
        return callableExpr.getExpressionName().toString().equals(AskConversationsCompilationUnitBuilder.EXISTS);
    }

    /**
     * Data types pass through unchanged. Otherwise the declaration's supertypes are searched in
     * stream order and the first data type found wins, falling back to the type itself when none
     * matches or the declaration cannot be resolved.
     */
    private TypeReference getDataType(TypeReference typeReference, CompilationState compilationState) {
        if(dataTypes.contains(typeReference)) return typeReference;

        TypeDecl typeDecl = TypeReferenceUtil.getTypeDeclFromTypeReference(typeReference, compilationState, errors);
        if(typeDecl != null) {
            return typeDecl.getSuperTypes().stream()
                    .filter(superType -> dataTypes.contains(superType)).findFirst().orElse(typeReference);
        }

        return typeReference;
    }
}
