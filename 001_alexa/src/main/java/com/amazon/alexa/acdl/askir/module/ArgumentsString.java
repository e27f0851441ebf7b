/*
 * String literal argument produced by ArgumentsDeserializer for every textual node and written
 * back as a bare JSON string because its value carries @JsonValue.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/***
 * ArgumentsString for ArgumentList deserialize if the value is a primitive type.
 */
@JsonDeserialize(builder = ArgumentsString.ArgumentsStringBuilder.class)
public class ArgumentsString implements Arguments {

  /**
   * ArgumentsDeserializer checks textual nodes before the null case, so the JSON string "null"
   * lands here as text rather than becoming ArgumentsNull.
   */
  @JsonProperty(required = true)
  @JsonValue
  private final String value;

  ArgumentsString(String value) {
    this.value = value;
  }

  public static ArgumentsString.ArgumentsStringBuilder builder() {
    return new ArgumentsString.ArgumentsStringBuilder();
  }

  public String getValue() {
    return value;
  }

  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class ArgumentsStringBuilder {

    /**
     * Stays null if value is never called, and build then stores null.
     */
    private String value;

    ArgumentsStringBuilder() {
    }

    @JsonProperty(required = true)
    public ArgumentsString.ArgumentsStringBuilder value(String value) {
      this.value = value;
      return this;
    }

    public ArgumentsString build() {
      return new ArgumentsString(value);
    }

    public String toString() {
      return "ArgumentsString.ArgumentsStringBuilder(value=" + this.value + ")";
    }
  }
}
