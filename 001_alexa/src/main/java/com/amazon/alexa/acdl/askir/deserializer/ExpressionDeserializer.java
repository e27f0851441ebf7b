/*
 * Turns a JSON tree into a concrete Expression object by reading its "kind" field and building the
 * matching type field by field with that type's builder. Nested values are converted with a shared
 * ObjectMapper, so lists, type references, arguments and child expressions go to whatever
 * deserializers those target types declare; Arguments, for example, goes through
 * ArgumentsDeserializer. Any failure inside the switch, including a missing field, surfaces as a
 * RuntimeException whose message carries the whole input node.
 */
package com.amazon.alexa.acdl.askir.deserializer;

import com.amazon.alexa.acdl.askir.module.ActionDeclaration;
import com.amazon.alexa.acdl.askir.module.ArgumentDeclaration;
import com.amazon.alexa.acdl.askir.module.Arguments;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Condition;
import com.amazon.alexa.acdl.askir.module.DialogDeclaration;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.GenericArgumentDeclaration;
import com.amazon.alexa.acdl.askir.module.NameDeclaration;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.module.PropertyReference;
import com.amazon.alexa.acdl.askir.module.QualifiedNameDeclaration;
import com.amazon.alexa.acdl.askir.module.Sample;
import com.amazon.alexa.acdl.askir.module.TypeDeclaration;
import com.amazon.alexa.acdl.askir.module.TypeProp;
import com.amazon.alexa.acdl.askir.module.TypeReference;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;

/**
 * ExpressionDeserializer for deserializing all Expressions by kind.
 */
public class ExpressionDeserializer extends StdDeserializer<Expression> {

  /**
   * A plain mapper rather than the caller's configured one, so nested conversions use Jackson
   * defaults plus the annotations on the target classes; the same instance is reused for every
   * call.
   */
  private final ObjectMapper mapper = new ObjectMapper();

  public ExpressionDeserializer() {
    this(null);
  }

  public ExpressionDeserializer(Class<?> vc) {
    super(vc);
  }

