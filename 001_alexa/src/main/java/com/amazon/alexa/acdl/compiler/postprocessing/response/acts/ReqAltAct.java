/*
 * Builds and checks the request-alternative response act: validation reports an error when the act
 * is supplied as the named argument "act", which is treated as the first dialog act, and the
 * response template name is "reqalt" followed by the action's argument names.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

/*
*  Response Dialog act indicates that the system is requests an alternative argument for a pending action.
*    Example: Would you like coke or sprite with that?
*/
public class ReqAltAct extends ResponseAct {


    public ReqAltAct(@NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }


    @Override
    public List<CompilationError> validateAct() {
        // Yields at most one error; an empty mutable list means the act is valid.
        return validateNotFirstAct().map(Collections::singletonList).orElse(new ArrayList<>());
    }


    @Override
    public String createResponseTemplateName() {
        // No empty-part filter here, so with no argument names the result is "reqalt_" with a
        // trailing underscore.
        return String.join("_", "reqalt", String.join("_", getActionArgumentNames()));
    }


    private Optional<CompilationError> validateNotFirstAct() {
        // Assumes the act is the value of a named argument; any other parent makes this cast
        // throw.
        NamedArgumentExpr parentNode = (NamedArgumentExpr) getAct().getParentNode().get();
        if (parentNode.getName().toString().equals("act")) {
            return Optional.of(ErrorUtil.createError(ErrorCode.INVALID_FIRST_DIALOG_ACT,
                    ErrorAttribute.DIALOG_ACT_NAME, getAct().getType().toString(), getAct().getRange()));
        }
        return Optional.empty();
    }

}
