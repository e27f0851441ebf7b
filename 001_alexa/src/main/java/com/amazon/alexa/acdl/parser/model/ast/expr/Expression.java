package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import lombok.Getter;
import lombok.NonNull;

/*
 * Base class representing all ACDL expressions. These correspond to conditions in the if
 * statements, and right side of assignment in the assignment statements etc.
 * */
public abstract class Expression extends Node {
    @Getter
    private TypeReference type;

    protected Expression(Range range, TypeReference type) {
        super(range);

        // Null leaves the type unset. setType rejects null, so this check lets subclasses build
        // untyped expressions.
        if (type != null) {
            this.setType(type);
        }
    }

    public void setType(@NonNull TypeReference type) {
        // Attaching the type makes this expression its parent node. The field stores the node
        // returned by setParentNode.
        this.type = (TypeReference) type.setParentNode(this);
    }

    @Override
    public Expression copy() {
        // Any subclass that does not override copy() throws here, so copying a tree needs every
        // node type in it to override.
        throw new UnsupportedOperationException(String.format("Copy method is not implemented for %s", this.getClass()));
    }
    
    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitExpression(this);
    }
}
