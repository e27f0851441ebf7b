package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.enums.AlexaLineType;
import com.amazon.alexa.acdl.askir.module.ArgumentsBoolean;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;
import com.amazon.alexa.acdl.askir.utils.MultiModalArgumentSetGenerator;
import com.amazon.alexa.acdl.askir.utils.PayloadGenerator;

import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NotifyTransformer class.
 */
public class NotifyTransformer {

    private final ASKIRHelper askirHelper;

    public NotifyTransformer() {
        this.askirHelper = new ASKIRHelper();
    }

    /**
     * This method generates the response expression of notify line.
     *
     * @param notify Notify
     * @param chained Chained dialog act
     * @param variableNameReferences Object to keep track of the variable in current context and utterance sets
     * @param responseTemplates Object to keep track of the responseTemplates
     * @param typesDeclaration Object to keep track of the type declarations
     * @return Expression of the notify line
     */
    public Expression generateASKIR(final String notify, final String chained, final VariableNameReferences variableNameReferences, final Map<String,
            MultiModalResponse> responseTemplates, final Map<String, Type> typesDeclaration) {
        // The API name comes from the notify string itself, not from the API call line that
        // preceded it.
        return  Call.builder().name(Constants.RESPONSE_SCHEMA_TEXT).arguments(
                this.createResponseArgumentsSetExpression(notify, chained, askirHelper.parseAPIName(notify), variableNameReferences, responseTemplates, typesDeclaration)
        ).build();
    }

    // Create response argument set expression. This expression is encapsulated in a response expression.
    private ArgumentsSet createResponseArgumentsSetExpression(final String notify, final String chained, final String apiName,
                                                              final VariableNameReferences variableNameReferences,
                                                              Map<String, MultiModalResponse> responseTemplates, Map<String, Type> typesDeclaration) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // The notify string is parsed again for each property that needs the response name or
        // payload.
        argumentsSet.put("response", new MultiModalArgumentSetGenerator().generate(askirHelper.parseResponse(notify).getName(), responseTemplates));
        // set act property
        argumentsSet.put("act", this.parseAndGenerateActCall(notify, apiName));
        // set nextAct property
        if (!chained.equals("")) {
            // nextAct is set only when a chained act was found; an empty string leaves the key
            // out.
            argumentsSet.put("nextAct", this.parseAndGenerateNextAct(chained, apiName,
                    variableNameReferences, responseTemplates, typesDeclaration));
        }
        // A null or empty payload leaves out the "payload" key. The null check comes first so that
        // size() is never called on null.
        if (Optional.ofNullable(askirHelper.parseResponse(notify).getPayload()).isPresent() && askirHelper.parseResponse(notify).getPayload().size() > 0) {
            // Set payload property
            argumentsSet.put("payload", new PayloadGenerator().generate(askirHelper.parseResponse(notify).getPayload(),
                    variableNameReferences, typesDeclaration));
        }
        return argumentsSet;
    }

    /**
     * This method parses the act in the notify and generates an notify call
     *
     * @param notify Notify
     * @param apiName API name
     * @return Call object of notify
     */
    public Expression parseAndGenerateActCall(final String notify, final String apiName) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        argumentsSet.put("actionName",  NameReference.builder().name("apis."+ apiName).build());
        // success is true only when the notify contains the notifySuccess identifier. Any other
        // notify, including notifyFailure, gives false.
        if (notify.contains(AlexaLineType.notifySuccessIdentifier.value)) {
            argumentsSet.put("success", Call.builder().name(Constants.BOOLEAN_SCHEMA_TEXT).arguments(
                    ArgumentsBoolean.builder().value(true).build()
                    ).build()
            );
        } else {
            argumentsSet.put("success", Call.builder().name(Constants.BOOLEAN_SCHEMA_TEXT).arguments(
                            ArgumentsBoolean.builder().value(false).build()
                    ).build()
            );
        }
        return Call.builder().arguments(argumentsSet).name(Constants.NOTIFY_SCHEMA_TEXT).build();
    }

    // Parse and generate the nextAct expression as the nextAct property of the response. The nextAct could be either
    // requestAlternative or offer.
    public Expression parseAndGenerateNextAct(final String chained, final String apiName,
                                              final VariableNameReferences variableNameReferences,
                                              final Map<String, MultiModalResponse> responseTemplates,
                                              final Map<String,Type> typesDeclaration) {
        Pattern requestAlternativePattern = Pattern.compile("requestAlternative(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
        Matcher requestAlternativeMatcher = requestAlternativePattern.matcher(chained);
        // requestAlternative is checked before offer, matching the order used when the chained act
        // was picked out.
        if (requestAlternativeMatcher.find()) {
            return new RequestAlternativeTransformer().generateASKIR(requestAlternativeMatcher.group(0), apiName);
        }

        Pattern offerPattern = Pattern.compile("offer(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
        Matcher offerMatcher = offerPattern.matcher(chained);
        if (offerMatcher.find()) {
            // Takes the first parenthesised group in chained, with the parentheses included, as
            // the offer's argument list.
            Pattern callPattern = Pattern.compile("(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
            Matcher callMatcher = callPattern.matcher(chained);
            if (callMatcher.find()) {
                Expression offerASKIR = new OfferTransformer().generateASKIR(callMatcher.group(0), variableNameReferences, responseTemplates, typesDeclaration);
                // Keeps only the "act" entry of the offer. The casts assume OfferTransformer
                // returns a Call whose arguments are an ArgumentsSet.
                return ((ArgumentsSet) ((Call) offerASKIR).getArguments()).get("act");
            }
        }

        // A chained string that matches neither requestAlternative nor offer raises an Error.
        throw new Error("Error occurred while parsing chaining:"+ chained);
    }
}
