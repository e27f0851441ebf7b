/*
 * Represents a use of a type, such as a property type, supertype, bound or type argument: a name,
 * an ordered list of nested type arguments, and a flag marking a generic parameter. It supports
 * deep copies, structural equality over the name and arguments, a recursive check for generic
 * parameters, and replacing a child node matched by identity. Rendering trims namespaces by the
 * same rules as TypeDecl and recurses into the type arguments.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Represents a type reference used in a property, type argument, etc.
 */
public final class TypeReference extends Node {
    @Getter
    @NonNull
    private Name typeName;
    @NonNull
    private final NodeList<TypeReference> typeArguments;
    @Getter
    @Setter
    private boolean isTypeParameter;

    @Builder
    private TypeReference(
            Range range, @NonNull Name typeName, List<TypeReference> typeArguments, boolean isTypeParameter) {
        super(range);
        this.typeName = (Name) typeName.setParentNode(this);
        this.typeArguments = new NodeList<>(this);
        if (typeArguments != null) {
            this.addTypeArguments(typeArguments);
        }
        this.isTypeParameter = isTypeParameter;
    }

    public TypeReference addTypeArguments(@NonNull List<TypeReference> typeArguments) {
        typeArguments.forEach(this::addTypeArgument);
        return this;
    }

    public TypeReference addTypeArgument(@NonNull TypeReference typeArgument) {
        this.typeArguments.add(typeArgument);
        return this;
    }

    public List<TypeReference> getTypeArguments() {
        return this.typeArguments.getInnerList();
    }

    /**
     * The old name has its parent cleared before the new one is attached, so the old node no
     * longer points at this reference.
     */
    public void setTypeName(@NonNull Name typeName) {
        if (this.typeName != null) {
            this.typeName.setParentNode(null);
        }
        this.typeName = (Name) typeName.setParentNode(this);
    }

    /**
     * Copies the name and every argument recursively and keeps isTypeParameter. No range is passed
     * to the builder, so the copy gets none.
     */
    @Override
    public TypeReference copy() {
        List<TypeReference> args = this.typeArguments.getInnerList()
                .stream()
                .map(TypeReference::copy)
                .collect(Collectors.toList());
        return TypeReference.builder()
                .typeName(this.typeName.copy())
                .isTypeParameter(this.isTypeParameter)
                .typeArguments(args)
                .build();
    }

    /**
     * Equality compares the name, then the argument count, then each argument pairwise in order.
     * It ignores isTypeParameter and range, so List<Int> equals another List<Int> but not
     * List<Int, String>, which fails the size check.
     */
    @Override
    public boolean equals(Object otherTypeReference) {
        if (!(otherTypeReference instanceof TypeReference)) {
            return false;
        }

        TypeReference typeReference = (TypeReference) otherTypeReference;
        if (!this.getTypeName().equals(typeReference.getTypeName())) {
            return false;
        }

        if (this.getTypeArguments().size() != typeReference.getTypeArguments().size()) {
            return false;
        }

        for (int index = 0; index < this.getTypeArguments().size(); index++) {
            if (!this.getTypeArguments().get(index).equals(typeReference.getTypeArguments().get(index))) {
                return false;
            }
        }

        return true;
    }

    /**
     * True if this reference or any nested argument at any depth is marked as a type parameter, so
     * Map<String, List<T>> with T marked is true through List's argument.
     */
    public boolean hasGeneric() {
        if (this.isTypeParameter()) {
            return true;
        }
        return this.getTypeArguments().stream().anyMatch(TypeReference::hasGeneric);
    }

    @Override
    public int hashCode() {
        // Stream::of wraps each element on its own, so the array holds the name and the argument
        // list. These are the fields that equals compares, and isTypeParameter is left out as it
        // is in equals.
        return Arrays.hashCode(Stream.of(this.getTypeName(), this.getTypeArguments())
                .flatMap(Stream::of)
                .toArray());
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitTypeReference(this);
    }

    @Override
    public String toString(StringFormatOptions formatOpts) {
        StringBuilder sb = new StringBuilder();
        // A "default" qualifier is dropped, so default.Int prints as Int, while other qualified
        // names print in full.
        if (this.typeName.hasNamespace() && "default".equals(this.typeName.getQualifier().get())) {
            // Skip printing 'default' namespace.
            sb.append(this.getTypeName().getIdentifier());
        } else {
            sb.append(this.getTypeName().toString());
        }
        if (!this.getTypeArguments().isEmpty()) {
            sb.append('<');
            sb.append(this.getTypeArguments()
                    .stream()
                    .map(ref -> ref.toString(formatOpts))
                    .collect(Collectors.joining(", ")));
            sb.append('>');
        }
        return sb.toString();
    }

    @Override
    public String toACDL(StringFormatOptions formatOpts, String namespace, Set<String> importsSet) {
        StringBuilder sb = new StringBuilder();
        // namespace must not be null. Arguments recurse with the caller's formatOpts, unlike
        // TypeDecl, which passes DEFAULT to its parameters and supertypes.
        if (this.getTypeName().hasNamespace() && namespace.equals(this.getTypeName().getQualifier().get())) {
            // Skip printing current namespace.
            sb.append(this.getTypeName().getIdentifier());
        } else {
            sb.append(this.getTypeName().toACDL(formatOpts, namespace, importsSet));
        }
        if (!this.getTypeArguments().isEmpty()) {
            sb.append('<');
            sb.append(this.getTypeArguments()
                    .stream()
                    .map(typeReference -> typeReference.toACDL(formatOpts, namespace, importsSet))
                    .collect(Collectors.joining(", ")));
            sb.append('>');
        }
        return sb.toString();
    }

    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        // The name is matched by identity (==), not by equals. Any other TypeReference is passed
        // to the argument list to replace, and every other node kind throws. The asserts run only
        // when assertions are enabled.
        if (this.typeName == node) {
            assert newNode instanceof Name;
            this.setTypeName((Name) newNode);
        } else if (node instanceof TypeReference) {
            assert newNode instanceof TypeReference;
            this.typeArguments.replaceNode((TypeReference) node, (TypeReference) newNode);
        } else {
            throw new IllegalStateException("No matching child node found");
        }
    }
}
