/*
 * Models a type declaration in the syntax tree: a name, properties, generic type parameters and
 * supertypes, with each list held in a NodeList built with this node as its owner. The builder
 * constructor fills those lists through the same add methods that callers use later, so
 * construction and later edits take one path. Property lookups read the property list in
 * declaration order. Two renderers produce source text: toString leaves out a "default" namespace,
 * while toACDL leaves out the namespace passed in and returns an empty string for declarations
 * qualified with "slotTypes".
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/**
 * Represents an ACDL type declaration.
 */
public final class TypeDecl extends Node {
    @Getter
    @NonNull
    private final Name typeName;
    @NonNull
    private final NodeList<TypeProperty> properties;
    @NonNull
    private final NodeList<TypeParameter> typeParameters;
    @NonNull
    private final NodeList<TypeReference> superTypes;
    @Getter
    private final boolean isExternalType;

    @Builder
    private TypeDecl(Range range, @NonNull Name typeName, List<TypeProperty> properties,
            List<TypeParameter> typeParameters, List<TypeReference> superTypes, boolean isExternalType) {
        super(range);
        // The name is made a child of this declaration first, and the node returned by
        // setParentNode is cast back to Name and stored.
        this.typeName = (Name) typeName.setParentNode(this);
        this.isExternalType = isExternalType;
        // The lists are created even when the builder gets null for them, so a null argument gives
        // an empty list and the getters never see null.
        this.properties = new NodeList<>(this);
        if (properties != null) {
            this.addProperties(properties);
        }
        this.typeParameters = new NodeList<>(this);
        if (typeParameters != null) {
            this.addTypeParameters(typeParameters);
        }
        this.superTypes = new NodeList<>(this);
        if (superTypes != null) {
            this.addSuperTypes(superTypes);
        }
    }

    /**
     * Each add method returns this so calls can be chained, for example
     * addProperty(a).addSuperType(b).
     */
    public TypeDecl addProperty(@NonNull TypeProperty property) {
        this.properties.add(property);
        return this;
    }

    public TypeDecl addProperties(@NonNull List<TypeProperty> properties) {
        properties.forEach(this::addProperty);
        return this;
    }

    public TypeDecl addTypeParameter(@NonNull TypeParameter typeParameter) {
        this.typeParameters.add(typeParameter);
        return this;
    }

    public TypeDecl addTypeParameters(@NonNull List<TypeParameter> typeParameters) {
        typeParameters.forEach(this::addTypeParameter);
        return this;
    }

    public TypeDecl addSuperType(@NonNull TypeReference superType) {
        this.superTypes.add(superType);
        return this;
    }

    public TypeDecl addSuperTypes(@NonNull List<TypeReference> superTypes) {
        superTypes.forEach(this::addSuperType);
        return this;
    }

    public List<TypeProperty> getProperties() {
        return this.properties.getInnerList();
    }

    /**
     * Builds a new list on every call with the properties whose isOptional flag is false, in
     * declaration order, so adding to the result does not change the declaration.
     */
    public List<TypeProperty> getRequiredProperties() {
        return this.properties.getInnerList()
                .stream()
                .filter(typeProperty -> !typeProperty.isOptional())
                .collect(Collectors.toList());
    }

    /**
     * This is the complement of getRequiredProperties: together the two lists cover every property
     * exactly once.
     */
    public List<TypeProperty> getOptionalProperties() {
        return this.properties.getInnerList()
                .stream()
                .filter(TypeProperty::isOptional)
                .collect(Collectors.toList());
    }

    public List<TypeParameter> getTypeParameters() {
        return this.typeParameters.getInnerList();
    }

    public List<TypeReference> getSuperTypes() {
        return this.superTypes.getInnerList();
    }

    /**
     * Scans the properties in declaration order and returns the type of the first one whose
     * identifier matches, so with duplicates "Int a" then "String a", asking for "a" gives the Int
     * reference. It returns null when nothing matches, so callers must check for null.
     */
    public TypeReference getPropertyType(String propertyName) {
        for (TypeProperty typeProperty : this.properties.getInnerList()) {
            if (typeProperty.getPropertyName().getIdentifier().equals(propertyName)) {
                return typeProperty.getPropertyType();
            }
        }
        return null;
    }

