package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Used within samples to reference previously defined expressions by name.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class NameReference implements Expression {

    // Discriminator
    private final String kind = "NameReference";

    /**
     * The name of a previously declared name declaration.
     */
    @JsonProperty(required = true)
    private final String name;

    /**
     * The type of the name reference, not required as should be same as the original name declaration type.
     */
    private final TypeReference type;

    /**
     * Package-private, so outside this package use the builder. name and type are stored as given;
     * neither is checked and null is accepted.
     */
    NameReference(String name, TypeReference type) {
        this.name = name;
        this.type = type;
    }

    public static NameReferenceBuilder builder() {
        return new NameReferenceBuilder();
    }

    public String getKind() {
        return "NameReference";
    }

    public String getName() {
        return name;
    }

    public TypeReference getType() {
        return type;
    }

    public static class NameReferenceBuilder {
        private String name;
        private TypeReference type;

        NameReferenceBuilder() {
        }

        @JsonProperty(required = true)
        public NameReferenceBuilder name(String name) {
            this.name = name;
            return this;
        }

        public NameReferenceBuilder type(TypeReference type) {
            this.type = type;
            return this;
        }

        public NameReference build() {
            return new NameReference(this.name, this.type);
        }

        public String toString() {
            return "NameReference.NameReferenceBuilder(name=" + this.name + ", type=" + this.type + ")";
        }
    }
}
