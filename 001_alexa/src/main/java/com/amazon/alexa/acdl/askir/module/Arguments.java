package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.deserializer.ArgumentsDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Arguments module represents all possible Argument Expression.
 */
@JsonDeserialize(using = ArgumentsDeserializer.class)
public interface Arguments {

  /**
   * Check if an Expression is an allowed Expression type
   * @return boolean
   */
  default boolean checkIfAllowedExpression(Expression expression) {
    // Only these three Expression kinds pass. ArgumentsSet.put and ArgumentsList.add throw
    // IllegalArgumentException for any other.
    return expression instanceof Call
        || expression instanceof NameReference
        || expression instanceof PropertyReference;
  }
}
