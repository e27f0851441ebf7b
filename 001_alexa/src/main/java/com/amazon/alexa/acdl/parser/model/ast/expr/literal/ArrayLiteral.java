/*
 * Models an array literal as an AST node whose element literals sit in a NodeList owned by this
 * node. Elements come from the builder or the add methods, which append them in order. The node
 * can print itself back as bracketed, comma-separated text, dispatch to a visitor, and make a deep
 * copy.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr.literal;

import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.NonNull;

/**
 * This type represents the Array Literal in an ACDL file.
 *
 * <p>Examples: [true, "str1", "str2"] [1, "str1", true] [[true, false], [false]] [] (empty array
 * literal as parameter of a function)
 */
public final class ArrayLiteral extends Literal {

  /**
   * Field initializers run right after the super call, so this list already exists when the
   * constructor body adds the builder's values.
   */
  @NonNull private final NodeList<Literal> values = new NodeList<>(this);

  @Builder
  private ArrayLiteral(final Range range, final List<Literal> values, final TypeReference type) {

    super(range, type);
    // A null list from the builder leaves the array empty instead of failing.
    if (values != null) {
      addLiterals(values);
    }
  }

  public ArrayLiteral addLiterals(@NonNull final List<Literal> values) {

    values.forEach(this::addLiteral);
    return this;
  }

  public ArrayLiteral addLiteral(@NonNull final Literal value) {

    values.add(value);
    return this;
  }

  public List<Literal> getValues() {

    return values.getInnerList();
  }

  @Override
  public <T> T acceptVisitor(final INodeVisitor<T> visitor) {

    return visitor.visitArrayLiteral(this);
  }

  @Override
  public String toString() {

    if (getValues().isEmpty()) {
      return "[]";
    }
    // Each element's own toString is joined with a comma and space, then wrapped in brackets.
    final String arrayLiteralString =
        getValues().stream().map(Node::toString).collect(Collectors.joining(", "));
    return String.format("[%s]", arrayLiteralString);
  }

  @Override
  public ArrayLiteral copy() {

    // Elements and type are deep-copied, but no range is passed, so the copy has no range.
    return ArrayLiteral.builder()
        .values(getValues().stream().map(Literal::copy).collect(Collectors.toList()))
        .type(getType() != null ? getType().copy() : null)
        .build();
  }
}
