/*
 * Holds one generic parameter of a declaration: a required name and an optional list of type
 * constraints. Instances cannot change once built. Jackson reads them through the nested builder,
 * whose methods carry no prefix, so a JSON key such as name or constraints calls the builder
 * method of the same name, and build then creates the object.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

/**
 * Represents an argument in a generic call, must provide a name but constraints may be omitted.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = GenericArgumentDeclaration.GenericArgumentDeclarationBuilder.class)
public final class GenericArgumentDeclaration {

    /**
     * The name of the generic argument.
     */
    @JsonProperty(required = true)
    private final String name;

    /**
     * Any additional constraints this generic entity should adhear to.
     */
    private final List<TypeReference> constraints;

    /**
     * Package-private, so code outside this package goes through builder(). Neither value is
     * checked, so a null name or null constraints are stored as given.
     */
    GenericArgumentDeclaration(String name, List<TypeReference> constraints) {
        this.name = name;
        this.constraints = constraints;
    }

    public static GenericArgumentDeclarationBuilder builder() {
        return new GenericArgumentDeclarationBuilder();
    }

    public String getName() {
        return name;
    }

    public List<TypeReference> getConstraints() {
        return constraints;
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GenericArgumentDeclarationBuilder {
        private String name;
        private List<TypeReference> constraints;

        GenericArgumentDeclarationBuilder() {
        }

        /**
         * Marks name as a required JSON property for Jackson; the builder itself holds null until
         * this method is called.
         */
        @JsonProperty(required = true)
        public GenericArgumentDeclarationBuilder name(String name) {
            this.name = name;
            return this;
        }

        public GenericArgumentDeclarationBuilder constraints(List<TypeReference> constraints) {
            this.constraints = constraints;
            return this;
        }

        public GenericArgumentDeclaration build() {
            return new GenericArgumentDeclaration(this.name, this.constraints);
        }

        public String toString() {
            return "GenericArgumentDeclaration.GenericArgumentDeclarationBuilder(name=" + this.name + ", constraints=" + this.constraints + ")";
        }
    }
}
