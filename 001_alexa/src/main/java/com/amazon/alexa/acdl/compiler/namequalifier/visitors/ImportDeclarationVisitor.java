/*
 * Handles a unit's namespace declaration and its imports, and registers the imported names in the
 * compilation state. The namespace is checked against reserved prefixes and then imports all of
 * its own declarations. A wildcard import pulls in every declaration of the named namespace, while
 * a single import is looked up before it is added. Creating a visitor clears any imports the state
 * already holds.
 */
package com.amazon.alexa.acdl.compiler.namequalifier.visitors;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.namequalifier.ImportDeclUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.LookupResult;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportDeclarationVisitor extends BaseNodeVisitor<List<CompilationError>> {

    /**
     * The trailing dot means that only namespaces with a further segment after this prefix are
     * rejected.
     */
    private static final List<String> RESERVED_NAMESPACE_PREFIXES = Collections.singletonList("AMAZON.");

    private CompilationState compilationState;

    public ImportDeclarationVisitor(CompilationState compilationState) {
        this.compilationState = compilationState;
        compilationState.clearImports();
    }

    @Override
    public List<CompilationError> visitNamespaceDecl(NamespaceDecl namespaceDecl) {
        List<CompilationError> compilationErrors = new ArrayList<>();
        String namespaceName = namespaceDecl.getName().toString();
        for (String reservedPrefix : RESERVED_NAMESPACE_PREFIXES) {
            if (namespaceName.startsWith(reservedPrefix)) {
                compilationErrors.add(
                        CompilationError.builder()
                                .errorCode(ErrorCode.INVALID_NAMESPACE)
                                .attributeMap(ImmutableMap.of(
                                        ErrorAttribute.NAME, reservedPrefix,
                                        ErrorAttribute.NAMESPACE_NAME, namespaceName)
                                ).build()
                );
                // It returns at the first matching prefix, so the current namespace is not set and
                // none of its declarations are imported.
                return compilationErrors;
            }
        }
        // The current namespace is set before its own declarations are imported, so later
        // unqualified lookups can use it.
        compilationState.setCurrentNamespace(namespaceDecl.getName());
        List<ImportDecl> declarationsInCurrentNamespace = ImportDeclUtil.collectDeclarations(namespaceDecl.getName(), compilationState);
        return compilationState.addImports(declarationsInCurrentNamespace);
    }

    @Override
    public List<CompilationError> visitImportDecl(ImportDecl importDecl) {
        List<CompilationError> errors = new ArrayList<>();
        if (importDecl.isAsterisk()) {
            List<ImportDecl> declarationsInNamespace = ImportDeclUtil.collectDeclarations(importDecl.getName(), compilationState);
            // An empty wildcard namespace is reported as undefined, yet addImports is still called
            // with the empty list.
            if (declarationsInNamespace.isEmpty()) {
                errors.add(ErrorUtil.createError(ErrorCode.UNDEFINED_IMPORT_DEFINITION,
                        ErrorAttribute.IMPORT_NAME, importDecl.toString(), importDecl.getRange()));
            }
            errors.addAll(compilationState.addImports(declarationsInNamespace));
        } else {
            // A bare name such as Foo is rewritten in place to default.Foo before the lookup, so
            // the import node itself changes.
            if (!importDecl.getName().hasNamespace()) {
                importDecl.getName().setQualifier("default");
            }
            LookupResult lookupResult = compilationState.lookupImport(importDecl.getName());
            // The import is added only when the lookup produced no errors; a null from addImport
            // means it was accepted.
            if (!lookupResult.getCompilationErrors().isEmpty()) {
                errors.addAll(lookupResult.getCompilationErrors());
            } else {
                CompilationError error = compilationState.addImport(importDecl);
                if (error != null) {
                    errors.add(error);
                }
            }
        }
        return errors;
    }
}
