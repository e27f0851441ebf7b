/*
 * Name-to-expression map of call arguments that is itself an Arguments value; its put override
 * accepts only calls, name references and property references.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.HashMap;

/**
 * ArgumentSet module represents the Arguments for Call and is a collection of Arguments in a Map
 * format.
 */
@JsonDeserialize(builder = ArgumentsSet.ArgumentsSetBuilder.class)
public class ArgumentsSet extends HashMap<String, Expression> implements Arguments {

  @Override
  public Expression put(String name, Expression argumentExpression) {
    // A repeated name replaces the earlier entry, and put returns the old expression; for example,
    // putting "x" twice returns the first one. A rejected value throws without changing the map.
    if (checkIfAllowedExpression(argumentExpression)) {
      return super.put(name, argumentExpression);
    }
    throw new IllegalArgumentException(
        String.format(
            "Invalid expressions, %s: argument expressions only allows Literal, Call, NameReference or PropertyReference Expression.", argumentExpression.getClass().getName()));
  }

  ArgumentsSet() {
  }

  public static ArgumentsSet.ArgumentsSetBuilder builder() {
    return new ArgumentsSet.ArgumentsSetBuilder();
  }

  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class ArgumentsSetBuilder {

    ArgumentsSetBuilder() {
    }

    public ArgumentsSet build() {
      return new ArgumentsSet();
    }

    public String toString() {
      return "ArgumentsSet.ArgumentsSetBuilder()";
    }
  }
}
