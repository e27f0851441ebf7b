/*
 * Holds the mutable data used while building Alexa responses for each sample. It follows the same
 * pattern as AlexaResponseInput, but has no offer-act map and adds confirmedActionNames, which
 * always starts empty. clearSampleScopedState resets per-sample data between samples.
 * removePreviousConfirmResponse relies on actionNameInPreviousConfirmTypeResponse being set to
 * choose which action's last response it drops.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a setter only for the non-final actionNameInPreviousConfirmTypeResponse; the
 * other fields are mutated through their getters.
 */
@Getter
@Setter
public class AlexaResponseState {

    private final CompilationState compilationState;

    private final Map<String, List<AlexaResponseExpr>> responseTemplateMap;

    private final Set<FieldAccessExpr> requestedActionArguments;

    private final Set<FieldAccessExpr> confirmedActionArguments;

    private final Set<FieldAccessExpr> actionArgumentsNeedRequestResponse;

    private final Map<Name, List<AlexaResponseExpr>> confirmResponsesToBeProcessed;

    private Name actionNameInPreviousConfirmTypeResponse;

    /**
     * Not a constructor argument: it begins as an empty set on every build and is filled through
     * its getter.
     */
    private final Set<Name> confirmedActionNames;

    /**
     * Optional.orElse evaluates its argument eagerly, so the default CompilationState and empty
     * collections are built on every call even when values are passed in; passed values are kept
     * as they are, not copied.
     */
    @Builder
    public AlexaResponseState(final CompilationState compilationState,
                              final Map<String, List<AlexaResponseExpr>> responseTemplateMap,
                              final Set<FieldAccessExpr> requestedActionArguments,
                              final Set<FieldAccessExpr> confirmedActionArguments,
                              final Set<FieldAccessExpr> actionArgumentsNeedRequestResponse,
                              final Map<Name, List<AlexaResponseExpr>> confirmResponsesToBeProcessed) {
        this.compilationState = Optional.ofNullable(compilationState).orElse(CompilationState.builder().build());
        this.responseTemplateMap = Optional.ofNullable(responseTemplateMap).orElse(new HashMap<>());
        this.requestedActionArguments = Optional.ofNullable(requestedActionArguments).orElse(new HashSet<>());
        this.confirmedActionArguments = Optional.ofNullable(confirmedActionArguments).orElse(new HashSet<>());
        this.actionArgumentsNeedRequestResponse = Optional.ofNullable(actionArgumentsNeedRequestResponse)
            .orElse(new HashSet<>());
        this.confirmResponsesToBeProcessed = Optional.ofNullable(confirmResponsesToBeProcessed).orElse(new HashMap<>());
        this.actionNameInPreviousConfirmTypeResponse = null;
        this.confirmedActionNames = new HashSet<>();
    }

    /**
     * Clears every per-sample field, including confirmedActionNames, and keeps compilationState
     * and responseTemplateMap for later samples.
     */
    public void clearSampleScopedState() {
        this.requestedActionArguments.clear();
        this.confirmedActionArguments.clear();
        this.actionArgumentsNeedRequestResponse.clear();
        this.confirmResponsesToBeProcessed.clear();
        this.actionNameInPreviousConfirmTypeResponse = null;
        this.confirmedActionNames.clear();
    }

    /**
     * Drops only the last response in the list for the remembered action, for example [c1, c2]
     * becomes [c1], then resets the name; with a missing or empty list it returns at once and
     * keeps the name.
     */
    public void removePreviousConfirmResponse() {
        final List<AlexaResponseExpr> alexaResponses
            = this.confirmResponsesToBeProcessed.get(this.actionNameInPreviousConfirmTypeResponse);

        if (alexaResponses == null || alexaResponses.isEmpty()) {
            return;
        }

        alexaResponses.remove(alexaResponses.size() - 1);
        this.actionNameInPreviousConfirmTypeResponse = null;
    }
}
