/*
 * Response act for a set of action arguments. Updating state queues its response under the action
 * name and adds its arguments to the confirmed set. SampleExprVisitor later checks that set
 * against the arguments requested in the same sample. Validation covers the act's argument list
 * and requires each payload property to name one of those arguments.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

public class ConfirmArgAct extends ResponseAct {

    public ConfirmArgAct(
            @NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }

    @Override
    public void updateAlexaResponseState() {
        super.updateAlexaResponseState();

        AlexaResponseExpr responseExpr = getAlexaResponseExpr();

        getAlexaResponseState()
                .getConfirmResponsesToBeProcessed()
                .computeIfAbsent(getActionName().get(), k -> new ArrayList<>())
                .add(responseExpr);

        // Unlike ConfirmActionAct, this act updates the previous-confirm action name only for
        // user-defined responses.
        if (responseExpr.isUserDefined()) {
            getAlexaResponseState()
                    .setActionNameInPreviousConfirmTypeResponse(getActionName().get());
        }

        // Each of these arguments must also be requested in the same sample, or SampleExprVisitor
        // reports a missing request response.
        getAlexaResponseState().getConfirmedActionArguments().addAll(getActionArguments());
    }

    @Override
    public List<CompilationError> validateAct() {
        // There is at most one error here; an empty Optional becomes a new empty list.
        return validateArgumentsInResponseAct(this.getAct())
                .map(Collections::singletonList)
                .orElse(new ArrayList<>());
    }

    @Override
    public String createResponseTemplateName() {
        // The argument names are joined by underscores; for example, [city, date] gives
        // "confirmArgs_city_date".
        return String.join("_", "confirmArgs", String.join("_", getActionArgumentNames()));
    }

    @Override
    public List<CompilationError> validatePayload(@NonNull AlexaResponseExpr alexaResponseExpr) {

        List<CompilationError> errors = new ArrayList<>();
        // Assumes the response has a payload argument that is an object literal; a missing payload
        // throws on get(), and any other kind of expression throws ClassCastException.
        ObjectLiteral payload =
                (ObjectLiteral)
                        (alexaResponseExpr
                                .getExpressionByArgName(new Name("payload"))
                                .get());

        Set<String> argumentSet = new HashSet<>(getActionArgumentNames());

        // Each payload key must be one of the act's argument names; with arguments {city} and
        // payload {city, time}, only time is reported, at its own range.
        for (MemberValuePair payloadProperty : payload.getValues()) {
            String propertyName = payloadProperty.getKey().toString();
            if (!argumentSet.contains(propertyName)) {
                errors.add(
                        ErrorUtil.createError(
                                ErrorCode.MISMATCHED_CONFIRM_ARGS_PAYLOAD_PROPERTY_NAME,
                                ErrorAttribute.NAME,
                                propertyName,
                                payloadProperty.getRange()));
            }
        }

        errors.addAll(validatePayloadReferences(payload));
        return errors;
    }
}
