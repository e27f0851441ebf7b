package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.constants.ExceptionMessage;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * There are two places in a dialog that are important, the dialog definition and interaction,
 * dialog definition consists of arguments, reply (return type), and samples,
 * interaction indicates how arguments must be collected during runtime and how the dialog must reply.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DialogDeclaration implements Expression {

    // Discriminator
    private final String kind = "DialogDeclaration";

    /**
     * Basically names the Dialog so that it can be called from elsewhere in the module.
     */
    private final String name;

    /**
     * You could think of this similar to generics in typescript, unlike typescript we keep the genericArguments and arguments separate,
     * see {@link #arguments}
     */
    private final List<GenericArgumentDeclaration> genericArguments;

    /**
     * Similar to the arguments in a function `x = expr`.
     */
    private final List<ArgumentDeclaration> arguments;

    /**
     * The dialog reply type
     */
    private final TypeReference returnType;

    /**
     * Marked required for JSON, but the constructor does not check samples, so a null or empty
     * list is accepted when built in code.
     */
    @JsonProperty(required = true)
    private final List<Sample> samples;

    /**
     * Module accepts DialogDeclaration as a top-level expression. Lists are stored as given, not
     * copied, so later changes the caller makes to them show through the getters.
     */
    public DialogDeclaration(
            String name,
            List<GenericArgumentDeclaration> genericArguments,
            List<ArgumentDeclaration> arguments,
            TypeReference returnType,
            List<Sample> samples) {
        // A null name throws NullPointerException. Names up to 1024 chars pass and 1025 or more
        // are rejected, the same limit as Call and QualifiedNameDeclaration.
        if (name.length() > ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH) {
            throw new IllegalArgumentException(ExceptionMessage.EXCEED_QUALIFIED_NAME_MAX_LENGTH_MESSAGE);
        }
        this.name = name;
        this.genericArguments = genericArguments;
        this.arguments = arguments;
        this.returnType = returnType;
        this.samples = samples;
    }

    public static DialogDeclarationBuilder builder() {
        return new DialogDeclarationBuilder();
    }

    /**
     * Must match the kind field, since Jackson writes this getter as the kind property.
     */
    public String getKind() {
        return "DialogDeclaration";
    }

    public String getName() {
        return name;
    }

    public List<GenericArgumentDeclaration> getGenericArguments() {
        return genericArguments;
    }

    public List<ArgumentDeclaration> getArguments() {
        return arguments;
    }

    public TypeReference getReturnType() {
        return returnType;
    }

    public List<Sample> getSamples() {
        return samples;
    }

    /**
     * Unset fields go to the constructor as null. An unset name fails with NullPointerException,
     * and the rest are left out of JSON output.
     */
    public static class DialogDeclarationBuilder {
        private String name;
        private List<GenericArgumentDeclaration> genericArguments;
        private List<ArgumentDeclaration> arguments;
        private TypeReference returnType;
        private List<Sample> samples;

        DialogDeclarationBuilder() {
        }

        public DialogDeclarationBuilder name(String name) {
            this.name = name;
            return this;
        }

        public DialogDeclarationBuilder genericArguments(List<GenericArgumentDeclaration> genericArguments) {
            this.genericArguments = genericArguments;
            return this;
        }

        public DialogDeclarationBuilder arguments(List<ArgumentDeclaration> arguments) {
            this.arguments = arguments;
            return this;
        }

        public DialogDeclarationBuilder returnType(TypeReference returnType) {
            this.returnType = returnType;
            return this;
        }

        public DialogDeclarationBuilder samples(List<Sample> samples) {
            this.samples = samples;
            return this;
        }

        public DialogDeclaration build() {
            return new DialogDeclaration(this.name, this.genericArguments, this.arguments, this.returnType, this.samples);
        }

        public String toString() {
            return "DialogDeclaration.DialogDeclarationBuilder(name=" + this.name + ", genericArguments="
                    + this.genericArguments + ", arguments=" + this.arguments + ", returnType=" + this.returnType + ", samples=" + this.samples + ")";
        }
    }
}
