/*
 * Represents one import declaration as a Name plus a wildcard flag. toString gives the dotted form
 * that CompilationUnit uses as the key in its import set, while toACDL renders a whole source
 * line. For example, name "a.b" with the flag set gives "a.b.*" from toString and "import a.b.*\n"
 * from toACDL.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

public final class ImportDecl extends Node {
    @NonNull
    @Getter
    private Name name;
    /**
     * When true, ".*" is appended in both string forms.
     */
    @Getter
    private boolean isAsterisk;

    @Builder
    private ImportDecl(final Range range, @NonNull final Name name, final boolean isAsterisk) {
        super(range);
        this.name = (Name) name.setParentNode(this);
        this.isAsterisk = isAsterisk;
    }

    @Override
    public String toString() {
        if(isAsterisk) {
            return getName().toString() + ".*";
        }
        return getName().toString();
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitImportDecl(this);
    }

    @Override
    public String toACDL(final StringFormatOptions stringFormatOptions, final String namespace,
                         final Set<String> importsSet) {
        if(isAsterisk) {
            return "import " + getName().toString() + ".*\n";
        }
        return "import " + getName().toString() + "\n";
    }
}
