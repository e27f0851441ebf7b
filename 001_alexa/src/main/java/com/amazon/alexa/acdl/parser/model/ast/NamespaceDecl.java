/*
 * AST node for a namespace declaration that owns one Name child. It renders as the ACDL line
 * "namespace X" followed by a newline. When the name's text equals DEFAULT_NAMESPACE it renders as
 * an empty string, so no declaration line is written.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

@Getter
public final class NamespaceDecl extends Node {

    public static final String DEFAULT_NAMESPACE = "default";

    @NonNull
    private Name name;

    @Builder
    private NamespaceDecl(Range range, @NonNull Name name) {
        super(range);
        // The cast relies on setParentNode returning the node itself. The call also adds the name
        // to this node's childNodes.
        this.name = (Name) name.setParentNode(this);
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitNamespaceDecl(this);
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        if (DEFAULT_NAMESPACE.equals(getName().toString())) {
            return "";
        }

        return "namespace " + getName().toString() + "\n";
    }
}
