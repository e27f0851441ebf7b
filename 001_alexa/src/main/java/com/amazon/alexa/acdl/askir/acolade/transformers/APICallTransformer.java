/*
 * Turns one API-call line of text into an ASK-IR expression. Regexes pull out the API name, the
 * text between the parentheses and an optional return variable. The arguments become a Call named
 * "apis.<name>", each value resolved through ASKIRHelper.variableLookup, and that Call is wrapped
 * in a NameDeclaration when a return variable exists. As a side effect, the shared
 * VariableNameReferences records the declared type of every argument of the API, and the API's
 * return type under the return variable. Later lookups in the same run depend on those entries.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.APIs;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameDeclaration;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APICallTransformer {

    public Expression generateASKIR(String apiCallLine, VariableNameReferences variableNameReferences,
                                    Map<String, APIs> apiDeclarations) {
        String apiName = parseAPIName(apiCallLine);
        Call apiCall = Call.builder()
                .name("apis." + apiName)
                .arguments(this.createArgumentsSet(parseAPICallArguments(apiCallLine), variableNameReferences))
                .build();
        // The parsed name must be a key of apiDeclarations; otherwise get returns null and the
        // chained getArgs call throws NullPointerException. Each argument name is mapped to the
        // "type" entry of its declaration, overwriting any earlier entry with the same name.
        apiDeclarations
                .get(apiName)
                .getArgs()
                .forEach(
                        (argName, argType) ->
                                variableNameReferences.getApiNameReferences().put(argName, argType.get("type"))
                );
        String returnVariable = parseReturnVariable(apiCallLine);
        if (!returnVariable.isEmpty()) {
            // The return variable is registered with the API's declared return type, so later
            // lines that use it can resolve its type.
            variableNameReferences.getApiNameReferences().put(returnVariable, apiDeclarations.get(apiName).getReturns());
            return NameDeclaration.builder()
                    .name(returnVariable)
                    .expression(apiCall)
                    .build();
        } else {
            return apiCall;
        }
    }

    public ArgumentsSet createArgumentsSet(String arguments, VariableNameReferences variableNameReferences) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // An empty argument text splits to a single empty piece, which the filter drops, giving an
        // empty set. Each remaining piece must contain "="; otherwise payload[1] throws
        // ArrayIndexOutOfBoundsException.
        Arrays.stream(arguments.split(","))
                .filter(arg -> !arg.equals(""))
                .forEach(
                        arg -> {
                            // Every "$" is removed before splitting, so "$city = home" gives key
                            // "city" and value "home" after trimming.
                            String[] payload = arg.replaceAll("\\$", "").split("=");
                            String key = payload[0].trim();
                            String value = payload[1].trim();
                            argumentsSet.put(
                                    key,
                                    new ASKIRHelper().variableLookup(value, variableNameReferences)
                            );
                        }
                );
        return argumentsSet;
    }

    private String parseReturnVariable(String apiCallLine) {
        // Takes the first whole word with whitespace on both sides that comes before the first
        // "(", e.g. " result = " gives "result"; with no such word the result is "".
        Pattern returnPattern = Pattern.compile("^[^(]*?(\\s)([a-zA-Z0-9_]+)\\s");
        Matcher name = returnPattern.matcher(apiCallLine);
        if (name.find()) {
            return name.group(2);
        } else {
            return "";
        }
    }

    public String parseAPIName(String apiCallLine) {
        // Matches the word directly before "(" that has whitespace in front of it. group(0) is
        // e.g. " getWeather(", and the substring strips the leading space and the "(" to give
        // "getWeather".
        Pattern namePattern = Pattern.compile("(\\s)([a-zA-Z0-9_]+)\\(");
        Matcher name = namePattern.matcher(apiCallLine);
        if (name.find()) {
            return name.group(0).substring(1, name.group(0).length() - 1);
        } else {
            return "";
        }
    }

    private String parseAPICallArguments(String apiCallLine) {
        // Greedy, so it runs from the first "(" to the last ")" reachable through the allowed
        // characters. For "(city=$c)" the outer parentheses are stripped to give "city=$c"; with
        // no match the empty result yields an empty ArgumentsSet.
        Pattern callPattern = Pattern.compile("(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
        Matcher callArguments = callPattern.matcher(apiCallLine);
        if (callArguments.find()) {
            return callArguments.group(0).substring(1, callArguments.group(0).length() - 1);
        } else {
            return "";
        }
    }

}
