package com.amazon.alexa.acdl.askir.deserializer;

import com.amazon.alexa.acdl.askir.module.Arguments;
import com.amazon.alexa.acdl.askir.module.ArgumentsBoolean;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsNull;
import com.amazon.alexa.acdl.askir.module.ArgumentsNumber;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.ArgumentsString;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * KIR ArgumentsDeserializer, to deserialize KIR Arguments (ArgumentsSet, ArgumentsList, Literal)
 */
public class ArgumentsDeserializer extends StdDeserializer<Arguments> {

  public ArgumentsDeserializer() {
    this(null);
  }

  public ArgumentsDeserializer(Class<?> vc) {
    super(vc);
  }

  @Override
  public Arguments deserialize(JsonParser jp, DeserializationContext ctxt)
      throws IOException {
    JsonNode node = jp.getCodec().readTree(jp);
    // A fresh mapper is used, so the calling mapper's settings are not applied to the nested
    // Expression conversions below.
    ObjectMapper mapper = new ObjectMapper();
    // Deserialize if the arguments is a Literal Type
    if (node.isInt()) {
      return ArgumentsNumber.builder().value(node.asInt()).build();
    } else if (node.isBoolean()) {
      return ArgumentsBoolean.builder().value(Boolean.parseBoolean(node.asText())).build();
    } else if (node.isTextual()) {
      return ArgumentsString.builder().value(node.asText()).build();
    } else if ("null".equals(node.asText())) {
      return ArgumentsNull.builder().build();
    }
    // Arguments format is a Map or List if code reached here.
    // The following will convert Map to ArgumentsSet and List of Expression to ArgumentsList
    ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
    ArgumentsList argumentsList = ArgumentsList.builder().build();
    // A JSON array fails the Map conversion and falls through to the List attempt. An object with
    // a value that ArgumentsSet.put rejects also falls through, and ends in the invalid-format
    // error.
    try {
      // Deserialize
      Map<String, Expression> result = mapper
          .convertValue(node, new TypeReference<Map<String, Expression>>() {
          });
      // ArgumentsSet has decoration on the put method, so can only used put to set argumentsSet
      for (Map.Entry<String, Expression> entry : result.entrySet()) {
        argumentsSet.put(entry.getKey(), entry.getValue());
      }
    } catch (Exception ex) {
      try {
        // Deserialize
        List<Expression> list = mapper
            .convertValue(node, new TypeReference<List<Expression>>() {
            });
        argumentsList.addAll(list);
      } catch (Exception e) {
        throw new IllegalArgumentException("Call arguments format is invalid");
      }
    }
    // An empty JSON array leaves both collections empty, so it comes back as an empty
    // ArgumentsSet.
    return argumentsList.size() > 0 ? argumentsList : argumentsSet;
  }
}
