/*
 * Attaches carry-over arguments to an offer act when the API that the offer names is invoked later
 * in the same sample. On visiting an invocation, it looks up the API name in the map that
 * AlexaResponseExprVisitor filled and validates the offer. It then finds which invocation
 * arguments were bound by name initializations placed before the offer response in the sample's
 * expression list. Those arguments are written into the offer's payload, and the map entry is
 * removed so the offer serves only the next matching invocation.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.carryover_arguments;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.compiler.postprocessing.response.NameExtractor;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.OfferAct;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.apache.commons.lang3.tuple.Pair;

@AllArgsConstructor
public class ApiInvocationExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final static String ARG_PAYLOAD = "payload";

    /**
     * Keyed by action name; this class consumes entries, removing one after its first successful
     * match.
     */
    private final Map<String, ObjectLiteral> actionNameToOfferActMap;
    private final CompilationState compilationState;

    @Override
    public List<CompilationError> visitApiInvocationExpr(@NonNull ApiInvocationExpr apiInvocationExpr) {

        return addCarryOverArgumentToOfferAct(apiInvocationExpr);
    }

    // If an offer act for this api was seen earlier in the sample, carries over the arguments resolved before it
    private List<CompilationError>  addCarryOverArgumentToOfferAct(ApiInvocationExpr apiInvocationExpr) {

        String apiName = apiInvocationExpr.getExpressionName().toString();
        // An invocation with no earlier offer for the same API changes nothing and reports no
        // errors.
        if (actionNameToOfferActMap.containsKey(apiName)) {
            ObjectLiteral offerAct = actionNameToOfferActMap.get(apiName);
            // Wraps the stored literal to reach its enclosing response expression and the
            // carry-over helpers.
            OfferAct offerResponseAct =
                    new OfferAct(offerAct, AlexaResponseState.builder().compilationState(compilationState).build());
            AlexaResponseExpr offerResponse = offerResponseAct.getAlexaResponseExpr();

            // On validation errors processing stops early, and the map entry is kept because the
            // removal below is not reached.
            List<CompilationError> errors = offerResponseAct.validateCarryoverArguments();
            if (!errors.isEmpty()) {
                return errors;
            }

            List<NamedArgumentExpr> carryOverArgs = findCarriedOverArguments(apiInvocationExpr, offerResponse);

            // The payload is rewritten only when at least one argument qualifies.
            if (carryOverArgs.size() > 0) {
                ObjectLiteral payload =
                        (ObjectLiteral) offerResponse.getExpressionByArgName(new Name(ARG_PAYLOAD)).get();
                offerResponseAct.processCarryOverArguments(carryOverArgs, payload);
                // Stores the payload back on the response after processCarryOverArguments has
                // worked on it.
                offerResponse.setExpressionByArgName(new Name(ARG_PAYLOAD), payload);
            }

            // After removal, a later invocation of the same API in this sample is not matched to
            // this offer unless a new offer is recorded.
            actionNameToOfferActMap.remove(apiName);
        }

        return new ArrayList<>();
    }

    private List<NamedArgumentExpr> findCarriedOverArguments(ApiInvocationExpr apiInvocationExpr,
                                                             AlexaResponseExpr offerResponse) {

        // The invocation is expected to sit inside a sample; positions are measured in that
        // sample's top-level expression list.
        Optional<SampleExpr> sampleExpr = apiInvocationExpr.getSampleExprAncestor();
        List<Pair<Integer, NamedArgumentExpr>> namedArgumentExprIndices =
                createIndicesOfNamedArgumentExpr(apiInvocationExpr, sampleExpr.get());
        // indexOf gives -1 when the response is not a top-level expression of the sample; then no
        // argument qualifies, since no index is below -1.
        int offerActIndex = sampleExpr.get().getSampleExpressions().indexOf(offerResponse);

        List<NamedArgumentExpr> carryOverArgs = new ArrayList<>();

        for (Pair<Integer, NamedArgumentExpr> namedArgumentExprIndex : namedArgumentExprIndices) {
            // Only strictly earlier bindings qualify: with the offer at index 2 and arguments
            // bound at indices 0 and 3, only the argument from index 0 is carried over.
            if (offerActIndex > namedArgumentExprIndex.getLeft()) {
                carryOverArgs.add(namedArgumentExprIndex.getRight());
            }
        }

        return carryOverArgs;
    }

    private List<Pair<Integer, NamedArgumentExpr>> createIndicesOfNamedArgumentExpr(ApiInvocationExpr apiInvocationExpr,
            SampleExpr sampleExpr) {

        List<Pair<Integer, NamedArgumentExpr>> namedArgumentExprIndices = new ArrayList<>();
        // Arguments whose expression mentions zero names or several names are ignored, because
        // only a single name maps to one position.
        for (NamedArgumentExpr namedArgumentExpr : apiInvocationExpr.getExpressionArgs()) {
            List<NameExpr> nameExprs = namedArgumentExpr.getExpression().acceptVisitor(new NameExtractor());
            if (nameExprs.size() == 1) {
                // Finds the position of the initialization that declared the referenced name; it
                // is in compilationState because ExpressionVisitor registers each initialization
                // as it is visited.
                int currentArgsIndex = sampleExpr.getSampleExpressions()
                        .indexOf(compilationState.getNameInitializationExpr(nameExprs.get(0).getName()).get());
                namedArgumentExprIndices.add(Pair.of(currentArgsIndex, namedArgumentExpr));
            }
        }
        return namedArgumentExprIndices;
    }
}
