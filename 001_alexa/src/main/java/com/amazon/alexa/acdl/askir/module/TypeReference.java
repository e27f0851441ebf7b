/*
 * Names a type, optionally applied to type arguments that are themselves TypeReferences, so a
 * generic of a generic forms a tree. Construction, directly or through the builder, rejects names
 * longer than ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH. Jackson output omits arguments when null
 * and always includes the constant kind tag.
 */
package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.constants.ExceptionMessage;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class TypeReference implements Expression {
  private final String kind = "TypeReference";

  @JsonProperty(required = true)
  private final String name;
  /**
   * Null means no type arguments; an empty list is kept and serialized as an empty array.
   */
  private final List<TypeReference> arguments;

  public TypeReference(String name, List<TypeReference> arguments) {
    // A null name fails here with NullPointerException, so the builder needs a name set before
    // build.
    if (name.length() > ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH) {
      throw new IllegalArgumentException(ExceptionMessage.EXCEED_QUALIFIED_NAME_MAX_LENGTH_MESSAGE);
    }
    this.name = name;
    this.arguments = arguments;
  }

  public static TypeReferenceBuilder builder() {
    return new TypeReferenceBuilder();
  }

  public String getKind() {
    return kind;
  }

  public String getName() {
    return name;
  }

  public List<TypeReference> getArguments() {
    return arguments;
  }

  public static class TypeReferenceBuilder {
    private String name;
    private List<TypeReference> arguments;

    TypeReferenceBuilder() {

    }

    public TypeReferenceBuilder name(String name) {
      this.name = name;
      return this;
    }

    public TypeReferenceBuilder arguments(List<TypeReference> arguments) {
      this.arguments = arguments;
      return this;
    }

    public TypeReference build() {
      return new TypeReference(this.name, this.arguments);
    }

    public String toString() {
      return "TypeReference.TypeReferenceBuilder(name=" + this.name + ", arguments=" + this.arguments + ")";
    }
  }
}