    /**
     * This changes the stored name instead of copying it: when the name has no namespace and an
     * enclosing compilation unit is found, that unit's namespace becomes the qualifier. Without an
     * enclosing unit the unqualified name is returned as it is.
     */
    public Name getFullyQualifiedTypeName() {
        if (!this.typeName.hasNamespace()) {
            // Qualify the name with the namespace of the enclosing compilation unit.
            CompilationUnit compilationUnit = this.findCompilationUnit().orElse(null);
            if (compilationUnit != null) {
                this.typeName.setQualifier(compilationUnit.getNamespace().getName().toString());
            }
        }
        return this.typeName;
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitTypeDecl(this);
    }

    /**
     * True only when the qualifier is present and exactly equals "slotTypes". An empty qualifier
     * gives false.
     */
    public boolean hasSlotTypesQualifier() {
        return Optional.ofNullable(this.getTypeName())
                .filter(n -> n.getQualifier().filter(m -> m.equals("slotTypes")).isPresent())
                .isPresent();
    }

    @Override
    public String toString(StringFormatOptions formatOpts) {
        StringBuilder sb = new StringBuilder();
        sb.append("type ");
        // get() on the qualifier is reached only after hasNamespace() returns true.
        if (this.typeName.hasNamespace() && "default".equals(this.typeName.getQualifier().get())) {
            // Skip printing 'default' namespace.
            sb.append(this.typeName.getIdentifier());
        } else {
            sb.append(this.typeName.toString());
        }
        // Print self-defined type parameter for Generic Type only
        if (!this.getTypeParameters().isEmpty()) {
            sb.append("<");
            // Type parameters print through TypeParameter.toString, which prints only the name, so
            // bounds never appear. For example, parameters T and U with supertype Base give "type
            // Box<T, U> : Base {".
            sb.append(this.getTypeParameters().stream().map(Node::toString).collect(Collectors.joining(", ")));
            sb.append(">");
        }
        sb.append(" ");
        if (!this.getSuperTypes().isEmpty()) {
            sb.append(": ");
            sb.append(this.getSuperTypes().stream().map(Node::toString).collect(Collectors.joining(", ")));
            sb.append(" ");
        }
        sb.append("{\n");
        if (!this.getProperties().isEmpty()) {
            // Each property is indented two spaces and the properties are joined by newlines, so
            // two properties give "type P {\n  Int a\n  optional Int b\n}\n". With no properties
            // the output is "type P {\n}\n".
            sb.append(this.getProperties()
                    .stream()
                    .map(prop -> prop.toString(formatOpts))
                    .map(prop -> String.format("  %s", prop))
                    .collect(Collectors.joining("\n")));
            sb.append("\n");
        }
        sb.append("}\n");
        return sb.toString();
    }

    @Override
    public String toACDL(StringFormatOptions formatOpts, String namespace, Set<String> importsSet) {
        // Returning an empty string lets a caller that joins declarations drop slot types without
        // a special case.
        if (this.hasSlotTypesQualifier()) {
            // Skip printing custom slot types.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("type ");
        // namespace is dereferenced here, so it must not be null. A name in that namespace prints
        // only its identifier, and any other qualified name is handed to Name.toACDL together with
        // importsSet.
        if (this.getTypeName().hasNamespace() && namespace.equals(this.getTypeName().getQualifier().get())) {
            // Skip printing current namespace.
            sb.append(this.getTypeName().getIdentifier());
        } else {
            sb.append(this.getTypeName().toACDL(formatOpts, namespace, importsSet));
        }
        if (!this.getTypeParameters().isEmpty()) {
            sb.append("<");
            sb.append(this.getTypeParameters()
                    .stream()
                    .map(typeParameter -> typeParameter.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet))
                    .collect(Collectors.joining(", ")));
            sb.append(">");
        }
        sb.append(" ");
        if (!this.getSuperTypes().isEmpty()) {
            sb.append(": ");
            sb.append(this.getSuperTypes()
                    .stream()
                    .map(typeReference -> typeReference.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet))
                    .collect(Collectors.joining(", ")));
            sb.append(" ");
        }
        sb.append("{").append("\n");
        if (!this.getProperties().isEmpty()) {
            sb.append(this.getProperties()
                    .stream()
                    .map(prop -> "  " + prop.toACDL(formatOpts, namespace, importsSet))
                    .collect(Collectors.joining("\n")));
            sb.append("\n");
        }
        sb.append("}\n");
        return sb.toString();
    }
}
