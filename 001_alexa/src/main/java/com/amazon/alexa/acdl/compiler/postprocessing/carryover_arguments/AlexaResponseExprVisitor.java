/*
 * Records offer acts from an Alexa response expression into a map shared with the rest of the
 * sample's traversal, keyed by the act's action name, so that a later API invocation in the same
 * sample can find the offer that preceded it. It inspects the act argument and, when it is an
 * object literal, the optional nextAct argument; the returned error list is always empty.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.carryover_arguments;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class AlexaResponseExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private static final String ARG_ACT = "act";
    private static final String ARG_NEXT_ACT = "nextAct";
    private static final String ARG_ACTION_NAME = "actionName";
    /**
     * Shared with the caller: entries added here are later read and removed by
     * ApiInvocationExprVisitor.
     */
    private final Map<String, ObjectLiteral> actionNameToOfferActMap;
    private final CompilationState compilationState;

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull AlexaResponseExpr alexaResponseExpr) {

        // The act argument is expected to be present and to be an object literal.
        ObjectLiteral act = (ObjectLiteral) alexaResponseExpr.getExpressionByArgName(new Name(ARG_ACT)).get();
        addOfferActToMap(act);

        Optional<Expression> nextAct = alexaResponseExpr.getExpressionByArgName(new Name(ARG_NEXT_ACT));
        // nextAct may be absent or a non-literal expression, and in both cases it is skipped.
        if (nextAct.isPresent() && nextAct.get() instanceof ObjectLiteral) {
            addOfferActToMap((ObjectLiteral) nextAct.get());
        }

        return new ArrayList<>();
    }

    private void addOfferActToMap(ObjectLiteral act) {
        // Only acts whose type string equals the offer act type are recorded; other act types
        // leave the map unchanged.
        if (act.getType().toString().equals(AskConversationsCompilationUnitBuilder.OFFER_ACT)) {
            String actionName =
                    act.getExpressionByName(new Name(ARG_ACTION_NAME)).get().toString();

            // A later offer with the same action name replaces an earlier one, so the map holds
            // the most recent offer for each action.
            actionNameToOfferActMap.put(actionName, act);
        }
    }
}
