/*
 * Builds a RequestAlternative call whose arguments come from the arguments=[...] segment of a
 * request-alternative line, expanded against the given API name.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.utils.ItemArgumentListGenerator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestAlternativeTransformer {

    public Expression generateASKIR(String requestAlternative, String apiName) {
        return Call.builder()
                .name(Constants.REQUEST_ALTERNATIVE_SCHEMA_TEXT)
                .arguments(new ItemArgumentListGenerator().generate(parseReqAltArguments(requestAlternative), apiName))
                .build();
    }

    /**
     * Returns the whole first match including its prefix, so "x(arguments=[a,b])" yields
     * "arguments=[a,b]"; with no match the result is an empty string.
     */
    public String parseReqAltArguments(String reqAlt) {
        Pattern argumentsPattern = Pattern.compile("arguments=\\[[a-zA-Z0-9,_]*\\]");
        Matcher arguments = argumentsPattern.matcher(reqAlt);
        if (arguments.find()) {
            return arguments.group(0);
        }
        return "";
    }

}
