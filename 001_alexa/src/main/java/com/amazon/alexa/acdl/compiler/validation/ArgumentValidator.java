/*
 * Static helpers that check the arguments passed at call sites of actions, API calls and dialogs.
 * One path checks the shape of each argument expression of a callable expression, descending
 * through boolean and list expressions until it reaches leaves that must be field accesses, names
 * or literals. The other path looks up the called action or dialog by name in the compilation
 * state and substitutes generic parameter types for actions that declare type parameters. It then
 * pairs named arguments with parameters, checking the count, naming, required values, type
 * compatibility and missing required parameters. Errors are collected into lists and returned
 * rather than thrown.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.GenericResolver;
import com.amazon.alexa.acdl.compiler.utils.TypeReferenceUtil;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.Literal;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.NonNull;

public final class ArgumentValidator {
    /**
     * The private constructor prevents instantiation; every member is static.
     */
    private ArgumentValidator() {
    }

    /**
     * Adds one error per offending leaf expression, so an argument with several unsupported leaves
     * reports several errors, all pointing at the callable expression's range.
     */
    public static List<CompilationError> validateCallableExpressionArgument(@NonNull CallableExpr callableExpr) {
        List<CompilationError> errors = new ArrayList<>();
        List<Expression> expressionsInNamedArgumentExprs = callableExpr.getExpressionArgs()
                .stream()
                .map(NamedArgumentExpr::getExpression)
                .collect(Collectors.toList());
        expressionsInNamedArgumentExprs.forEach(expr -> validateExpressionTypeInNamedArgumentExpr(expr, callableExpr, errors));
        return errors;
    }

    /**
     * Validate expression type for arguments of callable expressions.
     * Supported Expression Types - BooleanExpr, ListExpr, FieldAccessExpr, NameExpr, Literal.
     */
    private static void validateExpressionTypeInNamedArgumentExpr(Expression expression, CallableExpr callableExpr, List<CompilationError> errors) {
        if (expression instanceof BooleanExpr) {
            // The right operand is always visited, but the left one is checked for null first, so
            // a boolean expression without a left side has only its right side validated.
            Expression right = ((BooleanExpr) expression).getRight();
            validateExpressionTypeInNamedArgumentExpr(right, callableExpr, errors);

            Expression left = ((BooleanExpr) expression).getLeft();
            if (left != null) {
                validateExpressionTypeInNamedArgumentExpr(left, callableExpr, errors);
            }
        } else if (expression instanceof ListExpr) {
            // Every element is checked; an empty list has nothing to check.
            for (Expression element : ((ListExpr) expression).getExpressions()) {
                validateExpressionTypeInNamedArgumentExpr(element, callableExpr, errors);
            }
        } else {
            // Leaves of boolean and list expressions, and top-level arguments of any other kind,
            // end up here.
            validateCallableExprArgument(expression, callableExpr, errors);
        }
    }

    private static void validateCallableExprArgument(Expression expression, CallableExpr callableExpr, List<CompilationError> errors) {
        // Any expression that is not a field access, name or literal is rejected, and the error
        // names the enclosing callable rather than the offending argument.
        if (!(expression instanceof FieldAccessExpr) && !(expression instanceof NameExpr) && !(expression instanceof Literal)) {
            errors.add(ErrorUtil.createError(ErrorCode.INVALID_CALLABLE_EXPR_ARGUMENT, ErrorAttribute.EXPRESSION, callableExpr.getExpressionName(), callableExpr.getRange()));
        }
    }

    /**
     * Matches arguments for api call expressions.
     *
     * @param name              api name
     * @param args              arguments
     * @param compilationState  compilation state
     * @return  list of encountered errors
     */
    public static List<CompilationError> matchArguments(
            @NonNull Name name, @NonNull List<NamedArgumentExpr> args, @NonNull CompilationState compilationState) {
        // If no action matches, only the missing-definition error is returned and no argument is
        // inspected.
        Optional<ActionDecl> actionDeclOptional = compilationState.getAction(name);
        if (!actionDeclOptional.isPresent()) {
            return ErrorUtil.createMissingNameDefinitionError(name);
        }
        ActionDecl actionDecl = actionDeclOptional.get();
        List<Parameter> parameters = actionDecl.getActionArgs();
        // For a generic action the declared parameter types are resolved from the actual arguments
        // before matching, so the type checks compare against the resolved types.
        if (!actionDecl.getTypeParameters().isEmpty()) {
            parameters = GenericResolver.resolveParameters(parameters, args);
        }
        return matchArgsWithParameters(name, args, parameters, compilationState);
    }

    /**
     * Matches arguments for dialog invocations.
     *
     * @param name              dialog name
     * @param args              arguments
     * @param compilationState  compilation state
     * @return  list of encountered errors
     */
    public static List<CompilationError> matchDialogInvocationArguments(
            @NonNull Name name, @NonNull List<NamedArgumentExpr> args, @NonNull CompilationState compilationState) {
        // Dialogs get no type-parameter handling here; their declared parameters are used as they
        // are.
        Optional<DialogExpr> dialogExprOptional = compilationState.getDialogExpr(name);
        if (!dialogExprOptional.isPresent()) {
            return ErrorUtil.createMissingNameDefinitionError(name);
        }
        DialogExpr dialogExpr = dialogExprOptional.get();
        List<Parameter> parameters = dialogExpr.getParameters();
        return matchArgsWithParameters(name, args, parameters, compilationState);
    }

    private static List<CompilationError> matchArgsWithParameters(
            Name name, List<NamedArgumentExpr> args, List<Parameter> parameters, CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        // Too many arguments produce a single error and skip every per-argument check; for
        // example, three arguments against two parameters yield only
        // MORE_ARGUMENTS_THAN_PARAMETERS.
        if (parameters.size() < args.size()) {
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.MORE_ARGUMENTS_THAN_PARAMETERS)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.API_NAME, name.toString()))
                    .range(name.getRange())
                    .build());
        } else {
            // Collectors.toMap throws IllegalStateException if two parameters share a name. The
            // map is changed below to track which parameters are still unmatched.
            Map<Name, Parameter> nameToParams = parameters.stream().collect(Collectors.toMap(Parameter::getName,
                    Function.identity()));
            args.forEach(arg -> {
                // An unnamed argument is reported with its expression text; it matches no
                // parameter, so no parameter is removed from the map for it.
                if (arg.getName() == null) {
                    errors.add(ErrorUtil.createError(ErrorCode.UNNAMED_ARGUMENT_AFTER_NAMED_ARGUMENT, ErrorAttribute.NAME, arg.getExpression().toString(), arg.getRange()));
                } else if (nameToParams.containsKey(arg.getName())) {
                    // Rejects an explicit nothing argument for a parameter that has no default and
                    // is not of the nothing type.
                    checkRequired(nameToParams.get(arg.getName()), arg.getExpression(), errors, arg.getRange());
                    List<CompilationError> currentErrors = new ArrayList<>();
                    checkTypeCompatibility(compilationState, currentErrors, arg.getType(), nameToParams.get(arg.getName()).getType(), arg.getRange());
                    // Because the matched parameter is removed, a second argument with the same
                    // name falls into the undefined-attribute branch below, and only unsupplied
                    // parameters are left for the missing check.
                    nameToParams.remove(arg.getName());
                    errors.addAll(currentErrors);
                } else {
                    errors.add(CompilationError.builder()
                            .errorCode(ErrorCode.UNDEFINED_TYPE_ATTRIBUTE)
                            .attributeMap(ImmutableMap.of(ErrorAttribute.TYPE_NAME, arg.getName().toString()))
                            .range(arg.getRange())
                            .build());
                }
            });
            // Arguments with no default values which are not provided in the call site.
            nameToParams.entrySet().stream().filter(nameParameterEntry -> !nameParameterEntry.getValue().getDefaultExpression().isPresent()).forEach(nameParameterEntry -> {
                // For example, parameters (a, b = nothing) called with no arguments report a but
                // not b; this check runs only when the argument count did not exceed the parameter
                // count.
                errors.add(
                        CompilationError.builder()
                                .errorCode(ErrorCode.MISSING_REQUIRED_ARGUMENT)
                                .attributeMap(ImmutableMap.of(
                                        ErrorAttribute.ARGUMENT_NAME, nameParameterEntry.getKey().toString(),
                                        ErrorAttribute.CALL_NAME, name.toString()))
                                .range(name.getRange())
                                .build()
                );
            });
        }
        // An empty list means every argument was named, matched a parameter with a compatible
        // type, and every parameter without a default was supplied.
        return errors;
    }

    private static void checkTypeCompatibility(CompilationState compilationState, List<CompilationError> errors, TypeReference actualTypeReference, TypeReference expectedTypeReference, Range range) {
        List<CompilationError> errorsDuringComparison = new ArrayList<>();
        // Errors recorded during the comparison take precedence: the generic incompatibility error
        // is added only when the comparison failed without recording errors of its own, and
        // recorded errors are passed on even if the types were found compatible.
        boolean areCompatible = TypeReferenceUtil.areTypeReferencesCompatible(actualTypeReference, expectedTypeReference, compilationState, errorsDuringComparison);
        if (!areCompatible && errorsDuringComparison.isEmpty()) {
            errors.add(CompilationError.builder()
                    .errorCode(ErrorCode.INCOMPATIBLE_TYPE_DEFINITION)
                    .attributeMap(ImmutableMap.of(
                            ErrorAttribute.TYPE_NAME, compilationState.stringify(actualTypeReference),
                            ErrorAttribute.NAME, compilationState.stringify(expectedTypeReference)
                    ))
                    .range(range)
                    .build());
        } else {
            errors.addAll(errorsDuringComparison);
        }
    }

    private static void checkRequired(Parameter parameter, Expression expression, List<CompilationError> errors, Range range) {
        // Only the literal nothing triggers this check; any other expression passes whatever the
        // parameter is.
        if (expression instanceof SimpleLiteral && "nothing".equals(((SimpleLiteral) expression).getValue())) {
            if (!parameter.getDefaultExpression().isPresent() && !parameter.getType().equals(TypeUtils.getNothingTypeReference())) {
                errors.add(ErrorUtil.createError(ErrorCode.INVALID_REQUIRED_ARGUMENT, ErrorAttribute.NAME, parameter.getName(), range));
            }
        }
    }
}
