/*
 * Response act for one action that carries a success flag, read from the act's "success" member,
 * which defaults to true when the member is absent. The template name encodes the action and that
 * flag. When validated together with the act that follows it, it runs both acts' own checks and
 * rejects a successful notify before a ReqAltAct. It also matches the ReqAltAct's arguments
 * against this action and allows only OfferAct, ByeAct, ReqAltAct or ReqMoreAct as the follower.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.NonNull;

public class NotifyAct extends ResponseAct {

    private static final String SUCCESS = "success";

    private static final String FAILURE = "failure";

    /**
     * Maps the text of the success member to the template suffix; SUCCESS also serves as the
     * member name that getResult reads.
     */
    private static final Map<String, String> RESULT_MAPPING = new HashMap<>();

    static {
        RESULT_MAPPING.put("true", SUCCESS);
        RESULT_MAPPING.put("false", FAILURE);
    }

    public NotifyAct(
            @NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }

    @Override
    public List<CompilationError> validateAct(@NonNull ResponseAct nextAct) {
        // Both acts' own checks run first, so their errors come before the pairing errors.
        List<CompilationError> compilationErrors = new ArrayList<>(this.validateAct());
        compilationErrors.addAll(nextAct.validateAct());

        if (nextAct instanceof ReqAltAct) {
            compilationErrors.addAll(this.validateReqAltHasFailureNotify());
            // The ReqAltAct must have an "arguments" member that holds a list; it is checked
            // against this notify's action name, and an absent or non-list value throws.
            Optional<Expression> argumentList =
                    nextAct.getAct().getExpressionByName(new Name("arguments"));
            compilationErrors.addAll(
                    this.validateArgumentActionName(
                            (ListExpr) argumentList.get(),
                            getActionName().get(),
                            ErrorCode.MISMATCHED_ACTION_ARGUMENTS_IN_REQ_ALT_RESPONSE));
        }
        compilationErrors.addAll(this.validateNextActType(nextAct));
        return compilationErrors;
    }

    private List<CompilationError> validateNextActType(ResponseAct nextAct) {
        List<CompilationError> errors = new ArrayList<>();
        // Any follower other than these four act classes yields one INVALID_NEXT_ACT_TYPE error at
        // the follower's range; allowed followers yield none.
        if (!(nextAct instanceof OfferAct)
                && !(nextAct instanceof ByeAct)
                && !(nextAct instanceof ReqAltAct)
                && !(nextAct instanceof ReqMoreAct)) {
            errors.add(
                    CompilationError.builder()
                            .errorCode(ErrorCode.INVALID_NEXT_ACT_TYPE)
                            .attributeMap(
                                    ImmutableMap.of(
                                            ErrorAttribute.TYPE_NAME, nextAct.getAct().getType().toString()))
                            .range(nextAct.getAct().getRange())
                            .build());
        }
        return errors;
    }

    /*
     * This method validates that any <Notify(success=true)> act is
     * not followed by a <reqAlt> act
     */
    private List<CompilationError> validateReqAltHasFailureNotify() {
        List<CompilationError> errors = new ArrayList<>();
        // The text form is compared, so an omitted success member counts as "true": a Notify with
        // no success flag followed by a ReqAltAct gets INVALID_SUCCESS_ACT_REQ_ALT.
        if (getResult().equals("true")) {
            errors.add(
                    CompilationError.builder()
                            .errorCode(ErrorCode.INVALID_SUCCESS_ACT_REQ_ALT)
                            .range(this.getAct().getRange())
                            .attributeMap(new HashMap<>())
                            .build());
        }
        return errors;
    }

    @Override
    public String createResponseTemplateName() {
        String actionName =
                ErrorUtil.resolveDefaultQualifier(getActionName().get());
        String result = getResult();
        // Example: for action A with success=false, the name is "notify_", then A's resolved name,
        // then "_failure"; with no success member, it ends in "_success".
        return String.join("_", "notify", actionName, RESULT_MAPPING.get(result));
    }

    private String getResult() {
        // Returns the member's toString text, which callers compare with "true" or "false", or
        // "true" when the act has no success member.
        return this.getAct()
                .getExpressionByName(new Name(SUCCESS))
                .map(Node::toString)
                .orElse("true");
    }
}
