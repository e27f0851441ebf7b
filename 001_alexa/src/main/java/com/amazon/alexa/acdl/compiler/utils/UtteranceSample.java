/*
 * Extracts the brace-delimited placeholders from an utterance sample's text once, at construction,
 * and checks them against the properties of a type declaration. validateTypes first rejects
 * placeholders that are not identifier-like. Only when every placeholder is well-formed does it
 * run the checks for undeclared names, repeated names, dotted names and property types outside two
 * allowed qualifiers, and it concatenates their errors. Each check reports one error per offending
 * placeholder, built by createCompilationError and tagged with this sample's range.
 */
package com.amazon.alexa.acdl.compiler.utils;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.NonNull;

public final class UtteranceSample {

    /**
     * A letter or underscore followed by letters, digits, underscores or dots, so "city.name"
     * matches while "1city" and "my city" do not.
     */
    private static final Pattern TYPE_PATTERN = Pattern.compile("[A-Za-z_]([0-9A-Za-z_.])*");
    /**
     * The lazy group makes "{a} and {b}" yield "a" and "b" rather than one match "a} and {b".
     */
    private static final Pattern SAMPLE_TYPE_PATTERN = Pattern.compile("\\{(.*?)}");
    /**
     * Matches word segments joined by at least one dot, e.g. "city.name"; a plain "city" does not
     * match.
     */
    private static final Pattern COMPLEX_TYPE_PATTERN = Pattern.compile("^\\w+(\\.\\w+)+");

    @NonNull
    private final String text;
    @NonNull
    @Getter
    private final List<String> userSampleTypes;

    private final Range range;

    public UtteranceSample(@NonNull String text, Range range) {
        this.text = text;
        // extractTypes reads text, so text must already be assigned when this runs.
        this.userSampleTypes = this.extractTypes();
        this.range = range;
    }

    private List<String> extractTypes() {
        final List<String> userSampleTypes = new ArrayList<>();
        Matcher matcher = SAMPLE_TYPE_PATTERN.matcher(text);
        while (matcher.find()) {
            // Trimming turns "{ city }" into "city"; an empty "{}" yields "", which later fails
            // TYPE_PATTERN.
            userSampleTypes.add(matcher.group(1).trim());
        }

        return userSampleTypes;
    }

    public List<CompilationError> validateTypes(TypeDecl typeDecl) {
        // The remaining checks run only when every placeholder is well-formed, since they split
        // names on dots and compare them with property names.
        List<CompilationError> misFormattedTypeErrors = findMisformattedTypes().collect(Collectors.toList());
        if (!misFormattedTypeErrors.isEmpty()) {
            return misFormattedTypeErrors;
        }

        // All four checks run and their errors are joined in this order, so one placeholder can be
        // reported more than once, e.g. "a.b" with no property "a" gets both an extraneous and a
        // complex error.
        return Stream.of(
            findExtraneousTypes(typeDecl),
            findDuplicateTypes(typeDecl),
            findComplexTypes(),
            validateCustomType(typeDecl)
        ).flatMap(Function.identity())
         .collect(Collectors.toList());
    }

    private Stream<CompilationError> findMisformattedTypes() {
        List<String> misformattedExtractedTypes = this.userSampleTypes
                .stream()
                .filter(userSampleType -> !TYPE_PATTERN.matcher(userSampleType).matches())
                .collect(Collectors.toList());
        if (!misformattedExtractedTypes.isEmpty()) {
            return createCompilationError(
                    misformattedExtractedTypes, ErrorCode.INVALID_EXTRACTED_TYPE_IN_UTTERANCE_SAMPLE, this.text
            );
        }
        return Stream.of();
    }

    private Stream<CompilationError> findDuplicateTypes(TypeDecl typeDecl) {
        // Counts the occurrences of each placeholder. "{city} or {city}" counts city twice and
        // reports it once, unless the property named city has a list type.
        List<String> duplicateTypes = this.userSampleTypes
                .stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .entrySet()
                .stream()
                .filter(entry -> entry.getValue() > 1L)
                .map(Map.Entry::getKey)
                .filter(type -> !isList(type, typeDecl))
                .collect(Collectors.toList());
        if (!duplicateTypes.isEmpty()) {
            return createCompilationError(duplicateTypes, ErrorCode.DUPLICATE_TYPE_IN_SAMPLE, this.text);
        }
        return Stream.of();
    }

