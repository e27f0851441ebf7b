package com.amazon.alexa.acdl.compiler.utils;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.LookupResult;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.commons.Range;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Utility functions for types.
 */
public final class TypeUtil {
    private static final String ARGUMENTS_TYPE_FORMAT = "%s$Arguments";
    private TypeUtil() {

    }

    /**
     * Given a name, extract the associated TypeReference.
     *
     * @param name          name to process
     * @param compilationState      compilation state
     * @param errors       output parameter for errors
     * @return type reference for the name if found
     */
    public static TypeReference getTypeForName(@NonNull Name name,
                                                @NonNull CompilationState compilationState,
                                                List<CompilationError> errors) {
        List<LookupResult> results = compilationState.lookupName(name, errors);

        if (results.size() > 1) {
            errors.add(ErrorUtil.createError(ErrorCode.DUPLICATE_NAME_DEFINITION,
                    ErrorAttribute.NAME, name, name.getRange()));
            return null;
        }

        if (results.size() == 1 && results.get(0).getCompilationErrors().isEmpty()) {
            return getTypeFromResult(results.get(0), compilationState, errors, name.getRange());
        }

        if (!name.hasNamespace()) {
            errors.add(ErrorUtil.createError(ErrorCode.MISSING_NAME_DEFINITION,
                    ErrorAttribute.NAME, name,
                    name.getRange()));
            return null;
        }

        Name qualifierName = new Name(name.getRange(), name.getQualifier().get());
        TypeReference typeReference = getTypeForName(qualifierName, compilationState, errors);
        if (errors.size() != 0) {
            return null;
        }

        return getAttributeType(typeReference, name.getIdentifier(), compilationState, errors, name.getRange());
    }

    private static TypeReference getTypeFromResult(LookupResult result,
                                                   CompilationState compilationState,
                                                   List<CompilationError> errors,
                                                   Range range) {
        switch (result.getLookupResultNode().getType()) {
            case NAME_INITIALIZATION:
                return ((NameInitializationExpr) result.getLookupResultNode().getNode()).getType();
            case ACTION_DECLARATION:
                return resolveActionType((ActionDecl) result.getLookupResultNode().getNode(), compilationState);
            case TYPE_DECLARATION:
                TypeDecl typeDecl = (TypeDecl) result.getLookupResultNode().getNode();
                return TypeReference
                        .builder()
                        .typeName(new Name(AskConversationsCompilationUnitBuilder.TYPE))
                        .typeArguments(Collections.singletonList(
                                TypeReference.builder().typeName(typeDecl.getTypeName().copy()).build()
                        ))
                        .build();
            default:
                errors.add(ErrorUtil.createError(ErrorCode.MISMATCHED_NAME_RESULT, ErrorAttribute.NAME,
                        result.getLookupResultNode().getName(), range));
                return null;
        }
    }

    /**
     * Get the type of an attribute in a type reference for the given attribute name.
     *
     * @param typeReference TypeReference to inspect
     * @param attributeName attribute name to process
     * @param compilationState  compilation state
     * @param errors       output errors
     * @return type reference for the prop
     */
    public static TypeReference getAttributeType(TypeReference typeReference,
                                                 String attributeName,
                                                 CompilationState compilationState,
                                                 List<CompilationError> errors,
                                                 Range range) {
        if (typeReference != null) {
            Optional<TypeDecl> typeDeclOptional = compilationState.getType(typeReference.getTypeName());
            if (!typeDeclOptional.isPresent()) {
                errors.addAll(ErrorUtil.createMissingNameDefinitionError(typeReference.getTypeName()));
                return null;
            }
            TypeDecl typeDecl = typeDeclOptional.get();

            Map<String, TypeReference> typeReferenceMap = new HashMap<>();

            if (typeDecl.getTypeParameters().size() != typeReference.getTypeArguments().size()) {
                errors.add(
                    ErrorUtil.createError(ErrorCode.WRONG_TYPE_ARGUMENTS, ErrorAttribute.TYPE_NAME,
                                          new Name(attributeName), range));
                return null;
            }

            for (int index = 0; index < typeDecl.getTypeParameters().size(); index++) {
                typeReferenceMap.put(typeDecl.getTypeParameters().get(index).getTypeParamName().toString(),
                    typeReference.getTypeArguments().get(index));
            }

            List<TypeProperty> properties = typeDecl.getProperties();

            for (TypeProperty typeProperty : properties) {
                if (typeProperty.getPropertyName().getIdentifier().equals(attributeName)) {
                    if (typeProperty.getPropertyType().isTypeParameter()) {
                        return typeReferenceMap.get(typeProperty.getPropertyType().getTypeName().toString());
                    }
                    return typeProperty.getPropertyType();
                }
            }
        }

        errors.add(ErrorUtil.createError(ErrorCode.UNDEFINED_TYPE_ATTRIBUTE, ErrorAttribute.TYPE_NAME,
            new Name(attributeName), range));
        return null;
    }

