package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Used to extract values from objects by key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PropertyReference implements Expression {

    // Discriminator
    private final String kind = "PropertyReference";

    /** The name of the property which they want to extract from the object. */
    @JsonProperty(required = true)
    private final String name;

    /** An expression representing an object. */
    @JsonProperty(required = true)
    private final Expression expression;

    /** The type of property the object holds against key name. */
    private final TypeReference type;

    /**
     * @param name       The name of the property which they want to extract from the object.
     * @param expression An expression representing an object.
     * @param type       The type of property the object holds against key name.
     */
    public PropertyReference(String name, Expression expression, TypeReference type) {
        this.name = name;
        // expression must not be null: a null fails the check, and getClass() then throws
        // NullPointerException. type is set only on this path, because the other branch throws.
        if (checkIfAllowedExpression(expression)) {
            this.expression = expression;
            this.type = type;
        } else {
            throw new IllegalArgumentException(String.format("Invalid expressions, %s: property reference expressions only allows Call, PropertyReference or NameReference Expression.",
                    expression.getClass().getName()));
        }
    }

    /**
     * Only Call, PropertyReference and NameReference can be read from, so chains such as a.b.c
     * nest. The outer reference names c and wraps the one naming b, which wraps a NameReference to
     * a.
     */
    private boolean checkIfAllowedExpression(Expression expression) {
        return expression instanceof Call ||
                expression instanceof PropertyReference ||
                expression instanceof NameReference;
    }

    public static PropertyReferenceBuilder builder() {
        return new PropertyReferenceBuilder();
    }

    public String getKind() {
        return "PropertyReference";
    }

    public String getName() {
        return name;
    }

    public Expression getExpression() {
        return expression;
    }

    public TypeReference getType() {
        return type;
    }

    /**
     * Unset fields reach the constructor as null. An unset expression ends in
     * NullPointerException, while an unset name or type is accepted.
     */
    public static class PropertyReferenceBuilder {
        private String name;
        private Expression expression;
        private TypeReference type;

        PropertyReferenceBuilder() {
        }

        public PropertyReferenceBuilder name(String name) {
            this.name = name;
            return this;
        }

        public PropertyReferenceBuilder expression(Expression expression) {
            this.expression = expression;
            return this;
        }

        public PropertyReferenceBuilder type(TypeReference type) {
            this.type = type;
            return this;
        }

        public PropertyReference build() {
            return new PropertyReference(this.name, this.expression, this.type);
        }

        public String toString() {
            return "PropertyReference.PropertyReferenceBuilder(name=" + this.name + ", expression=" + this.expression + ", type=" + this.type + ")";
        }
    }
}
