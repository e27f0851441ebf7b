/*
 * Qualifies unqualified type references: it looks the type name up in the compilation state and
 * copies the declaration's namespace qualifier onto the reference's own Name. If the lookup fails
 * it returns the lookup errors instead, and an empty list means the reference is valid.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.LookupResult;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/** Validates TypeReference instances and updates their name with the namespace qualifier of the referenced type if it is not present. */
public class TypeReferenceFunction
        implements BiFunction<TypeReference, CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(@NonNull TypeReference typeReference,
            @NonNull CompilationState compilationState) {
        Name typeName = typeReference.getTypeName();

        // References that already have a namespace, and references with no source range, are
        // skipped with no lookup and no error.
        if (typeName.hasNamespace() || typeReference.getRange() == null) {
            return new ArrayList<>();
        }

        LookupResult lookupResult = compilationState.lookupType(typeName);
        if (!lookupResult.getCompilationErrors().isEmpty()) {
            return lookupResult.getCompilationErrors();
        }

        TypeDecl typeDecl = (TypeDecl) lookupResult.getLookupResultNode().getNode();

        // setQualifier changes the Name held by the reference in place, and a declaration without
        // a qualifier leaves the reference unqualified.
        if (typeDecl.getTypeName().getQualifier().isPresent()) {
            typeName.setQualifier(typeDecl.getTypeName().getQualifier().get());
        }
        return new ArrayList<>();
    }
}
