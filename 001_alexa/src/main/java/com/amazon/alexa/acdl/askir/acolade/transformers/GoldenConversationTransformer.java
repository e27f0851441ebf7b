/*
 * Turns a golden conversation text into one dialog declaration per sample dialog. parseGolden cuts
 * the text into named dialogs and their lines. generateASKIR then walks each dialog's lines in
 * order and hands user lines, Alexa NLG lines and API call lines to their own transformers,
 * appending the results to one sample block. Before an API call is emitted, ensure calls are added
 * for that call's arguments that are not in the dialog's request-argument set and that have a
 * response in the lookup table. The API call is then followed by the expression for its notify
 * line.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.APIs;
import com.amazon.alexa.acdl.askir.acolade.models.Arg;
import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.UtteranceSet;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.enums.AlexaLineType;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.DialogDeclaration;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.Sample;
import com.amazon.alexa.acdl.askir.module.SampleBlock;
import com.amazon.alexa.acdl.askir.utils.EnsureCallGenerator;
import com.amazon.alexa.acdl.askir.utils.MultiModalArgumentSetGenerator;
import com.amazon.alexa.acdl.askir.utils.PropertyReferenceGenerator;
import com.amazon.alexa.acdl.askir.utils.TypeReferenceGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GoldenConversationTransformer class.
 */
public class GoldenConversationTransformer {

