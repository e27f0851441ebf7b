/*
 * Converts a user line such as Greet(name=$n) into an Expect call carrying the utterance set's
 * dialog act and utterance event. When the set declares arguments, the call is bound to a variable
 * name and registered in the shared VariableNameReferences. The line's payload is then mapped onto
 * fields of that variable. The name is taken from the element call's return target, or defaults to
 * the set name plus Request.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.Arg;
import com.amazon.alexa.acdl.askir.acolade.models.UtteranceSet;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameDeclaration;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.utils.StaticIndexer;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserLineTransformer {

    public Expression generateASKIR(String userLine, String elementCallString,
                                    Map<String, UtteranceSet> utteranceSets, VariableNameReferences variableNameReferences) {
        // Everything before the first parenthesis is the set name, so Greet(name=$n) looks up
        // Greet, which must exist in utteranceSets.
        String utteranceSetName = userLine.split("\\(")[0];
        ArgumentsSet argumentSet = ArgumentsSet.builder().build();
        // A null dialog act gives the nothing schema reference; otherwise the act is capitalised
        // and qualified under the conversations package.
        argumentSet.put("act", NameReference.builder().name(Optional.ofNullable(utteranceSets.get(utteranceSetName).getDialogAct()).isPresent() ?
                String.format("com.amazon.alexa.ask.conversations.%s", utteranceSetDialogAct(utteranceSets.get(utteranceSetName).getDialogAct())) : Constants.NOTHING_SCHEMA_TEXT).build());
        argumentSet.put("event", NameReference.builder().name("utterances." + utteranceSetName).build());
        Call expectCall = Call.builder().name(Constants.EXPECT_SCHEMA_TEXT).arguments(argumentSet).build();
        Arg args = utteranceSets.get(utteranceSetName).getArgs();
        // Only sets with arguments are bound to a name; a null or empty argument map returns the
        // bare Expect call.
        if (Optional.ofNullable(args).isPresent() && args.size() > 0) {
            String utteranceNameReference = "";
            if (elementCallString.isEmpty()) {
                utteranceNameReference = utteranceSetName + "Request";
            } else {
                try {
                    // The return target is the first identifier after "->", so "add(x) -> result"
                    // gives result; a string without "->" raises an Error quoting it.
                    String returnVariable = elementCallString.split("->")[1];
                    Pattern namePattern = Pattern.compile("([a-zA-Z0-9_]+)");
                    Matcher name = namePattern.matcher(returnVariable);
                    if (name.find()) {
                        utteranceNameReference = name.group(0);
                    }
                } catch (Exception e) {
                    throw new Error("Error occurred while parsing add element to list call: " + elementCallString);
                }
            }
            // A name already registered gets the shared StaticIndexer value appended, e.g.
            // GreetRequest becomes GreetRequest3, and the counter advances for the next clash.
            if (variableNameReferences.getUtteranceSetNameReferences().containsKey(utteranceNameReference)) {
                utteranceNameReference = utteranceNameReference + StaticIndexer.index++;
            }
            variableNameReferences.getUtteranceSetNameReferences().put(utteranceNameReference, args);
            updateUtteranceVariableMap(userLine, utteranceNameReference, variableNameReferences);
            return NameDeclaration.builder().name(utteranceNameReference).expression(expectCall).build();
        }
        return expectCall;
    }

    public String utteranceSetDialogAct(String dialogAct) {
        switch (dialogAct) {
            case "affirm":
                return "Affirm";
            case "deny":
                return "Deny";
            case "inform":
                return "Inform";
            case "invoke":
                return "Invoke";
            default:
                // Only the four lowercase act names are accepted; any other value stops the
                // transform with an Error.
                throw new Error("Invalid dialog act name for Utterance set: " + dialogAct);
        }
    }

    public void updateUtteranceVariableMap(String userLine, String utteranceNameReference, VariableNameReferences variableNameReferences) {
        Pattern utteranceCallPattern = Pattern.compile("(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
        Matcher utteranceSetCall = utteranceCallPattern.matcher(userLine);
        if (utteranceSetCall.find()) {
            // Strips the outer parentheses, so Greet(name=$n, city=$c) gives the payload name=$n,
            // city=$c.
            String payload = utteranceSetCall.group(0).substring(1, utteranceSetCall.group(0).length() - 1);
            if (!payload.trim().isEmpty()) {
                Pattern listPattern = Pattern.compile("\\[[a-zA-Z0-9$,._\\- \\s]*]");
                Matcher listMatcher = listPattern.matcher(payload);
                if (listMatcher.find()) {
                    // A payload holding a list literal is keyed by the variable's own name and
                    // points at its first field, e.g. items=[a,b] maps GreetRequest to
                    // GreetRequest.items.
                    variableNameReferences.getUtterancesVariable().put(utteranceNameReference, utteranceNameReference + "." + payload.split("=")[0].trim());
                } else {
                    // Otherwise dollar signs are dropped and each comma-separated pair must
                    // contain "=", giving n to GreetRequest.name and c to GreetRequest.city.
                    Arrays.stream(payload.replaceAll("\\$", "").split(",")).forEach(args -> {
                        String[] payloadValue = args.split("=");
                        variableNameReferences.getUtterancesVariable().put(payloadValue[1].trim(), utteranceNameReference + "." + payloadValue[0].trim());
                    });
                }
            }
        }
    }
}
