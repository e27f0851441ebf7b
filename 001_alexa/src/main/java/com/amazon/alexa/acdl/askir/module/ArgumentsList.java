/*
 * Ordered list of argument expressions that is itself an Arguments value; the overridden add
 * limits single appends to calls, name references and property references.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;

/**
 * ArgumentsList module represents the Arguments for Call and is a collection of Arguments
 */
@JsonDeserialize(builder = ArgumentsList.ArgumentsListBuilder.class)
public class ArgumentsList extends ArrayList<Expression> implements Arguments{

  @Override
  public boolean add(Expression argumentExpression) {
    // For example, adding a NameReference succeeds and returns true, while adding a
    // TypeDeclaration throws. A null argument fails the instanceof test, and getClass then throws
    // NullPointerException while the message is built.
    if (checkIfAllowedExpression(argumentExpression)) {
      return super.add(argumentExpression);
    }
    throw new IllegalArgumentException(
          String.format("Invalid expressions, %s: argument expressions only allows Literal, Call, NameReference or "
                  + "PropertyReference Expression.", argumentExpression.getClass().getName()));
  }

  ArgumentsList() {
  }

  public static ArgumentsList.ArgumentsListBuilder builder() {
    return new ArgumentsList.ArgumentsListBuilder();
  }

  @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
  public static class ArgumentsListBuilder {

    ArgumentsListBuilder() {
    }

    public ArgumentsList build() {
      return new ArgumentsList();
    }

    public String toString() {
      return "ArgumentsList.ArgumentsListBuilder()";
    }
  }
}
