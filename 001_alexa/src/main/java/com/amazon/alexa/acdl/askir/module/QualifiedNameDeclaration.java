/*
 * Binds a name to one expression, with an optional type, as a top-level declaration that Module
 * accepts. The constructor first rejects names longer than the shared maximum qualified-name
 * length. It then accepts only a Call, NameReference or PropertyReference as the bound expression
 * and throws IllegalArgumentException otherwise. Jackson creates instances through the unprefixed
 * builder, whose build calls the same constructor, so deserialized and hand-built instances pass
 * the same checks.
 */
package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.constants.ExceptionMessage;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = QualifiedNameDeclaration.QualifiedNameDeclarationBuilder.class)
public class QualifiedNameDeclaration implements Expression {

    // Discriminator
    private final String kind = "QualifiedNameDeclaration";

    /** The name you want to assign your Expression to. */
    @JsonProperty(required = true)
    private final String name;

    /** The type of the Expression */
    private final TypeReference type;

    /** The Expression you are assigning to name. */
    @JsonProperty(required = true)
    private final Expression expression;

    /**
     * @param name       The name you want to assign your Expression to.
     * @param type       The type of the Expression
     * @param expression The Expression you are assigning to name.
     */
    public QualifiedNameDeclaration(String name, TypeReference type, Expression expression) {
        // The length check runs first and dereferences name, so a null name throws
        // NullPointerException before anything is assigned. A name exactly at the maximum length
        // is accepted.
        if (name.length() > ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH) {
            throw new IllegalArgumentException(ExceptionMessage.EXCEED_QUALIFIED_NAME_MAX_LENGTH_MESSAGE);
        }
        this.name = name;
        this.type = type;
        // The expression is checked after name and type are assigned, but a rejection still throws
        // from the constructor, so no partly built object is returned.
        if (checkIfAllowedExpression(expression)) {
            this.expression = expression;
        } else {
            // A null expression fails the instanceof checks and then throws NullPointerException
            // from getClass while the message is built.
            throw new IllegalArgumentException(String.format("Invalid expressions, %s: name declaration expressions only allows Call, Literal, PropertyReference or NameReference Expression.",
                    expression.getClass().getName()));
        }
    }

    /**
     * Unlike NameDeclaration, this check does not accept Condition, so a conditional value cannot
     * be bound at this level.
     */
    private boolean checkIfAllowedExpression(Expression expression) {
        return expression instanceof Call ||
                expression instanceof NameReference ||
                expression instanceof PropertyReference;
    }

    public static QualifiedNameDeclarationBuilder builder() {
        return new QualifiedNameDeclarationBuilder();
    }

    public String getKind() {
        return "QualifiedNameDeclaration";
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

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class QualifiedNameDeclarationBuilder {
        private String name;
        private TypeReference type;
        private Expression expression;

        QualifiedNameDeclarationBuilder() {
        }

        public QualifiedNameDeclarationBuilder name(String name) {
            this.name = name;
            return this;
        }

        public QualifiedNameDeclarationBuilder type(TypeReference type) {
            this.type = type;
            return this;
        }

        public QualifiedNameDeclarationBuilder expression(Expression expression) {
            this.expression = expression;
            return this;
        }

        /**
         * Passes the fields in name, type, expression order; any field left unset reaches the
         * constructor as null.
         */
        public QualifiedNameDeclaration build() {
            return new QualifiedNameDeclaration(this.name, this.type, this.expression);
        }

        public String toString() {
            return "QualifiedNameDeclaration.QualifiedNameDeclarationBuilder(name=" + this.name + ", type=" + this.type + ", expression=" + this.expression + ")";
        }
    }
}