    private Stream<CompilationError> findComplexTypes() {
        List<String> complexTypes = this.userSampleTypes
                .stream()
                .filter(type -> COMPLEX_TYPE_PATTERN.matcher(type).matches())
                .collect(Collectors.toList());
        if (!complexTypes.isEmpty()) {
            return createCompilationError(complexTypes, ErrorCode.COMPLEX_TYPE_IN_SAMPLE, this.text);
        }
        return Stream.of();
    }

    private Stream<CompilationError> findExtraneousTypes(TypeDecl typeDecl) {
        Set<String> declaredTypes = typeDecl
                .getProperties()
                .stream()
                .map(TypeProperty::getPropertyName)
                .map(Name::toString)
                .collect(Collectors.toSet());

        List<String> extraneousTypes = this.userSampleTypes
                .stream()
                .filter(type -> !declaredTypes.contains(type.split("\\.")[0]))
                .collect(Collectors.toList());

        if (!extraneousTypes.isEmpty()) {
            return createCompilationError(extraneousTypes, ErrorCode.EXTRANEOUS_TYPE_IN_SAMPLE, this.text);
        }
        return Stream.of();
    }

    private Stream<CompilationError> validateCustomType(TypeDecl eventTypeDecl) {
        List<CompilationError> errors = new ArrayList<>();
        for (String type : this.userSampleTypes) {
            Optional<TypeProperty> typeProperty = eventTypeDecl.getProperties()
                    .stream()
                    .filter(property -> property.getPropertyName().toString().equals(type))
                    .findFirst();
            // Placeholders with no property of exactly that name, such as dotted ones, are skipped
            // here; findExtraneousTypes and findComplexTypes report those.
            if (!typeProperty.isPresent()) {
                // skip for complex type
                continue;
            }
            // For a list property, the element type's name is checked rather than the list type's
            // own name.
            Name resolvedTypeName = resolveTypeName(typeProperty.get().getPropertyType());
            // The resolved name must carry a qualifier. An UNDEFINED_CATALOG error is added unless
            // that qualifier equals one of the two namespaces listed here.
            if (!resolvedTypeName.getQualifier().get().equals("com.amazon.ask.types.builtins.AMAZON")
                    && !resolvedTypeName.getQualifier().get().equals("slotTypes")) {
                errors.add(
                        ErrorUtil.createError(ErrorCode.UNDEFINED_CATALOG,
                                ErrorAttribute.CATALOG_NAME,
                                type,
                                this.range)
                );
            }
        }
        return errors.stream();
    }

    private boolean isList(String type, TypeDecl typeDecl) {
        Optional<TypeProperty> typeProperty = getTypePropertyForType(type, typeDecl);
        // A repeated placeholder is allowed only when a property of that exact name exists and its
        // type is a list.
        return typeProperty.isPresent() && TypeUtils.isList(typeProperty.get().getPropertyType());
    }

    private Optional<TypeProperty> getTypePropertyForType(String type, TypeDecl typeDecl) {
        return typeDecl
                .getProperties()
                .stream()
                .filter(property -> property.getPropertyName().toString().equals(type))
                .findFirst();
    }

    private Name resolveTypeName(TypeReference typeReference) {
        if (TypeUtils.isList(typeReference)) {
            // A list reference is expected to hold exactly one type argument, its element type;
            // this is checked only when assertions are enabled.
            assert typeReference.getTypeArguments().size() == 1;
            return typeReference.getTypeArguments().get(0).getTypeName();
        } else {
            return typeReference.getTypeName();
        }
    }

    /**
     * Builds each error's attribute map from the error code's attribute list. TYPE_NAME receives
     * the offending placeholder, and every other attribute receives the full sample text.
     */
    private Stream<CompilationError> createCompilationError(List<String> userSampleTypes,
                                                            ErrorCode errorCode,
                                                            String text) {
        return userSampleTypes
                .stream()
                .map(type ->
                        CompilationError
                                .builder()
                                .errorCode(errorCode)
                                .attributeMap(
                                        errorCode
                                                .getAttributes()
                                                .stream()
                                                .collect(Collectors.toMap(
                                                        Function.identity(), errorAttribute -> {
                                                            if (errorAttribute == ErrorAttribute.TYPE_NAME) {
                                                                return type;
                                                            }
                                                            return text;
                                                        }
                                        ))
                                )
                                .range(this.range)
                                .build()
                );
    }
}
