package com.amazon.alexa.acdl.compiler.utils;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.NonNull;

@SuppressFBWarnings("NP_BOOLEAN_RETURN_NULL")
public final class TypeReferenceUtil {
    private TypeReferenceUtil() {
    }

    /**
     * Check if one type {@link TypeReference} is the same or sub-type of another {@link TypeReference}.
     *
     * @param actualTypeReference  actual type {@link TypeReference}
     * @param expectedTypeReference expected type {@link TypeReference}
     * @param compilationState       compilation state
     * @param errors                errors computed from compile
     * @return is compatible
     */
    public static boolean areTypeReferencesCompatible(@NonNull final TypeReference actualTypeReference,
                                                      @NonNull final TypeReference expectedTypeReference,
                                                      @NonNull final CompilationState compilationState,
                                                      @NonNull final List<CompilationError> errors) {
        if (errors.size() != 0) {
            throw new IllegalStateException("Errors for result size is not initially empty.");
        }

        if (actualTypeReference.isTypeParameter()) {
            return expectedTypeReference.isTypeParameter();
        }
        if (expectedTypeReference.isTypeParameter()) {
            return true;
        }

        // Anything is compatible with Thing except Nothing.
        if (expectedTypeReference.equals(TypeUtils.getThingTypeReference())
                || actualTypeReference.equals(TypeUtils.getNothingTypeReference())) {
            return true;
        }

        // Get actual and expected type declarations
        TypeDecl actualTypeDecl = getTypeDeclFromTypeReference(actualTypeReference, compilationState, errors);
        TypeDecl expectedTypeDecl = getTypeDeclFromTypeReference(expectedTypeReference, compilationState, errors);
        if (errors.size() != 0) {
            return false;
        }

        // If actualTypeReference type is sub-type of expectedTypeReference type or same as the expectedTypeReference, we proceed with then
        // check on the type arguments
        if (!isSameOrSubTypeOf(actualTypeDecl, expectedTypeDecl, compilationState, errors)) {
            return false;
        }

        /*
         * Here, we know that actualTypeReference type is sub-type of expectedTypeReference, or same as expectedTypeReference.
         * Next, we check that type arguments are compatible too.
         */
        List<TypeReference> expectedTypeArguments = expectedTypeReference.getTypeArguments();
        // The case where expectedTypeReference is a raw type while actualTypeReference has type arguments.
        // We change the expectedTypeArguments to the bounds of the expected type parameters,
        // defaulting to Thing where a parameter has no bound.
        if (expectedTypeArguments.isEmpty() && !actualTypeReference.getTypeArguments().isEmpty()) {
            expectedTypeArguments = expectedTypeDecl.getTypeParameters()
                    .stream()
                    .map(typeParameter ->
                            typeParameter
                                    .getTypeBound()
                                    .orElse(TypeUtils.getThingTypeReference())
                    )
                    .collect(Collectors.toList());
        }

        if (actualTypeReference.getTypeArguments().size() != expectedTypeArguments.size()) {
            return false;
        }

        for (int index = 0; index < actualTypeReference.getTypeArguments().size(); index++) {
            if (!areTypeReferencesCompatible(actualTypeReference.getTypeArguments().get(index),
                    expectedTypeArguments.get(index),
                    compilationState,
                    errors)) {
                return false;
            }
        }

        return true;

    }

    /**
     * Extract {@link TypeDecl} from {@link TypeReference}.
     *
     * @param typeReference {@link TypeReference}
     * @param compilationState   compilation state
     * @param errors            errors
     * @return the corresponding type declaration
     */
    public static TypeDecl getTypeDeclFromTypeReference(
            TypeReference typeReference,
            CompilationState compilationState,
            List<CompilationError> errors) {
        Name typeName = typeReference.getTypeName();
        // If typeName ends with $Arguments, means that we have types like MyDayIntent$Arguments
        // in this case we will just lookup in com.amazon.alexa.ask.conversations.Arguments
        if (typeName.toString().endsWith("$Arguments")) {
            typeName = new Name("com.amazon.alexa.ask.conversations.Arguments");
        }
        Optional<TypeDecl> typeDecl = compilationState.getType(typeName);

        if (!typeDecl.isPresent()) {
            errors.addAll(ErrorUtil.createMissingNameDefinitionError(typeReference.getTypeName()));
            return null;
        }

        return typeDecl.get();
    }

    /**
     * Checks if the first {@link TypeDecl} type is same as or sub-type of the second {@link TypeDecl}.
     *
     * @param subType       first type
     * @param superType     second type
     * @param compilationState  compilation state
     * @param errors       errors from compile
     * @return is same or sub type of
     */
    public static boolean isSameOrSubTypeOf(TypeDecl subType, TypeDecl superType, CompilationState compilationState,
                                 List<CompilationError> errors) {
        if (errors.size() != 0) {
            throw new IllegalStateException("Errors for result size is not initially empty.");
        }

        // Anything is sub-type of Thing except Nothing.
        if (superType.getTypeName().equals(TypeUtils.getThingTypeReference().getTypeName())
                || subType.getTypeName().equals(TypeUtils.getNothingTypeReference().getTypeName())) {
            return true;
        }

        // Nominal subtyping
        if (superType.getTypeName().equals(subType.getTypeName())) {
            return true;
        }

        for (TypeReference parentTypeReference : subType.getSuperTypes()) {
            if (parentTypeReference.getTypeName().equals(superType.getTypeName())) {
                return true;
            }
        }

        for (TypeReference parentTypeReference : subType.getSuperTypes()) {
            Optional<TypeDecl> parentTypeDeclOptional = compilationState.getType(parentTypeReference.getTypeName());
            if (!parentTypeDeclOptional.isPresent()) {
                return false;
            }

            TypeDecl parentTypeDecl = parentTypeDeclOptional.get();
            if (isSameOrSubTypeOf(parentTypeDecl,
                                       superType,
                                       compilationState,
                                       errors)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if supersetProperties is a superset of subsetProperties. Modifies the supersetProperties map if
     * superset relation holds.
     *
     * @param supersetProperties {@link Name}
     * @param subsetProperties   {@link TypeReference}
     * @param compilationState       CompilationState
     * @param errors            list of errors
     * @return superSet or not
     */
    public static boolean isSuperSet(Map<Name, TypeReference> supersetProperties,
                                      Map<Name, TypeReference> subsetProperties,
                                      CompilationState compilationState,
                                      List<CompilationError> errors) {
        for (Map.Entry<Name, TypeReference> entry : subsetProperties.entrySet()) {
            if (supersetProperties.get(entry.getKey()) != null
                    && TypeReferenceUtil.areTypeReferencesCompatible(supersetProperties.get(entry.getKey()),
                    entry.getValue(),
                    compilationState,
                    errors)) {
                supersetProperties.remove(entry.getKey());
            } else {
                return false;
            }
        }
        return true;
    }
}
