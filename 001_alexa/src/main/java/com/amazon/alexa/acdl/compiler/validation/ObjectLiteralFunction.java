/*
 * Validates an object literal against its declared type in two stages, and the second runs only if
 * the first finds nothing. The first stage rejects repeated property keys. The second looks up the
 * type declaration and compares the literal's property types with the type's required properties
 * and then with its optional properties. The superset helper adds its own errors to the list it is
 * given before the incompatibility error is appended.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeReferenceUtil;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import lombok.NonNull;

public class ObjectLiteralFunction implements BiFunction<ObjectLiteral,
        CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull ObjectLiteral objectLiteral,
                                        @NonNull CompilationState compilationState) {
        List<CompilationError> errors = validatePropertyUniqueness(objectLiteral);
        // Duplicate keys stop validation here. The compatibility check builds maps with
        // Collectors.toMap, which throws on duplicate keys.
        if (errors.size() > 0) {
            return errors;
        }
        return checkObjectLiteralTypeCompatibility(objectLiteral, compilationState);
    }

    private List<CompilationError> validatePropertyUniqueness(ObjectLiteral objectLiteral) {
        Set<String> uniqueProperties = new HashSet<>();
        List<CompilationError> errors = new ArrayList<>();
        objectLiteral.getValues().forEach(property -> {
            // Each key is compared by its identifier string. The first occurrence is kept and each
            // later repeat is reported at its own range: keys a, b, a give one error, at the
            // second a.
            if (uniqueProperties.contains(property.getKey().getIdentifier())) {
                errors.add(ErrorUtil.createError(ErrorCode.DUPLICATE_PROPERTY_NAME,
                        ErrorAttribute.ENTITY_PROPERTY_NAME,
                        property.getKey().getIdentifier(),
                        property.getRange()));
            } else {
                uniqueProperties.add(property.getKey().getIdentifier());
            }
        });
        return errors;
    }

    public static List<CompilationError> checkObjectLiteralTypeCompatibility(
            ObjectLiteral objectLiteral, CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        Name objectLiteralType = objectLiteral.getType().getTypeName();
        // Check if type declaration exists.
        Optional<TypeDecl> typeDecl = compilationState.getType(objectLiteralType);
        // A missing declaration returns at once as an immutable single-element list, so callers
        // must not add to it.
        if (!typeDecl.isPresent()) {
            return Collections.singletonList(ErrorUtil.createError(ErrorCode.MISSING_TYPE_DEFINITION,
                    ErrorAttribute.TYPE_NAME, objectLiteralType, objectLiteralType.getRange()));
        }
        // Check if given properties is super set of expected required properties.
        Map<Name, TypeReference> actualProperties = objectLiteral.getValues().stream()
                .collect(Collectors.toMap(mvp -> mvp.getKey(), mvp -> mvp.getValue().getType()));
        Map<Name, TypeReference> expectedRequiredProperties = typeDecl.get().getRequiredProperties().stream()
                .collect(Collectors.toMap(TypeProperty::getPropertyName, TypeProperty::getPropertyType));
        // If the required check fails, the incompatibility error follows whatever the helper
        // added, and the optional-property check is skipped.
        if (!TypeReferenceUtil.isSuperSet(actualProperties, expectedRequiredProperties, compilationState, errors)) {
            errors.add(ErrorUtil.createError(ErrorCode.INCOMPATIBLE_OBJECT_LITERAL_TYPE,
                    ErrorAttribute.TYPE_NAME, objectLiteralType, objectLiteralType.getRange()));
            return errors;
        }
        Map<Name, TypeReference> expectedOptionalProperties = typeDecl.get().getOptionalProperties().stream()
                .collect(Collectors.toMap(TypeProperty::getPropertyName, TypeProperty::getPropertyType));
        // Assuming required properties matched. Check if optional properties are a super set of given properties.
        if (!TypeReferenceUtil.isSuperSet(expectedOptionalProperties, actualProperties, compilationState, errors)) {
            // Both stages add the same error code for the same type name and range, so a
            // maintainer cannot tell from the code which stage failed.
            errors.add(ErrorUtil.createError(ErrorCode.INCOMPATIBLE_OBJECT_LITERAL_TYPE,
                    ErrorAttribute.TYPE_NAME, objectLiteralType, objectLiteralType.getRange()));
        }
        return errors;
    }
}
