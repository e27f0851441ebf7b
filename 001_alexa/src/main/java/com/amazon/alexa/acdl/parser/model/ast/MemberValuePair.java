/*
 * Represents a "key = value" node whose key is a Name and whose value is any Expression, with both
 * attached to this pair as parent. Only the value can be swapped after construction. replaceNode
 * does this through setValue, which detaches the old value first. equals and hashCode look only at
 * key and value, so the pair's own range does not affect equality, and copy builds a new pair from
 * copies of both parts.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

public final class MemberValuePair extends Node {
    @NonNull
    @Getter
    private final Name key;

    @NonNull
    @Getter
    private Expression value;

    @Builder
    private MemberValuePair(final Range range, @NonNull final Name key, @NonNull final Expression value) {
        super(range);
        this.key = (Name) key.setParentNode(this);
        this.value = (Expression) value.setParentNode(this);
    }

    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        // The match is by identity, not equals, so an equal but distinct expression is not
        // replaced. A request naming the key, or any other node, falls through to the exception.
        if (node == value) {
            if (!(newNode instanceof Expression)) {
                throw new IllegalStateException("Value can only be replaced with an expression");
            }
            setValue((Expression) newNode);
            return;
        }
        throw new IllegalStateException("No replaceable child node found");
    }

    // Detaches the previous value from this node before attaching the new one
    private void setValue(final Expression value) {
        if (this.value != null) {
            this.value.setParentNode(null);
        }
        this.value = (Expression) value.setParentNode(this);
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitMemberValuePair(this);
    }

    @Override
    public String toString() {
        return String.format("%s = %s", getKey(), getValue());
    }

    @Override
    public String toACDL(final StringFormatOptions stringFormatOptions, final String namespace,
                         final Set<String> importsSet) {
        // Both sides are rendered with the same namespace and import set, so a qualified key or
        // value is shortened by the same rules.
        return String.format(
                "%s = %s",
                getKey().toACDL(stringFormatOptions, namespace, importsSet),
                getValue().toACDL(stringFormatOptions, namespace, importsSet));
    }

    @Override
    public MemberValuePair copy() {
        // The copied key and value go through the builder, which reattaches them to the new pair.
        // A null range stays null.
        return MemberValuePair.builder()
                .key(getKey().copy())
                .value(getValue().copy())
                .range(getRange() != null ? getRange().copy() : null)
                .build();
    }

    @Override
    public boolean equals(final Object otherMemberValuePair) {
        if (!(otherMemberValuePair instanceof MemberValuePair)) {
            return false;
        }
        final MemberValuePair memberValuePair = (MemberValuePair) otherMemberValuePair;
        if(!this.getKey().equals(memberValuePair.getKey())) {
            return false;
        }
        if(!this.getValue().equals(memberValuePair.getValue())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each element is wrapped in a one-element stream and then flattened, so the array is just
        // [key, value]. Equal pairs therefore hash alike, which keeps this consistent with equals.
        return Arrays.hashCode(Stream.of(getKey(), getValue()).flatMap(Stream::of).toArray());
    }
}
