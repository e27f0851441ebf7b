/*
 * Represents a top-level module: a schema string, an optional list of exported names and a list of
 * top-level expressions. The constructor accepts the list only when every element is one of four
 * declaration kinds. Otherwise it throws IllegalArgumentException naming the class of the first
 * rejected element. Jackson builds a module through the unprefixed builder, so each JSON key calls
 * the matching builder method before build runs the same check.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

/**
 * A collection of expressions, can be exported if desired.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = Module.ModuleBuilder.class)
public class Module {

    /**
     * The schema version.
     */
    @JsonProperty(required = true)
    private final String schema;

    /**
     * A list Qualified names that you want to export.
     */
    private final List<String> exports;

    /**
     * The expressions contained in the module.
     */
    @JsonProperty(required = true)
    private final List<Expression> expressions;

    /**
     * @param schema      The schema version.
     * @param exports     A list Qualified names that you want to export.
     * @param expressions The expressions contained in the module.
     */
    public Module(String schema, List<String> exports, List<Expression> expressions) {
        this.schema = schema;
        this.exports = exports;
        // allMatch stops at the first rejected element. A null list throws NullPointerException
        // here, while an empty list passes and is stored as an empty module.
        if (expressions.stream().allMatch(this::checkIfAllowedExpression)) {
            this.expressions = expressions;
        } else {
            // Report the first expression that is not allowed
            Expression invalidExpression = null;
            // A second pass finds the offending element for the message. For example, expressions
            // [DialogDeclaration, Call, NameDeclaration] stop at index 1 and report the Call
            // class.
            for (Expression expression : expressions) {
                if (!checkIfAllowedExpression(expression)) {
                    invalidExpression = expression;
                    break;
                }
            }
            // A null element fails every instanceof test, so the loop breaks on it with
            // invalidExpression still null, and the message shows null instead of a class name.
            throw new IllegalArgumentException(String.format("Invalid expressions, %s: module expressions only allows DialogDeclaration, ActionDeclaration, TypeDeclaration or QualifiedNameDeclaration Expression.",
                    invalidExpression == null ? null : invalidExpression.getClass().getName()));
        }
    }

    /**
     * Call, Condition and the other nested kinds are rejected at this level.
     */
    private boolean checkIfAllowedExpression(Expression expression) {
        return expression instanceof DialogDeclaration ||
                expression instanceof ActionDeclaration ||
                expression instanceof TypeDeclaration ||
                expression instanceof QualifiedNameDeclaration;
    }

    public static ModuleBuilder builder() {
        return new ModuleBuilder();
    }

    public String getSchema() {
        return schema;
    }

    public List<String> getExports() {
        return exports;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ModuleBuilder {
        private String schema;
        private List<String> exports;
        private List<Expression> expressions;

        ModuleBuilder() {
        }

        public ModuleBuilder schema(String schema) {
            this.schema = schema;
            return this;
        }

        public ModuleBuilder exports(List<String> exports) {
            this.exports = exports;
            return this;
        }

        public ModuleBuilder expressions(List<Expression> expressions) {
            this.expressions = expressions;
            return this;
        }

        /**
         * Fails with the same exceptions as the constructor when expressions was never set or
         * holds a disallowed element.
         */
        public Module build() {
            return new Module(this.schema, this.exports, this.expressions);
        }

        public String toString() {
            return "Module.ModuleBuilder(schema=" + this.schema + ", exports=" + this.exports + ", expressions=" + this.expressions + ")";
        }
    }
}
