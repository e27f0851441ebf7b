/*
 * Turns a condition string into an ASK-IR Condition whose "when" is a tree of schema Calls. When a
 * notify line is given, the Condition's "then" holds the single expression NotifyTransformer
 * builds. parseCondition chooses the operator by the order of its checks: "&&" first, then "||",
 * then the comparisons. Logical operators recurse back into parseCondition for each side, while
 * comparisons hand their two sides to parseOperand. parseOperand classifies each side by regex as
 * a boolean, length, list item, string or number, falling back to a name reference.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsBoolean;
import com.amazon.alexa.acdl.askir.module.ArgumentsNumber;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.ArgumentsString;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Condition;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameReference;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Transforms condition strings into ASK-IR calls.
 * Supports &&, ||, comparisons, ".length" and simple list index access;
 * an index followed directly by a name is rejected.
 */
public class ConditionTransformer {

    public Expression generateASKIR(
            String condition,
            String notify,
            String chained,
            VariableNameReferences variableNameReferences,
            Map<String, MultiModalResponse> responseTemplates,
            Map<String, Type> typesDeclaration) {

        // Drops the first two characters and the last one, e.g. "${a == 1}" gives "a == 1". A
        // string shorter than two characters throws StringIndexOutOfBoundsException.
        Condition.ConditionBuilder conditionBuilder = Condition.builder()
                .when(
                        parseCondition(condition.substring(2, condition.length() - 1))
                );

        // With an empty notify the Condition carries no "then" branch.
        if (!notify.isEmpty()) {
            return conditionBuilder
                    .then(
                            Collections.singletonList(
                                    new NotifyTransformer().generateASKIR(
                                            notify,
                                            chained,
                                            variableNameReferences,
                                            responseTemplates,
                                            typesDeclaration
                                    )
                            )
                    ).build();
        } else {
            return conditionBuilder
                    .build();
        }

    }

    public Expression parseCondition(String conditionString) {
        // Because "&&" is tested before "||", "a == 1 && b == 2 || c == 3" splits on "&&" first.
        // Its right piece is then parsed as an OR, so "||" groups more tightly here.
        if (conditionString.contains("&&")) {
            return parseLogicalCondition(conditionString, "&&", Constants.AND_SCHEMA_TEXT);
        } else if (conditionString.contains("||")) {
            return parseLogicalCondition(conditionString, "\\|\\|", Constants.OR_SCHEMA_TEXT);
        } else if (conditionString.contains("!=")) {
            return parseBooleanCondition(conditionString, "!=", Constants.NOT_EQUAL_SCHEMA_TEXT);
        } else if (conditionString.contains("==")) {
            return parseBooleanCondition(conditionString, "==", Constants.EQUAL_SCHEMA_TEXT);
        } else if (conditionString.contains(">=")) {
            return parseBooleanCondition(conditionString, ">=", Constants.GREATER_EQUAL_SCHEMA_TEXT);
        } else if (conditionString.contains(">")) {
            return parseBooleanCondition(conditionString, ">", Constants.GREATER_SCHEMA_TEXT);
        } else if (conditionString.contains("<=")) {
            return parseBooleanCondition(conditionString, "<=", Constants.LESS_EQUAL_SCHEMA_TEXT);
        } else if (conditionString.contains("<")) {
            return parseBooleanCondition(conditionString, "<", Constants.LESS_SCHEMA_TEXT);
        } else {
            throw new Error("Invalid logical condition: " + conditionString);
        }
    }

    private Expression parseBooleanCondition(String condition, String splitter, String schema) {
        // split drops trailing empty pieces, so "a ==" yields one candidate and is rejected. Only
        // the first two pieces are used as lhs and rhs.
        String[] candidates = condition.split(splitter);
        if (candidates.length < 2) {
            throw new Error("Invalid boolean condition: " + condition);
        } else {
            return Call.builder()
                    .name(schema)
                    .arguments(generateArgumentSet(candidates))
                    .build();
        }
    }

    /**
     * Builds a right-nested chain. For "x && y && z" the first pass pairs y and z; the extra x--
     * skips z, which is already used. The next pass pairs x with that result, giving AND(x, AND(y,
     * z)).
     */
    private Expression parseLogicalCondition(String condition, String splitter, String schema) {
        String[] candidates = condition.split(splitter);
        Stack<Expression> intermediateCallStorage = new Stack<>();
        int length = candidates.length;
        // A trailing operator such as "a == 1 &&" splits to one candidate and is rejected here.
        if (length >= 2) {
            for (int x = length - 1; x >= 0; x--) {
                ArgumentsSet argumentsSetTemp = ArgumentsSet.builder().build();
                if (intermediateCallStorage.size() == 0) {
                    // On the first pass x is length-1, at least 1, so x-1 is a valid index.
                    argumentsSetTemp.put("lhs", parseCondition(candidates[x - 1]));
                    argumentsSetTemp.put("rhs", parseCondition(candidates[x--]));
                } else {
                    argumentsSetTemp.put("lhs", parseCondition(candidates[x]));
                    argumentsSetTemp.put("rhs", intermediateCallStorage.pop());
                }
                intermediateCallStorage.push(
                        Call.builder()
                                .name(schema)
                                .arguments(argumentsSetTemp)
                                .build()
                );
            }
            // After the loop exactly one combined call remains on the stack.
            return intermediateCallStorage.pop();
        } else {
            throw new Error("Invalid logical conditions string: " + condition);
        }
    }

