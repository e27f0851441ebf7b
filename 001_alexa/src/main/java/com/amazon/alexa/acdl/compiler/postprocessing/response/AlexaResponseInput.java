/*
 * Holds the mutable data that the response post-processing step reads and updates while compiling.
 * The constructor replaces any null argument with an empty HashMap or HashSet, or with a
 * default-built CompilationState, so callers can use the fields without null checks.
 * clearSampleScopedData resets the per-sample collections between samples and keeps the
 * compilation state and the response templates. removePreviousConfirmResponse uses
 * previousConfirmedActionName to drop the last confirm response recorded for that action.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlexaResponseInput {

    private final CompilationState compilationState;

    private final Map<String, List<AlexaResponseExpr>> responseTemplateMap;

    private final Set<FieldAccessExpr> requestedActionArguments;

    private final Set<FieldAccessExpr> confirmedActionArguments;

    private final Map<String, ObjectLiteral> actionNameToOfferActMap;

    private final Set<FieldAccessExpr> actionArgumentsNeedRequestResponse;

    private final Map<Name, List<AlexaResponseExpr>> confirmResponsesToBeProcessed;

    private Name previousConfirmedActionName;

    /**
     * Arguments left unset on the builder arrive as null and get empty defaults. Collections
     * passed in are stored as given and are not copied, so the caller and this object share and
     * mutate the same instance.
     */
    @Builder
    public AlexaResponseInput(final CompilationState compilationState,
                              final Map<String, List<AlexaResponseExpr>> responseTemplateMap,
                              final Set<FieldAccessExpr> requestedActionArguments,
                              final Set<FieldAccessExpr> confirmedActionArguments,
                              final Map<String, ObjectLiteral> actionNameToOfferActMap,
                              final Set<FieldAccessExpr> actionArgumentsNeedRequestResponse,
                              final Map<Name, List<AlexaResponseExpr>> confirmResponsesToBeProcessed) {
        this.compilationState = (compilationState == null ? CompilationState.builder().build() : compilationState);
        this.responseTemplateMap = (responseTemplateMap == null ? new HashMap<>() : responseTemplateMap);
        this.requestedActionArguments = (requestedActionArguments == null ?
            new HashSet<>() : requestedActionArguments);
        this.confirmedActionArguments = (confirmedActionArguments == null ?
            new HashSet<>() : confirmedActionArguments);
        this.actionNameToOfferActMap = (actionNameToOfferActMap == null ? new HashMap<>() : actionNameToOfferActMap);
        this.actionArgumentsNeedRequestResponse = (actionArgumentsNeedRequestResponse == null ?
            new HashSet<>() : actionArgumentsNeedRequestResponse);
        this.confirmResponsesToBeProcessed = (confirmResponsesToBeProcessed == null ?
            new HashMap<>() : confirmResponsesToBeProcessed);
        // Starts with no confirm response to undo until a caller sets one through the setter.
        this.previousConfirmedActionName = null;
    }

    /**
     * Empties all per-sample data but leaves compilationState and responseTemplateMap in place, so
     * they carry over to the next sample; a caller-supplied unmodifiable collection would make
     * clear() throw here.
     */
    public void clearSampleScopedData() {
        this.requestedActionArguments.clear();
        this.confirmedActionArguments.clear();
        this.actionArgumentsNeedRequestResponse.clear();
        this.actionNameToOfferActMap.clear();
        this.confirmResponsesToBeProcessed.clear();
        this.previousConfirmedActionName = null;
    }

    /**
     * Undoes the latest confirm response for the remembered action: a list [r1, r2, r3] becomes
     * [r1, r2] and the remembered name is reset; with no list or an empty list it returns early
     * and keeps the name.
     */
    public void removePreviousConfirmResponse() {
        final List<AlexaResponseExpr> alexaResponses
            = this.confirmResponsesToBeProcessed.get(this.previousConfirmedActionName);

        if (alexaResponses == null || alexaResponses.isEmpty()) {
            return;
        }

        alexaResponses.remove(alexaResponses.size() - 1);
        this.previousConfirmedActionName = null;
    }
}
