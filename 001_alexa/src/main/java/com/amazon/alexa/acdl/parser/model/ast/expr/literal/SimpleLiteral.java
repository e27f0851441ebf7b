/*
 * Stores a literal's text as a non-null string together with an optional type. toString wraps the
 * text in double quotes only when TypeUtils reports a string type. Equality and hashing use both
 * the type and the exact text.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr.literal;

import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/**
 * SimpleLiteral represents the number, characters, Strings that appear in ACDL
 * as constants.
 *
 */
public final class SimpleLiteral extends Literal {

    // The value of a simple literal is kept as a string.
    @NonNull
    @Getter
    private String value;
    
    @Builder
    private SimpleLiteral(Range range, @NonNull String value, TypeReference type) {
        super(range, type);
        this.value = value;
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitSimpleLiteral(this);
    }
    
    /*
     * Example: "name"
     */
    @Override
    public String toString() {
        // With a string type, value name prints as "name" in quotes, while an Int value 5 prints
        // as 5.
        if (TypeUtils.isStringTypeReference(getType())) {
            return String.format("\"%s\"", getValue());
        }
        return getValue();
    }
    
    @Override
    public SimpleLiteral copy() {
        // The value string is passed on as it is, while the type and range are copied when
        // present.
        return SimpleLiteral.builder()
                .value(getValue())
                .type(getType() != null ? getType().copy() : null)
                .range(getRange() != null ? getRange().copy() : null)
                .build();
    }
    
    @Override
    public boolean equals(Object otherSimpleLiteral) {
        if (!(otherSimpleLiteral instanceof SimpleLiteral)) {
            return false;
        }
        SimpleLiteral simpleLiteral = (SimpleLiteral) otherSimpleLiteral;
        // Objects.equals lets two literals without a type compare equal when their text matches.
        if (!Objects.equals(getType(), simpleLiteral.getType())) {
            return false;
        }
        
        // Text is compared exactly, so "1" and "01" are different literals even under a numeric
        // type.
        if (!getValue().equals(simpleLiteral.getValue())) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // The hash is built from the same type and value that equals compares, so equal literals
        // hash alike.
        return Arrays.hashCode(Stream.of(new Object[]{getType(), getValue()}).flatMap(Stream::of).toArray(Object[]::new));
    }
}
