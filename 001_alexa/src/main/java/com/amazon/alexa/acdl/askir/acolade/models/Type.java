/*
 * Describes a type by its properties, held as an Arg, and the name of the type it extends. It is
 * built through a builder that Jackson drives when reading JSON.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;

@Builder
@JsonDeserialize(builder = Type.TypeBuilder.class)
public class Type {

    private final Arg properties;

    /**
     * The key is extends, a Java reserved word that cannot name a field, so the field is called
     * extend and this annotation maps one to the other.
     */
    @JsonProperty("extends")
    private final String extend;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class TypeBuilder {
    }

    Type(Arg properties, String extend) {
        this.properties = properties;
        this.extend = extend;
    }

    public static TypeBuilder builder() {
        return new TypeBuilder();
    }

    public Arg getProperties() {
        return properties;
    }

    public String getExtend() {
        return extend;
    }
}