  @Override
  public Expression deserialize(JsonParser jp, DeserializationContext ctxt)
      throws IOException {
    // Reads the whole current value as a tree so the "kind" discriminator can be inspected before
    // any field is bound, wherever it appears in the JSON object.
    JsonNode node = jp.getCodec().readTree(jp);
    try {
      // A node with no "kind" key gives null here, and the resulting NullPointerException is
      // caught below; each branch reads "name" with asText, so a missing name fails the same way.
      // Optional fields such as genericArguments go through convertValue, which returns null for
      // an absent node, so the built field is simply null.
      switch (node.get("kind").asText()) {
        case "ActionDeclaration":
          // ActionDeclaration's constructor also rejects names longer than
          // ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH, and that exception ends in the catch below
          // as well.
          return ActionDeclaration.builder()
              .name(node.get("name").asText())
              .genericArguments(mapper.convertValue(node.get("genericArguments"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<GenericArgumentDeclaration>>() {
                  }))
              .arguments(mapper.convertValue(node.get("arguments"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<ArgumentDeclaration>>() {
                  }))
              .returnType(mapper.convertValue(node.get("returnType"),
                  com.amazon.alexa.acdl.askir.module.TypeReference.class))
              .build();
        case "TypeDeclaration":
          return TypeDeclaration.builder()
              .name(node.get("name").asText())
              .extensions(mapper.convertValue(node.get("extensions"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<com.amazon.alexa.acdl.askir.module.TypeReference>>() {
                  }))
              .properties(mapper.convertValue(node.get("properties"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<TypeProp>>() {
                  }))
              .genericArguments(mapper.convertValue(node.get("genericArguments"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<GenericArgumentDeclaration>>() {
                  }))
              .build();
        case "NameDeclaration":
          return NameDeclaration.builder()
              .expression(mapper.convertValue(node.get("expression"), Expression.class))
              .name(node.get("name").asText())
              .type(mapper.convertValue(node.get("type"),
                  com.amazon.alexa.acdl.askir.module.TypeReference.class))
              .build();
        case "DialogDeclaration":
          return DialogDeclaration.builder()
              .name(node.get("name").asText())
              .arguments(mapper.convertValue(node.get("arguments"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<ArgumentDeclaration>>() {
                  }))
              .genericArguments(mapper.convertValue(node.get("genericArguments"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<GenericArgumentDeclaration>>() {
                  }))
              .returnType(mapper.convertValue(node.get("returnType"),
                  com.amazon.alexa.acdl.askir.module.TypeReference.class))
              .samples(mapper.convertValue(node.get("samples"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<Sample>>() {
                  }))
              .build();
        // A Call's arguments are converted as the Arguments interface, whose annotation sends them
        // to ArgumentsDeserializer: an int, boolean or string becomes a literal, an object becomes
        // an ArgumentsSet and an array becomes an ArgumentsList. For example
        // {"kind":"Call","name":"f","arguments":{"x":{...}}} yields an ArgumentsSet keyed by x.
        case "Call":
          return Call.builder()
              .genericArguments(mapper.convertValue(node.get("genericArguments"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<com.amazon.alexa.acdl.askir.module.TypeReference>>() {
                  }))
              .arguments(mapper.convertValue(node.get("arguments"),
                  Arguments.class))
              .type(mapper.convertValue(node.get("type"),
                  com.amazon.alexa.acdl.askir.module.TypeReference.class))
              .name(node.get("name").asText())
              .build();
        // The JSON key is "else" but the value goes through elseExpr because else is a Java
        // keyword; then and else each hold a list of expressions, while when holds a single one.
        case "Condition":
          return Condition.builder()
              .when(mapper.convertValue(node.get("when"), Expression.class))
              .elseExpr(mapper.convertValue(node.get("else"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<Expression>>() {
                  }))
              .then(mapper.convertValue(node.get("then"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<Expression>>() {
                  }))
              .build();
        case "Sample":
          return Sample.builder()
              .expressions(mapper.convertValue(node.get("expressions"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<Expression>>() {
                  }))
              .build();
        // This module class and Jackson's TypeReference both appear in this method, so the names
        // are spelled out in full; arguments nest further TypeReference values for generic types.
        case "TypeReference":
          return com.amazon.alexa.acdl.askir.module.TypeReference.builder()
              .name(node.get("name").asText())
              .arguments(mapper.convertValue(node.get("arguments"),
                  new com.fasterxml.jackson.core.type.TypeReference<List<com.amazon.alexa.acdl.askir.module.TypeReference>>() {
                  }))
              .build();
        // Same field layout as NameDeclaration: a name, an optional nested expression converted
        // recursively, and an optional type.
        case "QualifiedNameDeclaration":
          return QualifiedNameDeclaration.builder()
              .expression(mapper.convertValue(node.get("expression"), Expression.class))
              .name(node.get("name").asText())
              .type(mapper.convertValue(node.get("type"),
                  com.amazon.alexa.acdl.askir.module.TypeReference.class))
              .build();
        // The nested expression is converted recursively through Expression, like every other
        // Expression-typed field in this switch.
        case "PropertyReference":
          return PropertyReference.builder()
              .expression(mapper.convertValue(node.get("expression"), Expression.class))
              .name(node.get("name").asText())
              .type(mapper.convertValue(node.get("type"),
                  com.amazon.alexa.acdl.askir.module.TypeReference.class))
              .build();
        // Unlike the declaration and property cases, a NameReference carries no nested expression,
        // only a name and an optional type.
        case "NameReference":
          return NameReference.builder()
              .name(node.get("name").asText())
              .type(mapper.convertValue(node.get("type"),
                  com.amazon.alexa.acdl.askir.module.TypeReference.class))
              .build();
        // Reached for any kind string outside the eleven handled above, such as an empty string.
        default:
          throw new RuntimeException("Unidentified expression string: " + node);
      }
    } catch (Exception e) {
      // Any exception from the branches above, such as a NullPointerException from a missing name,
      // is turned into this RuntimeException with the node's JSON text in the message.
      throw new RuntimeException("Error occurred while deserializing the expression string: " + node);
    }
  }
}
