/*
 * Turns a display file into a compilation unit holding one name in the displays namespace,
 * initialized with an empty object literal of the APL type. The name's identifier is the file's
 * base name from getDisplayName, and postCompile then stamps the file path and marks the artifact
 * compiled.
 */
package com.amazon.alexa.acdl.compiler.json;

import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.Collections;
import java.util.List;

/**
 * Represents aCDL compile time AST node of APL Display
 */
public class Display extends JsonArtifact {

    public static final String APL_NAMESPACE = "displays";

    @Override
    JsonArtifact compile(final List<JsonArtifact> jsonArtifacts) {
        // There is no isCompiled check here, unlike Catalog and Prompt, so a second call builds
        // and sets a new unit.
        NamespaceDecl namespaceDecl = NamespaceDecl.builder().name(new Name(APL_NAMESPACE)).build();

        NameInitializationExpr displayNameExpr = NameInitializationExpr.builder()
                .name(Name.builder().qualifier(APL_NAMESPACE).identifier(getDisplayName()).build()).expression(
                        ObjectLiteral.builder()
                                .type(TypeUtils.getTypeReferenceByName(AskConversationsCompilationUnitBuilder.APL))
                                .build())
                .type(TypeUtils.getTypeReferenceByName(AskConversationsCompilationUnitBuilder.APL)).build();

        super.setCompilationUnit(
                CompilationUnit.builder().namespace(namespaceDecl).names(Collections.singletonList(displayNameExpr))
                        .build());

        super.postCompile();
        return this;
    }

    public String getDisplayName() {
        String filePath = this.getFilePath();
        // A dot counts as an extension only when it comes after the last slash: "ui/Home.json"
        // gives "Home", and "ui/v1.2/Home" also gives "Home" because its dot lies in a folder
        // name.
        if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
            return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        } else {
            return filePath.substring(filePath.lastIndexOf("/") + 1);
        }
    }
}
