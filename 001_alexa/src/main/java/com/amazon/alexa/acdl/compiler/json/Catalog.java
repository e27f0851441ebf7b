/*
 * Turns a catalog file into a compilation unit that declares the catalog as an external type
 * extending String, plus a named catalog instance of that type. compile takes the catalog name
 * from the file path and the namespace from that name's qualifier, falling back to the slot-type
 * namespace. It builds no unit when the qualifier is the built-in one. It still calls postCompile,
 * so getCompilationUnit then returns null and the compiling pass leaves the artifact out.
 */
package com.amazon.alexa.acdl.compiler.json;

import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.Collections;
import java.util.List;

/**
 * Represents aCDL compile time AST node of Catalog
 */
public class Catalog extends JsonArtifact {

    /**
     * Formatted with the catalog Name to give the identifier of the catalog instance, which ends
     * in $Catalog.
     */
    public static final String CATALOG_FORMAT = "%s$Catalog";
    public static final String SLOT_TYPE_NAMESPACE = "slotTypes";
    /**
     * Dotted form of the file path, such as "a/b/Color" becoming "a.b.Color".
     */
    private String name;

    @Override
    JsonArtifact compile(final List<JsonArtifact> jsonArtifacts) {
        // Repeat calls return the same instance without rebuilding the unit.
        if (isCompiled()) return this;

        // Recomputed here rather than reusing a cached value, so a file path changed after an
        // earlier getName call is used.
        setName();
        Name catalogName = new Name(name);

        NamespaceDecl namespaceDecl;
        if (catalogName.getQualifier().isPresent()) {
            namespaceDecl = NamespaceDecl.builder().name(new Name(catalogName.getQualifier().get())).build();
        } else {
            namespaceDecl = NamespaceDecl.builder().name(new Name(SLOT_TYPE_NAMESPACE)).build();
            // Unqualified names are given the slot-type qualifier, so the declared type and the
            // instance name below share the declared namespace.
            catalogName.setQualifier(namespaceDecl.getName().toString());
        }

        // Skip generating CompilationUnit for built in slot types
        if (!hasBuiltInNamespace(catalogName)) {
            super.setCompilationUnit(CompilationUnit.builder()
                    .namespace(namespaceDecl)
                    .names(Collections.singletonList(
                            NameInitializationExpr.builder()
                                    .name(new Name(String.format(CATALOG_FORMAT, catalogName)))
                                    .expression(ObjectLiteral.builder().type(TypeUtils.getCatalogTypeReference(catalogName.toString())).build())
                                    .type(TypeUtils.getCatalogTypeReference(catalogName.toString()))
                                    .build()
                    ))
                    .types(Collections.singletonList(
                            TypeDecl.builder()
                                    .typeName(catalogName)
                                    .superTypes(Collections.singletonList(TypeUtils.getStringTypeReference()))
                                    .isExternalType(true)
                                    .build())
                    )
                    .build());
        }

        // Runs for built-ins too, which marks the artifact compiled with a null unit.
        super.postCompile();
        return this;
    }

    public String getName() {
        // Computes the name lazily, so it can be read before compile has run.
        if (name == null) setName();
        return name;
    }

    public void setName() {
        this.name = super.getFilePath().replaceAll("/", ".");
    }

    private boolean hasBuiltInNamespace(final Name catalogName) {
        return catalogName.getQualifier().isPresent()
                && catalogName.getQualifier().get().equals("AMAZON");
    }
}
