/*
 * Boolean literal argument that serializes as a bare JSON true or false. It is built through the
 * builder both by ArgumentsDeserializer for boolean nodes and by Jackson when this type is
 * requested directly.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/***
 * ArgumentsBoolean for ArgumentList deserialize if the value is a primitive type.
 */
@JsonDeserialize(builder = ArgumentsBoolean.ArgumentsBooleanBuilder.class)
public class ArgumentsBoolean implements Arguments {

  @JsonProperty(required = true)
  @JsonValue
  private final Boolean value;

  ArgumentsBoolean(Boolean value) {
    this.value = value;
  }

  public static ArgumentsBoolean.ArgumentsBooleanBuilder builder() {
    return new ArgumentsBoolean.ArgumentsBooleanBuilder();
  }

  public Boolean getValue() {
    return value;
  }

  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class ArgumentsBooleanBuilder {

    private Boolean value;

    ArgumentsBooleanBuilder() {
    }

    @JsonProperty(required = true)
    public ArgumentsBooleanBuilder value(Boolean value) {
      this.value = value;
      return this;
    }

    public ArgumentsBoolean build() {
      return new ArgumentsBoolean(value);
    }

    public String toString() {
      return "ArgumentsBoolean.ArgumentsBooleanBuilder(value=" + this.value + ")";
    }
  }
}
