package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Maintains all the {@link com.amazon.alexa.acdl.parser.model.ast.ImportDecl}
 * names in a Set. The imports must always be fully qualified; asterisk imports
 * are expected to be resolved before they are added. Example: import
 * alexa.builtin.* has to be resolved to the list of actions, types, and dialog
 * expressions in that namespace. It also has a size method to check if the
 * {@link ImportDeclTable} is empty.
 */
class ImportDeclTable {
    private Set<Name> imports;

    ImportDeclTable() {
        imports = new HashSet<>();
    }

    /**
     * Only non-null results from addImport become errors. An asterisk import throws instead, which
     * stops the rest of the list from being added.
     */
    List<CompilationError> addImports(List<ImportDecl> importDecls) {
        return importDecls.stream().map(this::addImport).filter(Objects::nonNull).collect(Collectors.toList());
    }

    CompilationError addImport(ImportDecl importDecl) {
        Name importDeclName = importDecl.getName();
        if (importDecl.isAsterisk()) {
            throw new IllegalStateException(String.format(
                    "All imports in ImportDeclTable must be fully qualified and resolved. ImportDecl %s has an asterisk.",
                    importDeclName));
        } else {
            // Adding a name that is already present leaves the set unchanged and reports no error.
            if (!imports.add(importDeclName)) {
                return null;
            }
        }
        return null;
    }

    boolean contains(Name name) {
        return !getAllMatchesForName(name).isEmpty();
    }

    /**
     * A qualified name must equal an import exactly. An unqualified name matches every import with
     * the same identifier, so imports from several namespaces can match.
     */
    List<Name> getAllMatchesForName(Name name) {
        if (name.hasNamespace()) {
            return imports.stream().filter(importName -> importName.equals(name)).collect(Collectors.toList());
        } else {
            return imports.stream().filter(importName -> importName.getIdentifier().equals(name.getIdentifier()))
                    .collect(Collectors.toList());
        }
    }

    boolean containsNameWithIdentifier(Name name) {
        return imports.stream().anyMatch(importName -> importName.getIdentifier().equals(name.getIdentifier()));
    }

    void clearImports() {
        imports.clear();
    }

    int size() {
        return imports.size();
    }
}
