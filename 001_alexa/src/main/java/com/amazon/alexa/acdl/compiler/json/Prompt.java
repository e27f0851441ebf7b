/*
 * Turns a prompt file into a compilation unit holding one name in the prompts namespace,
 * initialized with an empty object literal of the APLA type. The identifier is the file's base
 * name from getPromptName. compile returns early once the artifact is compiled, and postCompile
 * stamps the file path and marks it compiled.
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
 * Represents aCDL compile time AST node of Prompt
 */
public class Prompt extends JsonArtifact {

    public static final String APLA_NAMESPACE = "prompts";

    @Override
    JsonArtifact compile(final List<JsonArtifact> jsonArtifacts) {
        // Keeps a second compile from replacing the unit that was already built.
        if (isCompiled()) return this;

        NamespaceDecl namespaceDecl = NamespaceDecl.builder().name(new Name(APLA_NAMESPACE)).build();

        NameInitializationExpr promptNameExpr = NameInitializationExpr.builder()
            .name(Name.builder().qualifier(APLA_NAMESPACE).identifier(getPromptName()).build()).expression(
                ObjectLiteral.builder()
                    .type(TypeUtils.getTypeReferenceByName(AskConversationsCompilationUnitBuilder.APLA))
                    .build())
            .type(TypeUtils.getTypeReferenceByName(AskConversationsCompilationUnitBuilder.APLA)).build();

        super.setCompilationUnit(
            CompilationUnit.builder().namespace(namespaceDecl).names(Collections.singletonList(promptNameExpr))
                .build());

        super.postCompile();
        return this;
    }

    public String getPromptName() {
        String filePath = this.getFilePath();
        // "prompts/Welcome.json" gives "Welcome". A dot in a folder name, as in "v1.2/Welcome", is
        // ignored because it falls before the last slash.
        if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
            return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        } else {
            return filePath.substring(filePath.lastIndexOf("/") + 1);
        }
    }
}
