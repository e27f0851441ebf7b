package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/**
 * Expression of a {@link Name}.
 * Possibly contains a resolved {@link TypeReference} holding its type.
 */
@Getter
public final class NameExpr extends Expression {

    /**
     * Variable's name.
     */
    @NonNull
    private Name name;

    /**
     * Constructor only used by the builder.
     *
     * @param range of definition.
     * @param name  of the variable.
     * @param type  of the variable.
     */
    @Builder(builderClassName = "NameExprBuilder")
    private NameExpr(final Range range, @NonNull final Name name, final TypeReference type) {
        super(range, type);
        this.setName(name);
    }

    /**
     * Sets the name of the variable represented by this NameExpr.
     *
     * @param name the name of the variable.
     */
    public void setName(@NonNull final Name name) {
        // if we already have a name, remove ourself as its parent
        if (this.name != null) {
            // Detach the previous name first so it no longer points back to this node as its
            // parent.
            this.name.setParentNode(null);
        }
        // The value returned by setParentNode is what gets stored, cast back to Name.
        this.name = (Name) name.setParentNode(this);
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitNameExpr(this);
    }

    @Override
    public String toString() {
        return this.getName().toString();
    }

    @Override
    public String toACDL(final StringFormatOptions stringFormatOptions, final String namespace, final Set<String> importsSet) {
        return this.getName().toACDL(stringFormatOptions, namespace, importsSet);
    }

    @Override
    public NameExpr copy() {
        // Children are deep-copied because the builder calls setName, which re-parents the given
        // name; sharing it would take it away from the original.
        final Name copiedName = this.getName().copy();
        final TypeReference copiedType = this.getType() != null ? this.getType().copy() : null;
        final Range copiedRange = this.getRange() != null ? this.getRange().copy() : null;

        return NameExpr.builder()
                .name(copiedName)
                .type(copiedType)
                .range(copiedRange)
                .build();
    }

    @Override
    public boolean equals(final Object otherNameExpr) {
        if (!(otherNameExpr instanceof NameExpr)) {
            return false;
        }
        NameExpr nameExpr = (NameExpr) otherNameExpr;

        // Equality covers only type and name, not range, so the same name at two source positions
        // is equal; type may be null.
        if (!Objects.equals(this.getType(), nameExpr.getType())) {
            return false;
        }

        return this.getName().equals(nameExpr.getName());
    }

    @Override
    public int hashCode() {
        // make sure to include the name in the hash
        return Arrays.hashCode(Stream.of(this.getType(), this.getName()).flatMap(Stream::of).toArray(Object[]::new));
    }

    @Override
    public void replaceNode(@NonNull final Node node, @NonNull final Node newNode) {
        // Children are matched by identity, not equals; the name is the only child, so anything
        // else throws.
        if (name == node) {
            assert newNode instanceof Name;
            this.setName((Name) newNode);
        } else {
            throw new IllegalStateException("No matching child node found");
        }
    }
}