    private ArgumentsSet generateArgumentSet(String[] arguments) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        argumentsSet.put("lhs", parseOperand(arguments[0].trim()));
        argumentsSet.put("rhs", parseOperand(arguments[1].trim()));
        return argumentsSet;
    }

    private Expression parseOperand(String parsedString) {

        Pattern invalidPattern = Pattern.compile("([a-zA-Z0-9_]+)\\[[0-9]+]([a-zA-Z0-9_]+)");
        Matcher invalidMatcher = invalidPattern.matcher(parsedString);
        if (invalidMatcher.find()) {
            throw new Error("Not supported condition string: " + parsedString);
        }

        // Each check uses find, so the pattern may appear anywhere in the operand, and the first
        // check that matches decides its kind.
        Pattern booleanPattern = Pattern.compile("true|false");
        Matcher booleanMatcher = booleanPattern.matcher(parsedString);
        if (booleanMatcher.find()) {
            return Call.builder()
                    .name(Constants.BOOLEAN_SCHEMA_TEXT)
                    .arguments(
                            ArgumentsBoolean.builder()
                                    .value(Boolean.parseBoolean(booleanMatcher.group(0)))
                                    .build()
                    )
                    .build();
        }

        // An operand like "items.length" becomes a size call on the list "items".
        Pattern lengthPattern = Pattern.compile("([a-zA-Z0-9_]+).length");
        Matcher lengthMatcher = lengthPattern.matcher(parsedString);
        if (lengthMatcher.find()) {
            return generateLengthCallExpression(parsedString);
        }

        // Checked after the length pattern. An operand like "items[2]" becomes a get-item call.
        Pattern arrayPattern = Pattern.compile("\\[[0-9]+]");
        Matcher arrayMatcher = arrayPattern.matcher(parsedString);
        if (arrayMatcher.find()) {
            return generateListCallExpression(parsedString);
        }


        Pattern stringPattern = Pattern.compile("['|\"]+(.*)['|\"]+");
        Matcher stringMatcher = stringPattern.matcher(parsedString);
        if (stringMatcher.find()) {
            // group(0) still includes the quotes, so "'sunny'" is stored with its quote
            // characters.
            return Call.builder()
                    .name(Constants.STRING_SCHEMA_TEXT)
                    .arguments(
                            ArgumentsString.builder()
                                    .value(stringMatcher.group(0))
                                    .build()
                    )
                    .build();
        }

        Pattern numberPattern = Pattern.compile("[0-9]+");
        Matcher numberMatcher = numberPattern.matcher(parsedString);
        // Integer.parseInt throws NumberFormatException for digit runs beyond the int range.
        if (numberMatcher.find()) {
            return Call.builder()
                    .name(Constants.NUMBER_SCHEMA_TEXT)
                    .arguments(
                            ArgumentsNumber.builder()
                                    .value(Integer.parseInt(numberMatcher.group(0)))
                                    .build()
                    )
                    .build();
        }

        // Anything not recognised above is treated as a variable name.
        return NameReference.builder().name(parsedString).build();
    }

    private Expression generateLengthCallExpression(String condition) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // "items.length" splits to "items", which becomes the "list" argument.
        argumentsSet.put(
                "list",
                NameReference.builder()
                        .name(condition.split(".length")[0])
                        .build()
        );
        return Call.builder()
                .name(Constants.SIZE_SCHEMA_TEXT)
                .arguments(argumentsSet)
                .build();
    }

    private Expression generateListCallExpression(String condition) {
        // "items[2]" splits to ["items", "2]"]; the index is the part of the second piece before
        // "]".
        String[] candidates = condition.split("\\[");
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        argumentsSet.put(
                "list",
                NameReference.builder()
                        .name(candidates[0])
                        .build()
        );
        argumentsSet.put(
                "index",
                Call.builder()
                        .name(Constants.NUMBER_SCHEMA_TEXT)
                        .arguments(
                                ArgumentsNumber.builder()
                                        .value(Integer.parseInt(candidates[1].split("]")[0]))
                                        .build()
                        )
                        .build()
        );
        return Call.builder()
                .name(Constants.GET_ITEM_LIST_SCHEMA_TEXT)
                .arguments(argumentsSet)
                .build();
    }

}
