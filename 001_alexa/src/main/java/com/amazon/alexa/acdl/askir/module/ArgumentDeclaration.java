/*
 * Immutable description of one declared argument: its name, its type and an optional default given
 * as a Call. Jackson reads it through the nested builder, matching JSON keys to builder methods of
 * the same name, and null fields are omitted when it is written.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * ArgumentDeclaration module denotes a declared argument with its type and optional default.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = ArgumentDeclaration.ArgumentDeclarationBuilder.class)
public class ArgumentDeclaration {

  @JsonProperty(required = true)
  private final String name;

  @JsonProperty(required = true)
  private final TypeReference type;

  /**
   * Optional; it stays null when the JSON has no default, and NON_NULL keeps it out of the output.
   */
  private final Call defaultExpression;

  ArgumentDeclaration(String name, TypeReference type, Call defaultExpression) {
    this.name = name;
    this.type = type;
    this.defaultExpression = defaultExpression;
  }

  public static ArgumentDeclarationBuilder builder() {
    return new ArgumentDeclarationBuilder();
  }

  public String getName() {
    return name;
  }

  public TypeReference getType() {
    return type;
  }

  public Call getDefaultExpression() {
    return defaultExpression;
  }

  /**
   * An empty prefix lets Jackson map the key "type" straight to type(...) instead of looking for
   * withType(...).
   */
  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class ArgumentDeclarationBuilder {

    private String name;

    private TypeReference type;

    private Call defaultExpression;

    ArgumentDeclarationBuilder() {
    }

    @JsonProperty(required = true)
    public ArgumentDeclarationBuilder name(String name) {
      this.name = name;
      return this;
    }

    @JsonProperty(required = true)
    public ArgumentDeclarationBuilder type(TypeReference type) {
      this.type = type;
      return this;
    }

    public ArgumentDeclarationBuilder defaultExpression(Call defaultExpression) {
      this.defaultExpression = defaultExpression;
      return this;
    }

    /**
     * build performs no null check of its own; the constructor stores whatever was set.
     */
    public ArgumentDeclaration build() {
      return new ArgumentDeclaration(name, type, defaultExpression);
    }


    public String toString() {
      return "ArgumentDeclaration.ArgumentDeclarationBuilder(name=" + this.name + ", type=" + this.type + ", defaultExpression=" + this.defaultExpression + ")";
    }
  }
}
