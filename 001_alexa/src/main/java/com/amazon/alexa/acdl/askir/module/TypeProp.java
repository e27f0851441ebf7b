/*
 * Describes one property of a type: its name, its TypeReference type and whether it is optional.
 * Jackson builds instances through TypePropBuilder, as named by JsonDeserialize. With an empty
 * prefix, each JSON key maps to the builder method of the same name, and build then calls the
 * package-private constructor.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonDeserialize(builder = TypeProp.TypePropBuilder.class)
public class TypeProp {
  @JsonProperty(required = true)
  private final String name;
  @JsonProperty(required = true)
  private final TypeReference type;
  @JsonProperty(required = true)
  private final boolean optional;

  /**
   * No validation happens here, unlike the name length check in TypeReference and TypeDeclaration.
   */
  TypeProp(String name, TypeReference type, boolean optional) {
    this.name = name;
    this.type = type;
    this.optional = optional;
  }

  public static TypePropBuilder builder() {
    return new TypePropBuilder();
  }

  public String getName() {
    return name;
  }

  public TypeReference getType() {
    return type;
  }

  public boolean isOptional() {
    return optional;
  }

  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class TypePropBuilder {
    private String name;
    private TypeReference type;
    /**
     * A primitive, so it stays false when neither JSON nor a caller sets optional.
     */
    private boolean optional;

    TypePropBuilder() {

    }

    @JsonProperty(required = true)
    public TypePropBuilder name(String name) {
      this.name = name;
      return this;
    }

    @JsonProperty(required = true)
    public TypePropBuilder type(TypeReference type) {
      this.type = type;
      return this;
    }

    @JsonProperty(required = true)
    public TypePropBuilder optional(boolean optional) {
      this.optional = optional;
      return this;
    }

    public TypeProp build() {
      return new TypeProp(this.name, this.type, this.optional);
    }

    public String toString() {
      return "TypeProp.TypePropBuilder(name=" + this.name + ", type=" + this.type + ", optional=" + this.optional + ")";
    }
  }
}
