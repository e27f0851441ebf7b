/*
 * Regex-based parsing of text lines into models and expressions, with no state kept between calls.
 * It extracts an API name, response template calls with their key=value payloads, argument lists
 * and carry-over argument sources. parseCarryOverArguments hands its block to parseArgumentSource,
 * which resolves each source through getVariableNameFromArgument and variableLookup into
 * PropertyReference or NameReference trees. generateArgumentsResponseTemplateLookUpTable combines
 * createArgumentsList with parseResponse, and parseResponseTemplate reads JSON template payloads
 * into MultiModalResponse entries.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.acolade.models.Arg;
import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Response;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ASKIRHelper {

  /**
   * Method to parse response arguments from an acolade line, such as "{response=ActionSuccessCloseMic() arguments=[var0,var1]}"
   * e.g. parseAlexaLineResponseArguments(abc {response=ActionSuccessCloseMic() arguments=[var0,var1]} xyz) returns :
   * ActionSuccessCloseMic() - arguments=[var0,var1]
   *
   * @param requestLine
   * @return Map<Response, String> , where key is Response and value is String representation of arguments
   */
  public Map<Response, String> parseAlexaLineResponseArguments(String requestLine) {
    Map<Response, String> responseArguments = new LinkedHashMap<>();
    // A match needs the whole {response=Name(...) arguments=[...]} block, so a response with no
    // arguments list after it is not returned; the LinkedHashMap keeps matches in line order.
    Pattern responsesPattern = Pattern.compile(
            "(\\{response=([a-zA-Z0-9_]+)\\([a-zA-Z0-9_=,$\\s.]*\\)[,]*)([\\s]*(arguments=\\[[a-zA-Z0-9,_]*]}))");

    Matcher responses = responsesPattern.matcher(requestLine);
    while (responses.find()) {
      responseArguments.put(parseResponse(responses.group(0)), parseArguments(responses.group(0)));
    }
    return responseArguments;
  }

  /**
   * Method to parse api name from a acolade line, such as "api=CreateAlarm"
   * e.g. parseAPIName([{api=CreateAlarm requested_regex=[message, date_time, timezone]}, {response=ActionSuccessCloseMic() arguments=[var0,var1]}]) returns
   * CreateAlarm
   *
   * @param line
   * @return String
   */
  public String parseAPIName(String line) {
    Pattern apiNamePattern = Pattern.compile(
            "api=([a-zA-Z0-9_]+)");

    Matcher api = apiNamePattern.matcher(line);
    if (api.find()) {
      // group(0) is the text api=Name, so the part after = is the name; only the first occurrence
      // counts, e.g. api=CreateAlarm requested_regex=[...] gives CreateAlarm.
      return api.group(0).split("=")[1];
    }
    return "";
  }

  /**
   * Method to parse arguments from a acolade line, such as "response=ActionSuccessCloseMic() arguments=[var0,var1]"
   * e.g. parseArguments(ActionSuccessCloseMic() arguments=[var0,var1]) returns : arguments=[var0,var1]
   *
   * @param line
   * @return String, where String is representation of arguments values
   */
  public String parseArguments(String line) {
    Pattern argumentsPattern = Pattern.compile("arguments=\\[[a-zA-Z0-9,_]*\\]");
    Matcher arguments = argumentsPattern.matcher(line);
    if(arguments.find()) {
      // The result keeps the prefix and brackets, e.g. arguments=[var0,var1], which
      // createArgumentsList later strips.
      return arguments.group(0);
    }
    return "";
  }

  /**
   * Method to parse response from a acolade line, such as "response=ActionSuccessCloseMic() arguments=[var0,var1]"
   * e.g. parseResponse(response=ActionSuccessCloseMic() arguments=[var0,var1]) returns : Response object representaion of ActionSuccessCloseMic
   *
   * @param line
   * @return Response, object, or null if no response is found
   */
  public Response parseResponse(String line) {
    Pattern responsesPattern = Pattern.compile(
            "(response=([a-zA-Z0-9_]+)\\([a-zA-Z0-9_=,$\\s.]*\\)[,]*)");
    Matcher response = responsesPattern.matcher(line);
    if (response.find()) {
      // Trace: response=Foo(a=$var0, b=var1) splits at ( into response=Foo and a=$var0, b=var1).
      // The name is Foo, every $ is dropped, and splitting at ) leaves a=var0, b=var1 for
      // createArg.
      String responses[] = response.group(0).split("\\(");
      String responseTemplateName = responses[0].split("=")[1];
      String argumentsCheck[] = responses[1].replace("$", "").split("\\)");
      Response.ResponseBuilder responseBuilder = Response.builder().name(responseTemplateName);
      // For Foo() the remainder is just ), whose split yields no elements, so the Response gets no
      // payload; for Foo(), it yields an empty first element and the payload is an empty Arg.
      if(argumentsCheck.length > 0) {
        return responseBuilder.payload(createArg(argumentsCheck[0])).build();
      } else {
        return responseBuilder.build();
      }
    }
    return null;
  }

  /**
   * Method to create Arg object from string arguments.
   * e.g. Input arguments such as a=var0,b=var1 will results into Arg: {key=a, value=var0}, {key=b, value=var1}
   *
   * @param arguments
   * @return Arg object.
   */
  public Arg createArg(String arguments) {
    // Pieces are split on commas, empty ones are skipped, and each is split on = into a trimmed
    // key and value: a=var0, b=var1 gives a to var0 and b to var1. Each non-empty piece needs an
    // =, or reading index 1 throws ArrayIndexOutOfBoundsException.
    Arg args = Arg.builder().build();
    Arrays.stream(arguments.split(",")).sequential()
            .filter((arg)-> !arg.equals(""))
            .forEach((arg) -> {
              String[] keyValue = arg.split("=");
              args.put(keyValue[0].trim(), keyValue[1].trim());
            });
    return args;
  }

  public String parseRequestedArgs(String line) {
    Pattern requestedArgumentsPattern = Pattern.compile("requested_arguments=\\[[a-zA-Z0-9,_]*\\]");
    Matcher requestedArguments = requestedArgumentsPattern.matcher(line);
    if(requestedArguments.find()) {
      return requestedArguments.group(0);
    }
    return "";
  }

  public Map<String, MultiModalResponse> parseResponseTemplate(Map<String, String> responseTemplates) {
    Map<String, MultiModalResponse> multiModalResponseMap = new HashMap<>();

    responseTemplates.forEach((name, payload) -> {
      try {
        MultiModalResponse.MultiModalResponseBuilder mmBuilder = MultiModalResponse.builder();
        // Each payload must be JSON with a templates object holding a prompt key. A JSON null
        // prompt leaves apla unset, and a display that is absent or null leaves apl unset; e.g.
        // {"templates":{"prompt":{"name":"P"}}} yields apla P and no apl.
        JsonNode templatesData = new ObjectMapper().readTree(payload).get("templates");
        if(!templatesData.get("prompt").toString().equals("null")) {
          mmBuilder.apla(templatesData.get("prompt").get("name").textValue());
        }
        if(templatesData.has("display") && !templatesData.get("display").toString().equals("null")) {
          mmBuilder.apl(templatesData.get("display").get("name").textValue());
        }
        multiModalResponseMap.put(name, mmBuilder.build());
      } catch (JsonProcessingException e) {
        // Malformed JSON ends the whole call with an Error naming the template and its payload, so
        // no partial map is returned.
        throw new Error("Error occurred while parsing response template: " + name + ": " + payload);
      }
    });
    return multiModalResponseMap;
  }

  public Map<Expression, Expression> parseCarryOverArguments(String line, String apiName, VariableNameReferences variableNameReferences, Response response) {
    // Only the first carryover_arguments block is used; with none, an empty map is returned.
    Pattern carryOverArgumentsPattern = Pattern.compile("carryover_arguments=\\[[\\{[a-zA-Z0-9=\\s,_.]+}]*\\]");
    Matcher carryOverArguments = carryOverArgumentsPattern.matcher(line);
    if(carryOverArguments.find()) {
      return parseArgumentSource(carryOverArguments.group(0), apiName, variableNameReferences, response);
    }
    return new LinkedHashMap<>();
  }

  public Map<Expression, Expression> parseArgumentSource(String carryOverString, String apiName, VariableNameReferences variableNameReferences, Response response) {
    Pattern argumentSourcePattern = Pattern.compile("\\{[a-zA-Z0-9=\\s,_.]+}");
    Matcher argumentSourceMatcher = argumentSourcePattern.matcher(carryOverString);
    Map<Expression, Expression> argumentSourceMap = new LinkedHashMap<>();
    while(argumentSourceMatcher.find()) {
      // Trace: {argument=date, source=var0.time} splits into {argument=date and source=var0.time},
      // giving the argument date and, with the closing brace cut off, the source var0.time. The
      // key is the chain apis.<apiName>, arguments, date. Each entry needs a comma because index 1
      // is read, and entries lacking either label are skipped.
      String[] argumentSource = argumentSourceMatcher.group(0).split(",");
      String[] argumentCandidate = argumentSource[0].split("argument=");
      String[] sourceCandidate = argumentSource[1].split("source=");
      if(argumentCandidate.length > 1 && sourceCandidate.length > 1) {
        String sourceArgument = sourceCandidate[1].substring(0, sourceCandidate[1].length() - 1).trim();
        argumentSourceMap.put(
                new PropertyReferenceGenerator().generate(Arrays.asList("apis." + apiName, "arguments", argumentCandidate[1].trim())),
                variableLookup(getVariableNameFromArgument(sourceArgument, response), variableNameReferences));
      }
    }
    return argumentSourceMap;
  }

  /**
   * Replaces the source's first segment with the variable it maps to in the response payload: with
   * payload {var0=alarm}, var0.time becomes alarm.time and var0 becomes alarm. The response must
   * have a payload.
   */
  private String getVariableNameFromArgument(String sourceArgument, Response response) {
    if(sourceArgument.contains(".")) {
      String args[] = sourceArgument.split("\\.");
      args[0] = response.getPayload().get(args[0]);
      return String.join(".", Arrays.asList(args));
    } else {
      return response.getPayload().get(sourceArgument);
    }
  }
  /**
   * Checked in order: a dotted name becomes a property chain without consulting either map. An API
   * name reference becomes a NameReference, and an utterance variable becomes a chain built from
   * its mapped dotted path. Anything else becomes a NameReference to NOTHING_SCHEMA_TEXT.
   */
  public Expression variableLookup(String variable, VariableNameReferences variableNameReferences) {
    if(variable.contains(".")) {
      return new PropertyReferenceGenerator().generate(Arrays.asList(variable.split("\\.")));
    } else if(variableNameReferences.getApiNameReferences().containsKey(variable)) {
      return NameReference.builder().name(variable).build();
    } else if(variableNameReferences.getUtterancesVariable().containsKey(variable)) {
      return new PropertyReferenceGenerator().generate(Arrays.asList(variableNameReferences.getUtterancesVariable().get(variable).split("\\.")));
    } else {
      return NameReference.builder().name(Constants.NOTHING_SCHEMA_TEXT).build();
    }
  }

  public Map<String, String> generateArgumentsResponseTemplateLookUpTable(String goldenConversations) {
    Map<String, String> argumentResponseLookupTable = new HashMap<>();
    Pattern argumentResponsePattern = Pattern.compile("request(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
    Matcher argumentResponseMatcher = argumentResponsePattern.matcher(goldenConversations);
    // Each request(...) match maps its first argument name to its response template name, so a
    // later match with the same first argument replaces the earlier entry; matches lacking
    // arguments or a response are skipped.
    while(argumentResponseMatcher.find()) {
      List<String> arguments = createArgumentsList(argumentResponseMatcher.group(0));
        if(!arguments.isEmpty()) {
          Response response = parseResponse(argumentResponseMatcher.group(0));
          if(response != null)
            argumentResponseLookupTable.put(arguments.get(0), response.getName());
        }
    }
    return argumentResponseLookupTable;
  }

  public List<String> createArgumentsList(String line) {
    String argumentsArray = parseArguments(line);
    Pattern argumentsPattern = Pattern.compile("\\[[a-zA-Z0-9,_]*\\]");
    Matcher argumentsMatcher = argumentsPattern.matcher(argumentsArray);
    if(argumentsMatcher.find()) {
      // Strips arguments= and the brackets, so arguments=[var0,var1] gives [var0, var1]; the list
      // from Arrays.asList is fixed-size.
      return Arrays.asList(
              argumentsMatcher.group(0).substring(1, argumentsMatcher.group(0).length() - 1).trim().split(","));
    } else return Collections.emptyList();
  }
}
