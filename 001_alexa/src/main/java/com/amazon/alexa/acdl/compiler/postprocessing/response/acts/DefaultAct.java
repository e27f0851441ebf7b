/*
 * Response act that rejects whatever act it wraps. Validation always returns exactly one
 * INVALID_DIALOG_ACT_AS_ARGUMENT error, naming the act's type and placed at the act's range, and
 * the template name is empty.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class DefaultAct extends ResponseAct {

    public DefaultAct(
            @NonNull ObjectLiteral act,
            @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }

    @Override
    public List<CompilationError> validateAct() {
        // The act's contents are never inspected; any act held by this class is reported as
        // invalid.
        List<CompilationError> compilationErrors = new ArrayList<>();
        compilationErrors.add(
                CompilationError.builder()
                        .errorCode(ErrorCode.INVALID_DIALOG_ACT_AS_ARGUMENT)
                        .attributeMap(
                                ImmutableMap.of(
                                        ErrorAttribute.DIALOG_ACT_NAME, this.getAct().getType().toString()))
                        .range(this.getAct().getRange())
                        .build());
        return compilationErrors;
    }

    @Override
    public String createResponseTemplateName() {
        // An empty string, with no action or argument parts.
        return "";
    }
}
