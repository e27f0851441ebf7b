/*
 * Models one parsed ACDL source file as a tree node that holds a namespace plus lists of imports,
 * dialogs, name initializations, actions, types and callable expressions. The builder constructor
 * attaches the namespace, creates every collection empty, and feeds each non-null list argument
 * through the matching add method, so a missing list simply leaves its collection empty.
 * removeChildNode picks the collection to remove from by runtime type. toACDL turns the tree back
 * into source text. It builds one shared import set and hands that same set to every section
 * renderer, then joins the sections in a fixed order.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.ToACDLUtils;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public final class CompilationUnit extends Node {
    /**
     * Not set by the constructor, so it stays null until setFilePath is called.
     */
    @Setter
    @Getter
    private String filePath;
    @NonNull
    @Getter
    private final NamespaceDecl namespace;
    @NonNull
    private final NodeList<ImportDecl> imports;
    @NonNull
    private final NodeList<DialogExpr> dialogExprs;
    @NonNull
    private final NodeList<NameInitializationExpr> names;
    @NonNull
    private final NodeList<ActionDecl> actions;
    private final NodeList<TypeDecl> types;
    private final NodeList<CallableExpr> callableExprs;
    /**
     * Defaults to false when the builder call omits it.
     */
    @Getter
    private final boolean internal;

    /**
     * The namespace is required, while any list argument may be null. List elements are not stored
     * as given: each one is added individually, in list order, to a NodeList created with this
     * unit.
     */
    @Builder
    private CompilationUnit(final Range range, @NonNull final NamespaceDecl namespace,
                            final List<ImportDecl> imports, final List<DialogExpr> dialogExprs,
                            final List<NameInitializationExpr> names, final List<ActionDecl> actions,
                            final List<TypeDecl> types, final List<CallableExpr> callableExprs, final boolean internal) {
        super(range);
        // setParentNode returns a Node, so its result is cast back before being stored as the
        // namespace.
        this.namespace = (NamespaceDecl) namespace.setParentNode(this);
        this.imports = new NodeList<>(this);
        if (imports != null) {
            addImports(imports);
        }
        this.dialogExprs = new NodeList<>(this);
        if (dialogExprs != null) {
            addDialogExprs(dialogExprs);
        }
        this.names = new NodeList<>(this);
        if (names != null) {
            addNames(names);
        }
        this.actions = new NodeList<>(this);
        if (actions != null) {
            addActions(actions);
        }
        this.types = new NodeList<>(this);
        if (types != null) {
            addTypes(types);
        }
        this.callableExprs = new NodeList<>(this);
        if (callableExprs != null) {
            addCallableExprs(callableExprs);
        }
        this.internal = internal;
    }

    /**
     * Each add method returns this so calls can be chained, and each bulk variant requires a
     * non-null list.
     */
    public CompilationUnit addImports(@NonNull final List<ImportDecl> imports) {
        imports.forEach(this::addImport);
        return this;
    }

    public CompilationUnit addImport(@NonNull final ImportDecl importDecl) {
        imports.add(importDecl);
        return this;
    }

    public CompilationUnit addDialogExprs(@NonNull final List<DialogExpr> dialogExprs) {
        dialogExprs.forEach(this::addDialogExpr);
        return this;
    }

    public CompilationUnit addDialogExpr(@NonNull final DialogExpr dialogExpr) {
        dialogExprs.add(dialogExpr);
        return this;
    }

    public CompilationUnit addNames(@NonNull final List<NameInitializationExpr> nameDefs) {
        nameDefs.forEach(this::addName);
        return this;
    }

    public CompilationUnit addName(@NonNull final NameInitializationExpr nameDef) {
        names.add(nameDef);
        return this;
    }

    public CompilationUnit addActions(@NonNull final List<ActionDecl> actionDecls) {
        actionDecls.forEach(this::addAction);
        return this;
    }

    public CompilationUnit addAction(@NonNull final ActionDecl actionDecl) {
        actions.add(actionDecl);
        return this;
    }

    public CompilationUnit addTypes(@NonNull final List<TypeDecl> typeDecls) {
        typeDecls.forEach(this::addType);
        return this;
    }

    public CompilationUnit addType(@NonNull final TypeDecl typeDecl) {
        types.add(typeDecl);
        return this;
    }

    public CompilationUnit addCallableExprs(@NonNull final List<CallableExpr> callableExprs) {
        callableExprs.forEach(this::addCallableExpr);
        return this;
    }

    public CompilationUnit addCallableExpr(@NonNull final CallableExpr callableExpr) {
        callableExprs.add(callableExpr);
        return this;
    }

    /**
     * Returns the list held inside the NodeList rather than the NodeList itself.
     */
    public List<ImportDecl> getImports() {
        return imports.getInnerList();
    }

    public List<DialogExpr> getDialogExprs() {
        return dialogExprs.getInnerList();
    }

    public List<NameInitializationExpr> getNames() {
        return names.getInnerList();
    }

    public List<ActionDecl> getActions() {
        return actions.getInnerList();
    }

    public List<TypeDecl> getTypes() {
        return types.getInnerList();
    }

    public List<CallableExpr> getCallableExprs() {
        return callableExprs.getInnerList();
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitCompilationUnit(this);
    }

    /**
     * The collection is chosen by the node's runtime type, checked in this order, so the first
     * matching branch wins. A node of any other type is ignored without error.
     */
    @Override
    public void removeChildNode(@NonNull final Node node) {
        if(node instanceof NameInitializationExpr) {
            names.removeNode(node);
        } else if(node instanceof ImportDecl) {
            imports.removeNode(node);
        } else if(node instanceof TypeDecl) {
            types.removeNode(node);
        } else if(node instanceof ActionDecl) {
            actions.removeNode(node);
        } else if(node instanceof DialogExpr) {
            dialogExprs.removeNode(node);
        } else if (node instanceof CallableExpr) {
            callableExprs.removeNode(node);
        }
    }

    public String toACDL() {
        String namespace = getNamespace().getName().toString();
        // The set starts from each import's toString form, so "a.b" and "a.b.*" stay separate
        // entries and exact duplicates collapse. Slot types required by the type declarations are
        // then added to it.
        Set<String> importsSet = getImports().stream().map(ImportDecl::toString).collect(Collectors.toSet());
        importsSet.addAll(ToACDLUtils.getSlotTypesToBeImported(getTypes()));
        // The type section is rendered before the text is joined. The same namespace string and
        // importsSet instance go to every section helper.
        String typeString = ToACDLUtils.createACDLType(getTypes(), namespace, importsSet);
        // The sections always appear in this order: namespace, imports, types, actions, utterance
        // sets built from names, and dialogs.
        String acdl =
                suffixWithNewLine(ToACDLUtils.createACDLNamespace(getNamespace())) +
                        suffixWithNewLine(ToACDLUtils.createACDLImportString(importsSet)) +
                        suffixWithNewLine(typeString) +
                        suffixWithNewLine(ToACDLUtils.createACDLActions(getActions(), namespace, importsSet)) +
                        suffixWithNewLine(ToACDLUtils.createACDLUtteranceSets(getNames(), namespace, importsSet)) +
                        suffixWithNewLine(ToACDLUtils.createACDLDialogs(getDialogExprs(), namespace, importsSet, 4));
        // Each section ends in two newlines, and empty sections add extra ones, so the joined text
        // can contain runs of blank lines when it is passed to this final call.
        return ToACDLUtils.removeAdjacentEmptyLines(acdl);
    }

    /**
     * A null section still contributes "\n\n" rather than the text "null", and a section such as
     * "ns" becomes "ns\n\n".
     */
    private String suffixWithNewLine(String str) {
        return (str == null) ? "\n\n" : str + "\n\n";
    }
}
