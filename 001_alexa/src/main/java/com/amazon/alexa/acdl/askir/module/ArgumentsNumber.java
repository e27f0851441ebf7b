/*
 * Integer literal argument, written as a bare JSON number through @JsonValue and created by
 * ArgumentsDeserializer only for nodes that hold an int.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/***
 * ArgumentsNumber for ArgumentList deserialize if the value is a primitive type.
 */
@JsonDeserialize(builder = ArgumentsNumber.ArgumentsNumberBuilder.class)
public class ArgumentsNumber implements Arguments {

  /**
   * As a primitive int it can never be null; a decimal such as 2.5 fails ArgumentsDeserializer's
   * int check and is not routed here.
   */
  @JsonProperty(required = true)
  @JsonValue
  private final int value;

  ArgumentsNumber(int value) {
    this.value = value;
  }

  public static ArgumentsNumber.ArgumentsNumberBuilder builder() {
    return new ArgumentsNumber.ArgumentsNumberBuilder();
  }

  public int getValue() {
    return value;
  }

  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class ArgumentsNumberBuilder {

    /**
     * Defaults to 0, so a builder whose value method is never called builds an ArgumentsNumber
     * holding 0.
     */
    private int value;

    ArgumentsNumberBuilder() {
    }

    @JsonProperty(required = true)
    public ArgumentsNumber.ArgumentsNumberBuilder value(int value) {
      this.value = value;
      return this;
    }

    public ArgumentsNumber build() {
      return new ArgumentsNumber(value);
    }

    public String toString() {
      return "ArgumentsNumber.ArgumentsNumberBuilder(value=" + this.value + ")";
    }
  }
}
