package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.constants.ExceptionMessage;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Invokes an action or dialog declaration.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Call implements Expression {

    // Discriminator
    private final String kind = "Call";

    /** The name of the function being called */
    @JsonProperty(required = true)
    private final String name;

    /** Any generic arguments required by the function of the form x:URN = T */
    private final List<TypeReference> genericArguments;

    /** Any arguments that need to be passed to the function of the form x = expr */
    private final Arguments arguments;

    /** The type of expression this Expression represents */
    private final TypeReference type;

    /**
     * @param genericArguments Any generic arguments required by the function of the form x:URN = T
     * @param arguments        Any arguments that need to be passed to the function of the form x = expr
     * @param type             The type of expression this Expression represents
     */
    public Call(String name,
                List<TypeReference> genericArguments,
                Arguments arguments,
                TypeReference type) {
        // Name is required: a null name throws NullPointerException here. The limit counts UTF-16
        // chars, so a 1024-char name passes and a 1025-char name is rejected.
        if (name.length() > ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH) {
            throw new IllegalArgumentException(ExceptionMessage.EXCEED_QUALIFIED_NAME_MAX_LENGTH_MESSAGE);
        }
        this.name = name;
        this.genericArguments = genericArguments;
        this.arguments = arguments;
        this.type = type;
    }

    public static CallBuilder builder() {
        return new CallBuilder();
    }

    /**
     * Returns the same literal as the kind field, so keep both in step. Jackson writes this getter
     * as the kind property, which tells Call apart from other Expression kinds.
     */
    public String getKind() {
        return "Call";
    }

    public String getName() {
        return name;
    }

    public List<TypeReference> getGenericArguments() {
        return genericArguments;
    }

    public Arguments getArguments() {
        return arguments;
    }

    public TypeReference getType() {
        return type;
    }

    /**
     * Fields left unset reach the constructor as null. An unset name fails with
     * NullPointerException, while null genericArguments, arguments or type are accepted and left
     * out of JSON output.
     */
    public static class CallBuilder {
        private String name;
        private List<TypeReference> genericArguments;
        private Arguments arguments;
        private TypeReference type;

        CallBuilder() {
        }

        public CallBuilder name(String name) {
            this.name = name;
            return this;
        }

        public CallBuilder genericArguments(List<TypeReference> genericArguments) {
            this.genericArguments = genericArguments;
            return this;
        }

        public CallBuilder arguments(Arguments arguments) {
            this.arguments = arguments;
            return this;
        }

        public CallBuilder type(TypeReference type) {
            this.type = type;
            return this;
        }

        public Call build() {
            return new Call(this.name, this.genericArguments, this.arguments, this.type);
        }

        public String toString() {
            return "Call.CallBuilder(name=" + this.name + ", genericArguments=" + this.genericArguments + ", arguments=" + this.arguments + ", type=" + this.type + ")";
        }
    }
}
