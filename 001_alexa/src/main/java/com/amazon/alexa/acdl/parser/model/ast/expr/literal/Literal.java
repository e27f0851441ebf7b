package com.amazon.alexa.acdl.parser.model.ast.expr.literal;

import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.commons.Range;

/**
 * A literal appears in code as a constant. For example:
 * <ul>
 *     <li>1, 9, 123456</li>
 *     <li>true</li>
 *     <li>'new york city'</li>
 *     <li>{one: 'one', two: 'two', three: 'tree'}</li>
 * </ul>
 *
 */
public abstract class Literal extends Expression {

  protected Literal(Range range, TypeReference type) {
    super(range, type);
  }
    
   /**
    * Creates a deep copy of the literal. Subclasses that support copying override this;
    * the base implementation throws an UnsupportedOperationException.
    */
    @Override
    public Literal copy() {
        throw new UnsupportedOperationException(String.format("Copy method is not implemented for %s", this.getClass()));
    }
}