    /**
     * This method parses all the lines in the golden conversation and convert them into meta language.
     *
     * @param golden                      Golden AlexDL
     * @param utteranceSets               Object to track the utterance set
     * @param responseTemplates           Object to keep track of the responseTemplates
     * @param typesDeclaration            Object to keep track of the types declarations
     * @param responseArgumentLookupTable Object contains api argument and associated response name
     * @return List of dialog declarations
     */
    public List<Expression> generateASKIR(
            final String golden,
            final Map<String, UtteranceSet> utteranceSets,
            final Map<String, APIs> apisDeclarations,
            final Map<String, MultiModalResponse> responseTemplates,
            final Map<String, Type> typesDeclaration,
            final Map<String, String> responseArgumentLookupTable) {
        final List<Expression> dialogDeclarations = new ArrayList<>();
        // parseGolden returns a HashMap, so dialogs are processed and declared in hash order of
        // their names, not in the order they appear in the golden text.
        final Map<String, String[]> samples = this.parseGolden(golden);
        // Created once outside the per-dialog loop, so every dialog's AlexaLineTransformer call
        // shares and sees the same list.
        final List<String> requestApiNames = new ArrayList<>();
        samples.forEach((dialogName, lines) -> {
            // The maps, the tracker set and the VariableNameReferences built here are fresh for
            // each dialog, so variable and utterance set names never carry over from one dialog to
            // the next.
            final LinkedHashMap<String, Arg> utteranceSetNameReferences = new LinkedHashMap<>();
            final LinkedHashMap<String, String> utterancesVariables = new LinkedHashMap<>();
            final HashMap<String, String> apiCallNameReferences = new HashMap<>();
            // Handed to AlexaLineTransformer and later read by apiArgsRequestCheck; any argument
            // name it holds when an API call line is reached gets no generated ensure call.
            final Set<String> requestArgumentsTracker = new HashSet<>();
            final VariableNameReferences variableNameReferences = VariableNameReferences.builder()
                    .utterancesVariable(utterancesVariables)
                    .utteranceSetNameReferences(utteranceSetNameReferences)
                    .apiNameReferences(apiCallNameReferences)
                    .build();
            // Collects every expression of this dialog in line order; it becomes the only Sample
            // of the DialogDeclaration.
            final SampleBlock sampleBlock = SampleBlock.builder().build();
            // index is also advanced inside the body to consume look-ahead lines. An API call line
            // must be followed by its notify line, optionally after a second API call, because
            // lines[index] is read after each advance.
            for (int index = 0; index < lines.length; index++) {
                // Only this first line is trimmed; look-ahead lines read through lines[index] are
                // matched as they stand.
                String line = lines[index].trim();
                if (line.equals("")) {
                    continue;
                }
                if (line.startsWith("U: { userNlg: ")) { // User-Nlg statement(utterance sets)
                    // Parse out the utterance set call
                    Pattern utteranceSetPattern = Pattern.compile("[a-zA-Z0-9_]+(\\([a-zA-Z0-9=,$.\\s_\\[\\]]*\\))");
                    // find() takes the first name(...) group on the line, e.g. a line holding
                    // "turnOn(device=$d)" yields that whole call text as group(0).
                    Matcher utteranceSetCall = utteranceSetPattern.matcher(line);
                    String elementCallString = "";
                    if (!utteranceSetCall.find()) {
                        throw new Error("Error occurred while parsing user line: " + line);
                    }
                    // An add-element line directly after a user line is consumed here through
                    // ++index, so the for loop skips it instead of treating it as its own line.
                    if (index + 1 < lines.length && lines[index + 1].contains(AlexaLineType.amazonAddElementToListIdentifier.value)) {
                        elementCallString = lines[++index];
                    }
                    sampleBlock.add(new UserLineTransformer().generateASKIR(utteranceSetCall.group(0), elementCallString, utteranceSets, variableNameReferences));
                } else if (line.startsWith(AlexaLineType.nlgIdentifier.value)) {
                    // Parse out an Alex nlg call
                    Pattern alexaLinePattern = Pattern.compile("([a-zA-Z0-9_]+)(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
                    Matcher alexaLineMatcher = alexaLinePattern.matcher(line);
                    // An NLG line with no call matching the pattern adds nothing and raises no
                    // error.
                    if (alexaLineMatcher.find()) {
                        sampleBlock.addAll(new AlexaLineTransformer().generateASKIR(
                                alexaLineMatcher.group(0).trim(),
                                requestApiNames, variableNameReferences, responseTemplates,
                                typesDeclaration, apisDeclarations, requestArgumentsTracker));
                    }
                } else if (line.startsWith(AlexaLineType.apiCallIdentifier.value) && !line.contains(AlexaLineType.amazonAddElementToListIdentifier.value)) {
                    // Ensure calls are placed before the API call so each missing argument is
                    // asked for first.
                    sampleBlock.addAll(this.generateMissingEnsureCall(line, requestArgumentsTracker, responseTemplates, responseArgumentLookupTable));
                    sampleBlock.add(new APICallTransformer().generateASKIR(line, variableNameReferences, apisDeclarations));
                    // Expect notifySuccess or notifyFailure on the next index
                    index++;
                    // A second API call line right after the first is emitted with its own ensure
                    // calls, and index moves on again so the notify line is expected after both
                    // calls.
                    if (lines[index].startsWith(AlexaLineType.apiCallIdentifier.value) && !lines[index].contains(AlexaLineType.amazonAddElementToListIdentifier.value)) {
                        // No notifySuccess or notifyFailure present. Two concurrent API calls
                        sampleBlock.addAll(this.generateMissingEnsureCall(lines[index], requestArgumentsTracker, responseTemplates, responseArgumentLookupTable));
                        sampleBlock.add(new APICallTransformer().generateASKIR(lines[index], variableNameReferences, apisDeclarations));
                        index++;
                    }

                    String notify = "";
                    Pattern notifySuccessPattern = Pattern.compile("notifySuccess(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
                    Matcher notifySuccessMatcher = notifySuccessPattern.matcher(lines[index]);
                    Pattern notifyFailurePattern = Pattern.compile("notifyFailure(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
                    Matcher notifyFailureMatcher = notifyFailurePattern.matcher(lines[index]);
                    // notifySuccess is tried before notifyFailure; if the line holds neither, the
                    // error at the next check names the API call line, not the line that was read.
                    if (notifySuccessMatcher.find()) {
                        notify = notifySuccessMatcher.group(0);
                    } else if (notifyFailureMatcher.find()) {
                        notify = notifyFailureMatcher.group(0);
                    }
                    if (notify.equals("")) {
                        throw new Error("Error occurred while parsing alexa line: " + line);
                    }
                    // Check if there is a chained dialog act from the notify line
                    String chainedDialogAct = "";
                    Pattern requestAlternativePattern = Pattern.compile("requestAlternative(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
                    Matcher requestAlternativeMatcher = requestAlternativePattern.matcher(lines[index]);
                    // requestAlternative is preferred over offer when both appear; with neither,
                    // chainedDialogAct stays empty and no nextAct is produced downstream.
                    if (requestAlternativeMatcher.find()) {
                        chainedDialogAct = requestAlternativeMatcher.group(0);
                    } else {
                        Pattern offerPattern = Pattern.compile("offer(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
                        Matcher offerMatcher = offerPattern.matcher(lines[index]);
                        if (offerMatcher.find()) {
                            chainedDialogAct = offerMatcher.group(0);
                        }
                    }

                    // Check if there is a condition for the api call from the corresponding U-line
                    Pattern conditionPattern = Pattern.compile("\\$\\{[a-zA-Z0-9.\\s!|=&'()]*}");
                    // The ${...} condition is searched for in the first API call line only, never
                    // in a second concurrent call or the notify line.
                    Matcher conditionMatcher = conditionPattern.matcher(line);
                    if (conditionMatcher.find()) {
                        // With a condition the notify is wrapped by ConditionTransformer;
                        // otherwise NotifyTransformer builds the response expression directly.
                        sampleBlock.add(new ConditionTransformer().generateASKIR(conditionMatcher.group(0), notify, chainedDialogAct, variableNameReferences, responseTemplates, typesDeclaration));
                    } else {
                        sampleBlock.add(new NotifyTransformer().generateASKIR(notify, chainedDialogAct, variableNameReferences, responseTemplates, typesDeclaration));
                    }
                } else if (!line.startsWith("U:") && !line.startsWith("A:")) {
                    // Lines starting with "U:" or "A:" that match none of the forms above are
                    // skipped silently; any other non-blank line stops the whole transformation.
                    throw new Error("Invalid line: " + lines[index]);
                }
            }
            // For a dialog named greet the declaration is named "dialogs.dialogName_greet" and
            // returns the nothing type.
            dialogDeclarations.add(
                    DialogDeclaration.builder().name("dialogs.dialogName_" + dialogName).samples(
                                    Collections.singletonList(Sample.builder().expressions(sampleBlock).build())).returnType(
                                    new TypeReferenceGenerator().generate(Constants.NOTHING_SCHEMA_TEXT)).build());
        });
        return dialogDeclarations;
    }

    /**
     * This method parses the whole golden alexaDL and returns the lines of each sample dialog.
     *
     * @param golden Golden AlexaDL
     * @return A HashMap of the sample dialog names and samples
     */
    public Map<String, String[]> parseGolden(final String golden) {
        // The separators "\\n" match a literal backslash followed by n in the text, not a newline.
        // The body between {start} and {end} may not contain '/', and the lazy match stops at the
        // first {end}.
        Pattern sampleDialogsPattern = Pattern.compile("\\{dialogName: [a-zA-Z0-9-_]+}\\\\n\\{start}([^/]+?)\\{end}");
        Matcher sampleDialogs = sampleDialogsPattern.matcher(golden);
        final Map<String, String[]> dialogSamples = new HashMap<>();
        int index = 0;
        while (sampleDialogs.find()) {
            String sampleDialog = sampleDialogs.group(0);
            Pattern dialogNamePattern = Pattern.compile("\\{dialogName: [a-zA-Z0-9-_]+}");
            Matcher dialogName = dialogNamePattern.matcher(sampleDialog);
            // After the name, the "{start}\n" marker and "{end}" are removed, the rest is split on
            // the literal backslash-n separator into lines.
            String samples = (sampleDialog.replaceAll("\\{dialogName: [a-zA-Z0-9-_]+}", "")).replaceAll("\\{start}\\\\n", "").replace("{end}", "");
            // A later dialog with the same name replaces an earlier one in the map.
            dialogSamples.put(dialogName.find() ? this.extractDialogName(dialogName.group(0)) : "dialog" + index, samples.split("\\\\n"));
            index++;
        }
        return dialogSamples;
    }

    /**
     * This method validates and extract the dialogName
     *
     * @param dialog the dialogName declaration
     * @return Dialog name
     */
    public String extractDialogName(String dialog) {
        try {
            // For "{dialogName: greet}", splitting on spaces gives "greet}" at index 1, and
            // dropping the last character leaves "greet". A declaration without a space makes the
            // index fail, and that is rethrown as an Error.
            String dialogName = dialog.split(" ")[1];
            return dialogName.substring(0, dialogName.length() - 1);
        } catch (Exception e) {
            throw new Error("Invalid dialogName: " + dialog);
        }
    }

    // Generate missing ensure call based on the previous api request call and provide the response from the linkage info
    private List<Expression> generateMissingEnsureCall(final String line, final Set<String> requestArgumentsTracker,
                                                    final Map<String, MultiModalResponse> responseTemplates,
                                                    final Map<String, String> responseArgumentLookupTable) {
        // The API name is parsed only when at least one argument is missing; otherwise an empty
        // list is returned.
        List<String> missingRequestArgs = this.apiArgsRequestCheck(line, requestArgumentsTracker);
        if (!missingRequestArgs.isEmpty()) {
            return this.ensureCallHelper(new APICallTransformer().parseAPIName(line), missingRequestArgs, responseTemplates, responseArgumentLookupTable);
        }
        return Collections.emptyList();
    }

    // Check is argument is present in the api request argument traker
    private List<String> apiArgsRequestCheck(final String line, final Set<String> requestArgsTracker) {
        List<String> missingRequestArgs = new ArrayList<>();
        // Only the first parenthesised group on the line is used as the argument list.
        Pattern callPattern = Pattern.compile("(\\([a-zA-Z0-9,={$\\[\\]\\}\\s_().]*(\\)))");
        Matcher callArguments = callPattern.matcher(line);
        if (callArguments.find()) {
            // The surrounding parentheses are stripped and the rest split on commas. For
            // "(device=$d, state=on)" the names become "device" and "state". For "()" the split
            // yields a single empty string, which is filtered out.
            String[] apiCallArguments = callArguments.group(0).substring(1, callArguments.group(0).length() - 1).split(",");
            Arrays.stream(apiCallArguments).filter(arg -> !arg.equals(""))
                    .forEach((arg) -> {
                        String argumentName = arg.split("=")[0].trim();
                        if (!requestArgsTracker.contains(argumentName)) {
                            // Names come out in the order they appear in the call, and each one
                            // not in the tracker is reported.
                            missingRequestArgs.add(argumentName);
                        }
                    });
        }
        return missingRequestArgs;
    }

    // Ensure call helper
    private List<Expression> ensureCallHelper(final String apiName, final List<String> args,
                                              final Map<String, MultiModalResponse> responseTemplates,
                                              final Map<String, String> responseArgumentLookupTable) {
        List<Expression> ensureCall = new ArrayList<>();
        // Missing arguments without an entry in the lookup table are dropped, so the result may be
        // shorter than args or empty.
        args.stream().filter(arg -> responseArgumentLookupTable.containsKey(arg)).forEach(arg -> {
            ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
            ArgumentsList itemsList = ArgumentsList.builder().build();
            // Each ensure call lists exactly one argument, referenced as apis.<apiName>,
            // arguments, <arg>; two missing arguments give two separate ensure calls.
            itemsList.add(new PropertyReferenceGenerator().generate(
                    Arrays.asList("apis."+apiName, "arguments", arg)));
            argumentsSet.put("arguments", Call.builder().name(Constants.LIST_SCHEMA_TEXT).genericArguments(
                            Collections.singletonList(new TypeReferenceGenerator().generate("Argument")))
                    .arguments(itemsList).build());
            // The response name comes from the lookup table entry for this argument and is
            // resolved against the response templates.
            argumentsSet.put("response", new MultiModalArgumentSetGenerator().generate(responseArgumentLookupTable.get(arg), responseTemplates));
            ensureCall.add(new EnsureCallGenerator().generate(argumentsSet));
        });
        return ensureCall;
    }

}
