package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.deserializer.ExpressionDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Uses a custom deserializer.
 */
@JsonDeserialize(using = ExpressionDeserializer.class)
public interface Expression {
}
