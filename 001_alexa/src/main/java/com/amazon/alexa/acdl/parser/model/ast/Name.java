/*
 * Represents a possibly qualified identifier: an identifier plus an optional dotted qualifier,
 * each checked against a regular expression on every construction and set. The string constructors
 * split a full name at its last dot. toString joins the two parts again, and equals and hashCode
 * compare only that string, so range and parent never matter. toACDL shortens a name to its bare
 * identifier when it is unqualified, when its qualifier equals the current namespace, or when it
 * is covered by the import set. Otherwise it prints the full name with a leading "default."
 * removed.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.ToACDLUtils;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Optional;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

public final class Name extends Node {
    @NonNull
    @Getter
    private String identifier;

    private String qualifier;

    /**
     * The first character must be a letter, underscore or dollar sign, followed by those or
     * digits. So "_x1" passes, while "1x" and the empty string fail.
     */
    private static final String identifierPattern = "^[a-zA-Z_\\$][a-zA-Z\\$0-9_]*$";

    /**
     * Requires one or more identifiers joined by single dots. So "a.b.C" passes, while "a..b",
     * ".a" and "a." fail.
     */
    private static final String qualifiedPattern = "^([a-zA-Z_\\$][a-zA-Z\\$0-9_]*)"
            + "(\\.([a-zA-Z_\\$][a-zA-Z\\$0-9_]*))*$";

    @Builder
    private Name(final Range range, @NonNull final String identifier, final String qualifier) {
        super(range);

        if (!identifier.matches(identifierPattern)) {
            throw new IllegalArgumentException("Invalid name: " + identifier);
        }
        if (qualifier != null && !qualifier.matches(qualifiedPattern)) {
            throw new IllegalArgumentException("Invalid name: " + qualifier);
        }

        this.identifier = identifier;
        this.qualifier = qualifier;
    }

    public Name(@NonNull final String qualifiedName) {
        super(null);
        if (!qualifiedName.matches(qualifiedPattern)) {
            throw new IllegalArgumentException("Invalid name: " + qualifiedName);
        }

        // "a.b.C" yields qualifier "a.b" and identifier "C", while "C" leaves the qualifier null.
        // The pattern check above guarantees that neither part is empty.
        final int lastDot = qualifiedName.lastIndexOf('.');
        if (lastDot == -1) {
            identifier = qualifiedName;
        } else {
            identifier = qualifiedName.substring(lastDot + 1);
            qualifier = qualifiedName.substring(0, lastDot);
        }
    }

    public Name(final Range range, @NonNull final String qualifiedName) {
        super(range);
        if (!qualifiedName.matches(qualifiedPattern)) {
            throw new IllegalArgumentException("Invalid name: " + qualifiedName);
        }

        final int lastDot = qualifiedName.lastIndexOf('.');
        if (lastDot == -1) {
            identifier = qualifiedName;
        } else {
            identifier = qualifiedName.substring(lastDot + 1);
            qualifier = qualifiedName.substring(0, lastDot);
        }
    }

    /**
     * Null is rejected, so this setter cannot turn a qualified name back into an unqualified one.
     */
    public void setQualifier(@NonNull final String qualifier) {
        if (!qualifier.matches(qualifiedPattern)) {
            throw new IllegalArgumentException("Invalid name: " + qualifier);
        }
        this.qualifier = qualifier;
    }

    public void setIdentifier(@NonNull final String identifier) {
        if (!identifier.matches(identifierPattern)) {
            throw new IllegalArgumentException("Invalid name: " + identifier);
        }
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        if (qualifier != null) {
            return String.format("%s.%s", qualifier, identifier);
        }
        return identifier;
    }

    @Override
    public String toACDL(final StringFormatOptions stringFormatOptions, final String namespace,
                         final Set<String> importsSet) {
        // With namespace "com.x", the name "com.x.T" prints "T". The name "default.util.T", when
        // not imported, prints "util.T". A name whose qualifier is exactly "default" prints only
        // its identifier, because the pattern strips "default." from the joined string.
        if(qualifier != null && !qualifier.equals(namespace)) {
            if(!ToACDLUtils.isNameImported(importsSet, String.format("%s.%s", qualifier, identifier))) {
                return String.format("%s.%s", qualifier, identifier).replaceAll("^default\\.", "");
            }
        }
        return identifier;
    }

    public Optional<String> getQualifier() {
        return Optional.ofNullable(qualifier);
    }

    public boolean hasNamespace() {
        return qualifier != null;
    }

    @Override
    public boolean equals(final Object otherName) {
        if (!(otherName instanceof Name)) {
            return false;
        }
        final Name name = (Name) otherName;
        // A Name built from "a.B" and one built with qualifier "a" and identifier "B" are equal,
        // whatever their ranges.
        return toString().equals(name.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public Name copy() {
        // Rebuilding through the builder revalidates both parts and gives the copy its own range
        // copy, or null when there is none.
        return Name.builder()
                .identifier(identifier)
                .qualifier(qualifier)
                .range(getRange() != null ? getRange().copy() : null)
                .build();
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitName(this);
    }
}
