/*
 * Binds the arguments of a call expression to the parameters of its action declaration, then
 * computes the call's result type. setArgumentNames gives unnamed arguments the names of the
 * parameters in order, and folds the trailing arguments into one list argument when it reaches a
 * variable length parameter. setReturnTypeForCallableExpr copies the declared return type. For a
 * generic action it replaces the type parameters with types resolved from the call's arguments and
 * explicit type arguments. Errors are returned as a list rather than thrown, and the call's type
 * is only set when that list is empty.
 */
package com.amazon.alexa.acdl.compiler.typeresolver;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.utils.GenericResolver;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.commons.Position;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class CallableExprResolver {

    private CallableExprResolver() {
    }

    /*
     * Assigns parameter names to the unnamed arguments, in order. Stops at the first argument that already
     * has a name. A variable length parameter collects the current and all remaining arguments into a
     * single list argument.
     */
    public static void setArgumentNames(Iterator<Parameter> parameterIterator, CallableExpr callableExpr) {
        Iterator<NamedArgumentExpr> argumentIterator = callableExpr.getExpressionArgs().iterator();
        // Changes are collected here and applied after the loop, so the argument list is not
        // modified while argumentIterator is still walking it.
        List<NamedArgumentExpr> toBeAdded = new ArrayList<>();
        List<NamedArgumentExpr> toBeRemoved = new ArrayList<>();
        while (parameterIterator.hasNext() && argumentIterator.hasNext()) {
            Parameter parameter = parameterIterator.next();
            NamedArgumentExpr actionArg = argumentIterator.next();
            if (actionArg.getName() != null) {
                // already resolved case, terminate flattening here
                break;
            }
            // This branch uses up every remaining argument, named or not, so argumentIterator is
            // exhausted and the outer loop ends right after it.
            if (parameter.isVarArgs()) {
                ListExpr.ListExprBuilder listExprBuilder = ListExpr.builder();
                // For a generic parameter type, the list type is ARGS parameterized by a copy of
                // the first collected argument's type, so a first argument of type X gives
                // ARGS<X>; otherwise the parameter's own type is copied.
                if (parameter.getType().hasGeneric()) {
                    listExprBuilder.type(TypeReference.builder().typeName(new Name(TypeUtils.ARGS))
                            .typeArguments(Arrays.asList(actionArg.getType().copy())).build());
                } else {
                    listExprBuilder.type(parameter.getType().copy());
                }
                // The list's range runs from the first collected argument's begin to the last
                // one's end, and it is only set when both exist.
                Position begin = null;
                Position end = null;
                if (actionArg.getRange() != null) {
                    begin = actionArg.getRange().getBegin();
                }
                List<Expression> expressions = new ArrayList<>();
                do {
                    expressions.add(actionArg.getExpression());
                    toBeRemoved.add(actionArg);
                    if (actionArg.getRange() != null) {
                        end = actionArg.getRange().getEnd();
                    } else {
                        // End is reset when a later argument has no range, so a range-less last
                        // argument leaves the list without a range even if earlier arguments had
                        // one.
                        end = null;
                    }
                    if (argumentIterator.hasNext()) {
                        actionArg = argumentIterator.next();
                    } else {
                        actionArg = null;
                    }
                } while (actionArg != null);
                if (begin != null && end != null) {
                    listExprBuilder.range(new Range(begin, end));
                }
                ListExpr listExpr = listExprBuilder.expressions(expressions).build();
                // The replacement argument carries the parameter's name, the list as its
                // expression, and a copy of the list type.
                toBeAdded.add(NamedArgumentExpr.builder()
                        .range(listExpr.getRange())
                        .name(parameter.getName().copy())
                        .expression(listExpr)
                        .type(listExpr.getType().copy())
                        .build());
            } else {
                // A copy is assigned so the argument gets its own Name node instead of sharing the
                // declaration's.
                actionArg.setName(parameter.getName().copy());
            }
        }
        // The collected arguments are detached first, and only then is the single list argument
        // added to the call.
        toBeRemoved.forEach(Node::removeNode);
        toBeAdded.forEach(argument -> callableExpr.addExpressionArg(argument));
    }

    /**
     * When errors come back, the call's type is left unchanged.
     */
    public static List<CompilationError> setReturnTypeForCallableExpr(CallableExpr callableExpr, ActionDecl actionDecl) {
        List<CompilationError> errors = new ArrayList<>();
        TypeReference returnType = resolveActionDeclReturnType(callableExpr, actionDecl, errors);
        if (!errors.isEmpty()) {
            return errors;
        }
        callableExpr.setType(returnType);
        return errors;
    }

    private static TypeReference resolveActionDeclReturnType(CallableExpr callableExpr, ActionDecl actionDecl, List<CompilationError> errors) {
        // Explicit type arguments may be fewer than the type parameters, and those are passed on
        // to GenericResolver; more is an error. For example, two type parameters and three type
        // arguments report size 2 and number 3, and then return null.
        if (!actionDecl.getTypeParameters().isEmpty()) {
            if (callableExpr.getExpressionTypeArguments().size() > actionDecl.getTypeParameters().size()) {
                errors.add(CompilationError.builder()
                        .errorCode(ErrorCode.TYPE_ARG_TO_TYPE_PARAM_SIZE_MISMATCH)
                        .attributeMap(ImmutableMap.of(ErrorAttribute.API_NAME, callableExpr.getExpressionName().toString(),
                                ErrorAttribute.ARGUMENT_SIZE, String.valueOf(actionDecl.getTypeParameters().size()),
                                ErrorAttribute.NUMBER, String.valueOf(callableExpr.getExpressionTypeArguments().size())))
                        .range(callableExpr.getRange())
                        .build());
                return null;
            }
            Map<Name, TypeReference> resolvedTypeParameters = GenericResolver.resolveTypeParameters(actionDecl.getTypeParameters(),
                    actionDecl.getActionArgs(),
                    callableExpr.getExpressionArgs(),
                    callableExpr.getExpressionTypeArguments());
            // The declared return type is copied because resolveType rewrites its argument in
            // place, and that would otherwise change the declaration for every later call.
            TypeReference actionDeclTypeCopy = actionDecl.getReturnType().copy();
            return resolveType(actionDeclTypeCopy, resolvedTypeParameters);
        }
        return actionDecl.getReturnType().copy();
    }

    /**
     * Substitutes in place and recursively. A type-parameter node whose name is mapped gets a copy
     * of only the mapped type's name, not that type's arguments, so List<T> with T mapped to Text
     * becomes List<Text>. Nested type arguments have their type-parameter flag cleared, while the
     * top-level node's flag is left as it is.
     */
    private static TypeReference resolveType(TypeReference typeReference, Map<Name, TypeReference> nameToTypeReferenceMap) {
        if (typeReference.isTypeParameter()) {
            if (nameToTypeReferenceMap.containsKey(typeReference.getTypeName())) {
                typeReference.getTypeName().replaceNode(nameToTypeReferenceMap.get(typeReference.getTypeName())
                        .getTypeName().copy());
            }
        }
        typeReference.getTypeArguments().forEach(typeArgument -> {
            resolveType(typeArgument, nameToTypeReferenceMap);
            typeArgument.setTypeParameter(false);
        });
        return typeReference;
    }
}
