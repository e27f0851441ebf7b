/*
 * Turns a bracketed name list into property references apis.<apiName>, arguments, <name>, one for
 * each non-empty name.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.module.ArgumentsList;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemArgumentListGenerator {
    public ArgumentsList generate(String argumentsString, String apiName) {
        if(apiName.equals("")) {
            throw new Error("Invalid api name");
        }
        ArgumentsList argumentsList = ArgumentsList.builder().build();
        // Only the first [...] group is read, and with none the list is empty. E.g.
        // arguments=[date,time] with CreateAlarm gives two chains, each rooted at the
        // NameReference apis.CreateAlarm, because that prefix is passed as one unsplit element.
        Pattern argumentsPattern = Pattern.compile("\\[[a-zA-Z0-9,_]*\\]");
        Matcher argumentsMatcher = argumentsPattern.matcher(argumentsString);
        if(argumentsMatcher.find()) {
            String arguments = argumentsMatcher.group(0);
            Arrays.stream(arguments.substring(1, arguments.length() - 1).split(",")).sequential()
                    .filter((arg)-> !arg.equals(""))
                    .forEach((arg) -> argumentsList.add(
                            new PropertyReferenceGenerator().generate(Arrays.asList("apis." + apiName, "arguments", arg))
                    ));
        }
        return argumentsList;
    }
}
