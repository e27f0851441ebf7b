package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Declares an Expression and an type reference, intended to be used when you need to reference an
 * expression multiple times in a SampleBlock.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NameDeclaration implements Expression {

    // Discriminator
    private final String kind = "NameDeclaration";

    /**
     * The name you want to assign your Expression to.
     */
    @JsonProperty(required = true)
    private final String name;

    /**
     * The type of the Expression
     */
    private final TypeReference type;

    /**
     * The Expression you are assigning to name.
     */
    @JsonProperty(required = true)
    private final Expression expression;

    /**
     * @param name       The name you want to assign your Expression to.
     * @param type       The type of the Expression
     * @param expression The Expression you are assigning to name.
     */
    public NameDeclaration(String name, TypeReference type, Expression expression) {
        // Neither name nor type is checked, and local names have no length limit.
        this.name = name;
        this.type = type;
        // expression must not be null: a null fails the check, and getClass() then throws
        // NullPointerException.
        if (checkIfAllowedExpression(expression)) {
            this.expression = expression;
        } else {
            throw new IllegalArgumentException(String.format("Invalid expressions, %s: name declaration expressions only allows Call, Literal, PropertyReference or NameReference Expression.",
                    expression.getClass().getName()));
        }
    }

    /**
     * Unlike QualifiedNameDeclaration, a Condition may be bound here, so a local name can hold the
     * result of a branch. NameDeclaration itself is not allowed, so declarations do not nest.
     */
    private boolean checkIfAllowedExpression(Expression expression) {
        return expression instanceof Call ||
                expression instanceof NameReference ||
                expression instanceof PropertyReference ||
                expression instanceof Condition;
    }

    public static NameDeclarationBuilder builder() {
        return new NameDeclarationBuilder();
    }

    public String getKind() {
        return "NameDeclaration";
    }

    public String getName() {
        return name;
    }

    public TypeReference getType() {
        return type;
    }

    public Expression getExpression() {
        return expression;
    }

    /**
     * Unset fields reach the constructor as null, and an unset expression ends in
     * NullPointerException.
     */
    public static class NameDeclarationBuilder {
        private String name;
        private TypeReference type;
        private Expression expression;

        NameDeclarationBuilder() {
        }

        public NameDeclarationBuilder name(String name) {
            this.name = name;
            return this;
        }

        public NameDeclarationBuilder type(TypeReference type) {
            this.type = type;
            return this;
        }

        public NameDeclarationBuilder expression(Expression expression) {
            this.expression = expression;
            return this;
        }

        public NameDeclaration build() {
            return new NameDeclaration(this.name, this.type, this.expression);
        }

        public String toString() {
            return "NameDeclaration.NameDeclarationBuilder(name=" + this.name + ", type=" + this.type + ", expression=" + this.expression + ")";
        }
    }
}
