/*
 * Turns the symbols that the compilation state lists under a namespace into synthetic import
 * declarations, so that a namespace or a wildcard import can be registered one name at a time.
 */
package com.amazon.alexa.acdl.compiler.namequalifier;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.LookupResultNode;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;

import java.util.List;
import java.util.stream.Collectors;

public final class ImportDeclUtil {
    private ImportDeclUtil() {
    }

    /**
     * Yields an empty list when the namespace lookup finds nothing, and callers treat that as an
     * undefined wildcard import.
     */
    public static List<ImportDecl> collectDeclarations(Name namespace, CompilationState compilationState) {
        return compilationState.lookupByNamespace(namespace.toString())
                .stream()
                .map(LookupResultNode::getName)
                .map(name -> createImportDeclFromName(name.toString()))
                .collect(Collectors.toList());
    }

    private static ImportDecl createImportDeclFromName(String name) {
        return ImportDecl.builder().name(new Name(name)).build();
    }
}
