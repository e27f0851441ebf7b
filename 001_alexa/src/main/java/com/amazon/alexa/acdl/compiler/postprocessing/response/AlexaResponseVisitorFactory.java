/*
 * Picks the AlexaResponseVisitor subclass for an action name, building each one around the given
 * shared AlexaResponseState. Only the response, ensure, confirm-args and confirm-action names are
 * matched; any other name throws IllegalStateException.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;

import lombok.NonNull;

public class AlexaResponseVisitorFactory {

    public AlexaResponseVisitor getVisitor(@NonNull final String actionName,
            @NonNull final AlexaResponseState alexaResponseState) {
        if (actionName.equals(AskConversationsCompilationUnitBuilder.RESPONSE)) {
            return new ResponseActionVisitor(alexaResponseState);
        }
        if (actionName.equals(AskConversationsCompilationUnitBuilder.ENSURE)) {
            return new EnsureActionVisitor(alexaResponseState);
        }
        if (actionName.equals(AskConversationsCompilationUnitBuilder.CONFIRM_ARGS)) {
            return new ConfirmArgsActionVisitor(alexaResponseState);
        }
        if (actionName.equals(AskConversationsCompilationUnitBuilder.CONFIRM_ACTION)) {
            return new ConfirmActionVisitor(alexaResponseState);
        }
        throw new IllegalStateException("No instance of AlexaResponseVisitor defined for " + actionName);
    }

}
