/*
 * Rejects type declarations that contain a boolean-typed property and reports one
 * INVALID_TYPE_DECLARATION error for each such property. Each error carries the declaring type's
 * name and the property's type name as attributes. It points at the range of the whole declaration
 * rather than the property's own range.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Captures validation rules for {@link TypeDecl}
 */
public class TypeDeclFunction implements BiFunction<TypeDecl, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(TypeDecl typeDecl, CompilationState compilationState) {
        // A declaration with no properties yields an empty list. Two boolean properties yield two
        // errors with identical attributes and the same range.
        List<CompilationError> errors = new ArrayList<>();
        typeDecl.getProperties().forEach(typeProperty -> {
            //Validate if TypeProperty type is not bool
            if (typeProperty.getPropertyType().equals(TypeUtils.getBooleanTypeReference())) {
                errors.add(CompilationError.builder()
                                   .errorCode(ErrorCode.INVALID_TYPE_DECLARATION)
                                   .attributeMap(ImmutableMap.of(ErrorAttribute.NAME, typeDecl.getTypeName()
                                                                                              .toString(),
                                                                 ErrorAttribute.TYPE_NAME, typeProperty.getPropertyType()
                                                                                                       .getTypeName()
                                                                                                       .toString()))
                                   .range(typeDecl.getRange())
                                   .build());
            }
        });

        return errors;
    }
}
