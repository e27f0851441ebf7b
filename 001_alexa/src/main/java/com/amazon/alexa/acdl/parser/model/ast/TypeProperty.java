/*
 * Represents one property of a type declaration: a name, a type reference and an optional flag
 * that can be changed after construction. Both renderers print "optional " when the flag is set,
 * then the type and then the name. They differ only in how the type is rendered.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Represents a property in a type declaration.
 */
public final class TypeProperty extends Node {
    @Getter
    @NonNull
    private final Name propertyName;
    @Getter
    @NonNull
    private final TypeReference propertyType;
    /**
     * This flag is mutable, and TypeDecl's required and optional property lists read it each time
     * they are built, so changing it moves the property between those lists.
     */
    @Getter
    @Setter
    private boolean isOptional;

    @Builder
    private TypeProperty(
            Range range, @NonNull Name propertyName, @NonNull TypeReference propertyType, boolean isOptional) {
        super(range);
        // Both children are made children of this property so a tree walk from them can reach it.
        this.propertyName = (Name) propertyName.setParentNode(this);
        this.propertyType = (TypeReference) propertyType.setParentNode(this);
        this.isOptional = isOptional;
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitTypeProperty(this);
    }

    @Override
    public String toString(StringFormatOptions formatOpts) {
        StringBuilder sb = new StringBuilder();
        if (this.isOptional) {
            sb.append("optional ");
        }
        // The type uses its own toString, so a "default" namespace on it is left out.
        sb.append(this.propertyType.toString(formatOpts));
        sb.append(' ');
        sb.append(this.propertyName.toString());
        return sb.toString();
    }

    @Override
    public String toACDL(StringFormatOptions formatOpts, String namespace, Set<String> importsSet) {
        StringBuilder sb = new StringBuilder();
        if (this.isOptional) {
            sb.append("optional ");
        }
        sb.append(this.propertyType.toACDL(formatOpts, namespace, importsSet));
        sb.append(' ');
        // The name is printed with toString in both renderers, so namespace trimming applies only
        // to the type. For example, an optional property count of type Int gives "optional Int
        // count".
        sb.append(this.propertyName.toString());
        return sb.toString();
    }
}
