/*
 * Static helpers that build the type references and field accesses used when response expressions
 * are generated. Three of them return a bare reference to a named act type. The action helpers
 * build an Action type parameterised by the action's argument type and its return type, and a
 * field access of the form action.arguments.argumentName typed as Argument.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;

import java.util.Arrays;

import lombok.NonNull;

public final class ResponseUtil {
    private ResponseUtil() {
    }

    /**
     * The member name placed between the action and the argument in the generated field-access
     * path.
     */
    private static final String ARGUMENTS = "arguments";

    /**
     * A new reference is built on every call, so callers may attach or change it without affecting
     * other callers.
     */
    public static TypeReference getRequestArgActTypeReference() {
        return TypeReference.builder().typeName(new Name(AskConversationsCompilationUnitBuilder.REQUEST_ARG_ACT))
                .build();
    }

    public static TypeReference getConfirmArgsActTypeReference() {
        return TypeReference.builder().typeName(new Name(AskConversationsCompilationUnitBuilder.CONFIRM_ARGS_ACT))
                .build();
    }

    public static TypeReference getConfirmActionActTypeReference() {
        return TypeReference.builder().typeName(new Name(AskConversationsCompilationUnitBuilder.CONFIRM_ACTION_ACT))
                .build();
    }

    /**
     * The first type argument names the action's argument type as derived from actionName; the
     * second is returnType.copy() rather than the caller's node itself.
     */
    public static TypeReference getActionTypeReference(@NonNull Name actionName, @NonNull TypeReference returnType) {
        return TypeReference.builder().typeName(new Name(AskConversationsCompilationUnitBuilder.ACTION))
                .typeArguments(Arrays.asList(
                        TypeReference.builder().typeName(TypeUtil.createActionArgumentsTypeName(actionName)).build(),
                        returnType.copy()))
                .build();
    }

    /**
     * For an action named A and an argument x, this builds the path A.arguments.x with type
     * Argument. The base is a NameExpr for A typed with the Action type of A and returnType.
     */
    public static FieldAccessExpr generateFieldAccessExprForActionArgument(@NonNull Name actionName,
                                                                           @NonNull Name argumentName, @NonNull TypeReference returnType) {
        return FieldAccessExpr.builder()
                .type(TypeReference.builder().typeName(new Name(AskConversationsCompilationUnitBuilder.ARGUMENT))
                        .build())
                .expression(NameExpr.builder().name(actionName.copy())
                        .type(getActionTypeReference(actionName.copy(), returnType)).build())
                .fields(Arrays.asList(new Name(ARGUMENTS), argumentName.copy())).range(actionName.getRange()).build();
    }
}
