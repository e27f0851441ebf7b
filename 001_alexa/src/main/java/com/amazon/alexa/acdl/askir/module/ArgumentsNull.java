/*
 * Argument standing for a JSON null literal. ArgumentsDeserializer builds one when a node's text
 * is "null" after its number, boolean and string checks have failed.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/***
 * ArgumentsNull for ArgumentList deserialize if the value is a primitive type.
 */
@JsonDeserialize(builder = ArgumentsNull.ArgumentsNullBuilder.class)
public class ArgumentsNull implements Arguments {

  @JsonProperty(required = true)
  @JsonValue
  private final String value = null;

  ArgumentsNull() {
  }

  public static ArgumentsNull.ArgumentsNullBuilder builder() {
    return new ArgumentsNull.ArgumentsNullBuilder();
  }

  public String getValue() {
    return value;
  }

  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class ArgumentsNullBuilder {

    ArgumentsNullBuilder() {
    }

    public ArgumentsNull build() {
      return new ArgumentsNull();
    }

    public String toString() {
      return "ArgumentsNull.ArgumentsNullBuilder()";
    }
  }
}
