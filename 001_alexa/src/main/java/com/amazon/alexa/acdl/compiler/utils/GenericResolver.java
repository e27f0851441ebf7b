package com.amazon.alexa.acdl.compiler.utils;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Resolver to find actual types of generic type parameters and return types used in a specific
 * invocation.
 */
public final class GenericResolver {

  private GenericResolver() {
  }

  /**
   * Resolver to resolve the type parameters of the action.
   *
   * @param actionDeclTypeParams the list of action declaration type parameters
   * @param actionDeclParams the list of action declaration parameters
   * @param actionExprArgs the list of action expression arguments
   * @param actionExprTypeArguments the list of action expression type arguments
   * @return a mapping of type name to its type reference
   */
  public static Map<Name, TypeReference> resolveTypeParameters(
      @NonNull final List<TypeParameter> actionDeclTypeParams,
      @NonNull final List<Parameter> actionDeclParams,
      @NonNull final List<NamedArgumentExpr> actionExprArgs,
      @NonNull final List<TypeReference> actionExprTypeArguments) {

    Map<Name, TypeReference> resolvedTypeParameters = new HashMap<>();

    // Explicit type arguments take precedence and match declared type parameters by position;
    // extras are ignored, and parameters beyond the supplied arguments stay unmapped.
    if (!actionExprTypeArguments.isEmpty()) {
      Iterator<TypeReference> typeArgIterator = actionExprTypeArguments.iterator();
      actionDeclTypeParams.forEach(parameter -> {
        if (typeArgIterator.hasNext()) {
          resolvedTypeParameters.put(parameter.getTypeParamName(), typeArgIterator.next());
        }
      });

      return resolvedTypeParameters;
    }

    // Arguments without a name or type are skipped; a repeated argument name keeps the type of
    // its first argument, and the argument validator reports the repeat.
    Map<Name, TypeReference> argNameToTypeMap = actionExprArgs.stream()
        .filter(namedArgumentExpr -> namedArgumentExpr.getName() != null
            && namedArgumentExpr.getType() != null)
        .collect(Collectors.toMap(NamedArgumentExpr::getName, Expression::getType,
            (firstType, repeatedType) -> firstType));

    Map<String, TypeReference> typeParameterToTypeMap = new HashMap<>();
    actionDeclParams.forEach(parameter -> {
      // Called only for its bindings in typeParameterToTypeMap; the returned Parameter is
      // discarded.
      if (parameter.getType().hasGeneric()) {
        resolveParameter(parameter, argNameToTypeMap.get(parameter.getName()),
            typeParameterToTypeMap);
      }
    });

    if (!typeParameterToTypeMap.isEmpty()) {
      // If anything was inferred, every declared type parameter is mapped, and those not inferred
      // map to null.
      actionDeclTypeParams.forEach(parameter -> {
        resolvedTypeParameters.put(parameter.getTypeParamName(),
            typeParameterToTypeMap.get(parameter.getTypeParamName().toString()));
      });
    } else {
      // Nothing inferred: each type parameter falls back to its declared bound.
      actionDeclTypeParams.forEach(parameter -> {
        resolvedTypeParameters.put(parameter.getTypeParamName(),
            parameter.getTypeBound().get());
      });
    }

    return resolvedTypeParameters;
  }

  /**
   * Resolver to resolve the parameters of the action.
   *
   * @param actionParams list of action parameters
   * @param actionArgs list of action arguments
   * @return the list of resolved parameters
   */
  public static List<Parameter> resolveParameters(@NonNull final List<Parameter> actionParams,
      @NonNull final List<NamedArgumentExpr> actionArgs) {

    List<Parameter> resolvedParameters = new ArrayList<>();

    Map<Name, TypeReference> argNameToTypeMap = actionArgs.stream()
        .filter(namedArgumentExpr -> namedArgumentExpr.getName() != null
            && namedArgumentExpr.getType() != null)
        .collect(Collectors.toMap(NamedArgumentExpr::getName, Expression::getType,
            (firstType, repeatedType) -> firstType));

    Map<String, TypeReference> typeParameterToTypeMap = new HashMap<>();
    // The binding map is shared across parameters, so a type parameter bound by an earlier
    // parameter keeps that type for later ones.
    actionParams.forEach(parameter -> {
      if (parameter.getType().hasGeneric()) {
        resolvedParameters
            .add(resolveParameter(parameter, argNameToTypeMap.get(parameter.getName()),
                typeParameterToTypeMap));
      } else {
        resolvedParameters.add(parameter);
      }
    });

    return resolvedParameters;
  }

  private static Parameter resolveParameter(final Parameter parameter,
      final TypeReference typeReference, final Map<String, TypeReference> typeParameterToTypeMap) {
    return Parameter.builder()
        .name(parameter.getName().copy())
        .isVarArgs(parameter.isVarArgs())
        .defaultExpression(parameter.getDefaultExpression().orElse(null))
        .type(resolveGenericType(parameter.getType(), typeReference, typeParameterToTypeMap))
        .build();
  }

  private static TypeReference resolveGenericType(final TypeReference paramType,
      final TypeReference actualType, final Map<String, TypeReference> typeParameterToTypeMap) {
    if (paramType.isTypeParameter()) {
      // The first binding wins and the same instance is returned for later uses; the first actual
      // type is copied before it is stored.
      if (typeParameterToTypeMap.containsKey(paramType.getTypeName().toString())) {
        return typeParameterToTypeMap.get(paramType.getTypeName().toString());
      } else if (actualType != null) {
        final TypeReference actualTypeCopy = actualType.copy();
        typeParameterToTypeMap.put(paramType.getTypeName().toString(), actualTypeCopy);
        return actualTypeCopy;
      }
    }

    // Non-parameter types, and type parameters with nothing to bind, are rebuilt from the declared
    // name. Example: declared List<T> with actual List<String> binds T to String and yields
    // List<String>.
    TypeReference resolvedParamType = TypeReference.builder()
        .typeName(paramType.getTypeName().copy())
        .build();

    // Type arguments pair by position up to the shorter list; with no actual type the result has
    // no type arguments.
    if (actualType != null) {
      for (int index = 0; index < paramType.getTypeArguments().size()
          && index < actualType.getTypeArguments().size(); index++) {
        resolvedParamType.addTypeArgument(resolveGenericType(paramType.getTypeArguments().get(index),
            actualType.getTypeArguments().get(index), typeParameterToTypeMap));
      }
    }

    return resolvedParamType;
  }
}
