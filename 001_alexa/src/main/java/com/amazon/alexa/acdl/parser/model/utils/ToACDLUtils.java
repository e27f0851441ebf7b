package com.amazon.alexa.acdl.parser.model.utils;

import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Assembles the sections of a decompiled .acdl file from the nodes' own toACDL.
 */
public final class ToACDLUtils {
    private static final StringFormatOptions UTTERANCE_SET =
            StringFormatOptions.builder().isUtteranceSet(true).isEnsure(false).build();

    private ToACDLUtils() {}

    /**
     * A name is imported when the set holds it, or holds a wildcard import of its qualifier.
     */
    public static boolean isNameImported(Set<String> importsSet, @NonNull String qualifiedName) {
        if (importsSet == null) {
            return false;
        }
        final int lastDot = qualifiedName.lastIndexOf('.');
        return importsSet.contains(qualifiedName)
                || (lastDot != -1 && importsSet.contains(qualifiedName.substring(0, lastDot) + ".*"));
    }

    /**
     * Slot types are not printed as declarations; they come from the interaction model, so each is
     * imported instead.
     */
    public static Set<String> getSlotTypesToBeImported(@NonNull List<TypeDecl> types) {
        return types.stream()
                .filter(TypeDecl::hasSlotTypesQualifier)
                .map(type -> type.getTypeName().toString())
                .collect(Collectors.toSet());
    }

    public static String createACDLNamespace(@NonNull NamespaceDecl namespaceDecl) {
        return namespaceDecl.toACDL(StringFormatOptions.DEFAULT, null, null);
    }

    /**
     * One import line per entry, sorted so that the output does not depend on the set's order.
     */
    public static String createACDLImportString(@NonNull Set<String> importsSet) {
        return importsSet.stream().sorted().map(name -> "import " + name + "\n").collect(Collectors.joining());
    }

    public static String createACDLType(@NonNull List<TypeDecl> types, String namespace, Set<String> importsSet) {
        return join(types, namespace, importsSet, "\n");
    }

    public static String createACDLActions(@NonNull List<ActionDecl> actions, String namespace, Set<String> importsSet) {
        return join(actions, namespace, importsSet, "\n");
    }

    /**
     * Utterance sets are printed with one sample per line; any other name keeps its argument names.
     */
    public static String createACDLUtteranceSets(@NonNull List<NameInitializationExpr> names, String namespace,
                                                 Set<String> importsSet) {
        return names.stream()
                .map(name -> name.toACDL(isUtteranceSet(name) ? UTTERANCE_SET : StringFormatOptions.DEFAULT,
                        namespace, importsSet))
                .collect(Collectors.joining("\n\n"));
    }

    /**
     * Every line between a dialog's first and last line is indented by the given number of spaces.
     */
    public static String createACDLDialogs(@NonNull List<DialogExpr> dialogs, String namespace, Set<String> importsSet,
                                           int indent) {
        final String padding = " ".repeat(indent);
        return dialogs.stream()
                .map(dialog -> {
                    final String[] lines = dialog.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet).split("\n", -1);
                    final StringBuilder sb = new StringBuilder();
                    for (int index = 0; index < lines.length; index++) {
                        final boolean inner = index > 0 && index < lines.length - 2 && !lines[index].isEmpty();
                        sb.append(inner ? padding : "").append(lines[index]);
                        if (index < lines.length - 1) {
                            sb.append("\n");
                        }
                    }
                    return sb.toString();
                })
                .collect(Collectors.joining("\n"));
    }

    /**
     * Collapses each run of blank lines to one, and drops blank lines at the start.
     */
    public static String removeAdjacentEmptyLines(@NonNull String acdl) {
        return acdl.replaceAll("\n\\s*\n(\\s*\n)+", "\n\n").replaceAll("^\\s+", "");
    }

    private static boolean isUtteranceSet(NameInitializationExpr name) {
        return name.getExpression() instanceof CallableExpr
                && ((CallableExpr) name.getExpression()).getExpressionName() != null
                && AskConversationsCompilationUnitBuilder.UTTERANCES.equals(
                        ((CallableExpr) name.getExpression()).getExpressionName().toString());
    }

    private static String join(List<? extends Node> nodes, String namespace, Set<String> importsSet, String separator) {
        return nodes.stream()
                .map(node -> node.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet))
                .filter(text -> !text.isEmpty())
                .collect(Collectors.joining(separator));
    }
}