    /**
     * Given an ActionDecl, resolve to an synthetic type.
     *
     * @param actionDecl action decl to process
     * @param compilationState compilation state
     * @return type reference for the action
     */
    private static TypeReference resolveActionType(ActionDecl actionDecl, CompilationState compilationState) {
        compilationState.addType(createActionArgumentsTypeDecl(actionDecl));
        TypeReference argT = TypeReference
                .builder()
                .typeName(createActionArgumentsTypeName(actionDecl.getActionName()))
                .build();
        TypeReference argR = actionDecl.getReturnType().copy();
        return TypeReference
                .builder()
                .typeName(new Name(AskConversationsCompilationUnitBuilder.ACTION))
                .typeArguments(Arrays.asList(argT, argR))
                .build();
    }

    /**
     * Create type decl describing the action args as the type decl.
     *
     * @param actionDecl action decl to process
     * @return type decl for the name of the action arguments
     */
    private static TypeDecl createActionArgumentsTypeDecl(ActionDecl actionDecl) {
        return TypeDecl
                .builder()
                .typeName(createActionArgumentsTypeName(actionDecl.getActionName()))
                .superTypes(Collections.singletonList(
                        TypeReference
                                .builder()
                                .typeName(new Name(AskConversationsCompilationUnitBuilder.ARGUMENTS))
                                .build()
                ))
                .properties(actionDecl
                        .getActionArgs()
                        .stream()
                        .map(parameter -> TypeProperty
                                .builder()
                                .propertyName(parameter.getName().copy())
                                .propertyType(
                                        TypeReference
                                            .builder()
                                            .typeName(new Name(AskConversationsCompilationUnitBuilder.ARGUMENT))
                                            .build()
                                )
                                .build())
                        .collect(Collectors.toList()))
                .build();
    }

    /**
     * Create type name for the given action name as the action arguments.
     *
     * @param actionName action name to process
     * @return type name for the action arguments
     */
    public static Name createActionArgumentsTypeName(@NonNull Name actionName) {
        return new Name(String.format(ARGUMENTS_TYPE_FORMAT, actionName.toString()));
    }

    /**
     * Set the type of the given object literal after creating a type decl.
     *
     * @param objectLiteral object literal to process
     * @param compilationState  compilation state
     * @param compilationUnit compilation unit that holds the object literal
     */
    public static void setTypeForObjectLiteral(@NonNull ObjectLiteral objectLiteral,
                                                @NonNull CompilationState compilationState,
                                                @NonNull CompilationUnit compilationUnit) {
        Name objectLiteralName = objectLiteral.createTypeName();
        objectLiteralName.setQualifier(compilationUnit.getNamespace().getName().toString());

        LookupResult lookupResult = compilationState.lookupType(objectLiteralName);

        if (lookupResult.getCompilationErrors().isEmpty()) {
            // do nothing
        } else {
            // generate a new type declaration
            TypeDecl objectLiteralType = objectLiteral.createType(objectLiteralName);

            // register the new type declaration with the compilation state and the compilation unit
            compilationState.addType(objectLiteralType);
            compilationUnit.addType(objectLiteralType);
        }

        objectLiteral.setType(TypeReference.builder().typeName(objectLiteralName).build());
    }
}
