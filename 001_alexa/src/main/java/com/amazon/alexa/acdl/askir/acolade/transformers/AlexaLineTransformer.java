/*
 * Routes one response line to the transformer for its kind, chosen by the line's leading
 * identifier: confirm API, request, offer or confirm arguments. Each transformer receives the
 * parenthesised call text found by one shared regex. Request lines also fill two caller-owned
 * accumulators: the API name is appended to requestApiNames and its argument names are added to
 * requestArgumentsTracker. A later confirm-arguments line reads the last request name from that
 * list, so the same list must be passed across calls and request lines must come first. Unknown
 * prefixes and missing call text raise java.lang.Error, which catch blocks for Exception do not
 * catch.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.APIs;
import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.enums.AlexaLineType;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlexaLineTransformer {

    public List<Expression> generateASKIR(
            String alexaLine,
            List<String> requestApiNames,
            VariableNameReferences variableNameReferences,
            Map<String, MultiModalResponse> responseTemplates,
            Map<String, Type> typesDeclaration,
            Map<String, APIs> apisDeclarations,
            Set<String> requestArgumentsTracker
    ) {

        // Same greedy pattern as the API-call parser. group(0) keeps the surrounding parentheses,
        // e.g. "(name=$x)".
        Pattern responseCallPattern = Pattern.compile("(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
        Matcher responseCallMatcher = responseCallPattern.matcher(alexaLine);

        // Checks run in this order and each branch returns or throws, so a line is handled by the
        // first identifier it starts with.
        if (alexaLine.startsWith(AlexaLineType.confirmAPIIdentifier.value)) {
            if (responseCallMatcher.find()) {
                return new ConfirmAPITransformer().generateASKIR(
                        responseCallMatcher.group(0),
                        variableNameReferences,
                        responseTemplates,
                        typesDeclaration
                );
            } else {
                throw new Error("Error occurred while parsing confirm API alexa line: " + alexaLine);
            }
        }

        if (alexaLine.startsWith(AlexaLineType.requestIdentifier.value)) {
            if (responseCallMatcher.find()) {
                // The API name is parsed from the call text alone, not from the whole line.
                String requestAPIName = new ASKIRHelper().parseAPIName(responseCallMatcher.group(0));
                // Appended before transforming so that a later confirm-arguments line can pick up
                // this request's API.
                requestApiNames.add(requestAPIName);
                requestArgumentsTracker.addAll(
                        new ASKIRHelper().createArgumentsList(responseCallMatcher.group(0))
                );
                return new RequestTransformer().generateASKIR(
                        responseCallMatcher.group(0),
                        requestAPIName,
                        responseTemplates
                );
            } else {
                throw new Error("Error occurred while parsing request alexa line: " + alexaLine);
            }
        }

        if (alexaLine.startsWith(AlexaLineType.offerIdentifier.value)) {
            if (responseCallMatcher.find()) {
                // The offer transformer yields a single expression, so it is wrapped to fit the
                // list return type.
                return Collections.singletonList(
                        new OfferTransformer().generateASKIR(
                                responseCallMatcher.group(0),
                                variableNameReferences,
                                responseTemplates,
                                typesDeclaration
                        )
                );
            } else {
                throw new Error("Error occurred while parsing offer alexa line: " + alexaLine);
            }
        }

        if (alexaLine.startsWith(AlexaLineType.confirmArgumentsIdentifier.value)) {
            if (responseCallMatcher.find()) {
                // Uses the most recent request API. With no earlier request, an empty API name is
                // passed instead.
                if (requestApiNames.size() > 0) {
                    return new ConfirmArgumentsTransformer().generateASKIR(
                            responseCallMatcher.group(0),
                            requestApiNames.get(requestApiNames.size() - 1),
                            variableNameReferences,
                            responseTemplates,
                            typesDeclaration,
                            apisDeclarations
                    );
                } else {
                    return new ConfirmArgumentsTransformer().generateASKIR(
                            responseCallMatcher.group(0),
                            "",
                            variableNameReferences,
                            responseTemplates,
                            typesDeclaration,
                            apisDeclarations
                    );
                }
            } else {
                throw new Error("Error occurred while parsing confirmArguments alexa line: " + alexaLine);
            }
        }
        // Reached only when the line starts with none of the known identifiers.
        throw new Error("Response line unknown: " + alexaLine);
    }
}
