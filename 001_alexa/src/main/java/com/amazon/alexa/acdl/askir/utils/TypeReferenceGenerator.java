/*
 * Converts type-name strings into TypeReference trees. Names containing "List<" become a chain of
 * nested list references that ends in one simple reference, and every other name becomes a single
 * reference with a fully qualified name. generate picks the path, and
 * generateListTypeReferenceHelper peels one "List<...>" layer per loop.
 * createFullQualifiedNameSpacedName decides the name of the final leaf.
 * isSlotTypeLookUpTypeReferenceGenerator adds a slot-type prefix to the string before handing it
 * to the list path.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NonNull;

public class TypeReferenceGenerator {
    public TypeReference generate(@NonNull String typeName) {
        return isListType(typeName) ? generateListTypeReferenceHelper(typeName) : generateSimpleTypeReference(typeName);
    }

    /**
     * For "List<List<Foo>>" the head list gets a second list as its only argument, and that second
     * list gets the leaf "types.Foo". typeReferenceExpression always tracks the innermost list, so
     * each new level is appended one deeper, while the head is what gets returned.
     */
    public TypeReference generateListTypeReferenceHelper(String typeName) {
        TypeReference typeReferenceExpression = generateListTypeReference(Constants.LIST_SCHEMA_TEXT);
        TypeReference headTypeReferenceExpression = typeReferenceExpression;
        typeName = removeListPrefix(typeName);
        while (isListType(typeName)) {
            List<TypeReference> argumentList = typeReferenceExpression.getArguments();
            typeReferenceExpression = generateListTypeReference(Constants.LIST_SCHEMA_TEXT);
            argumentList.add(typeReferenceExpression);
            typeName = removeListPrefix(typeName);
        }
        List<TypeReference> argumentList = typeReferenceExpression.getArguments();
        typeReferenceExpression = generateSimpleTypeReference(typeName);
        argumentList.add(typeReferenceExpression);
        return headTypeReferenceExpression;
    }

    public String removeListPrefix(@NonNull String name) {
        // Strips the first five characters and the last one, so "List<Foo>" gives "Foo". It
        // expects exactly that wrapper, and a string shorter than six characters makes substring
        // throw.
        return name.substring("List<".length(), name.length() - 1);
    }

    public TypeReference generateListTypeReference(@NonNull String name) {
        // A fresh mutable ArrayList is needed because the list helper appends to these arguments
        // after the reference is built.
        return TypeReference.builder()
                .name(name)
                .arguments(new ArrayList<>())
                .build();
    }

    public TypeReference generateSimpleTypeReference(@NonNull String name) {
        return TypeReference.builder()
                .name(createFullQualifiedNameSpacedName(name))
                .build();
    }

    public String createFullQualifiedNameSpacedName(String name) {
        // Checks run in order, and the first two use contains. Any name matched by isAmazonBuiltin
        // therefore gets the builtins package prefix even if it also holds "slotTypes.", and short
        // names such as "Number" map to their schema constants.
        if (isAmazonBuiltin(name)) {
            return "com.amazon.ask.types.builtins." + name;
        } else if (isIMSlotType(name)) {
            return name;
        } else if (name.equals(Constants.ARGUMENT_SCHEMA_TEXT) || name.equals("Argument")) {
            return Constants.ARGUMENT_SCHEMA_TEXT;
        } else if (name.equals(Constants.CARRY_OVER_ARGUMENT_SCHEMA_TEXT) || name.equals("CarryOverArgument")) {
            return Constants.CARRY_OVER_ARGUMENT_SCHEMA_TEXT;
        } else if (name.equals(Constants.STRING_SCHEMA_TEXT) || name.equals("String")) {
            return Constants.STRING_SCHEMA_TEXT;
        } else if (name.equals(Constants.NUMBER_SCHEMA_TEXT) || name.equals("Number")) {
            return Constants.NUMBER_SCHEMA_TEXT;
        } else if (name.equals(Constants.BOOLEAN_SCHEMA_TEXT) || name.equals("Boolean")) {
            return Constants.BOOLEAN_SCHEMA_TEXT;
        } else if (name.contains("com.amazon.alexa.ask.conversations.") || name.contains("com.amazon.alexa.schema.")) {
            //to handle case when the name is already convert to fully-qualified-name space version
            return name;
        }
        // Only names matching none of the checks above reach here, so "Foo" becomes "types.Foo"
        // while already-qualified names were returned unchanged.
        return "types." + name;
    }

    public boolean isListType(String name) {
        return name.contains("List<");
    }

    public boolean isAmazonBuiltin(String name) {
        return name.contains("AMAZON.");
    }

    public boolean isIMSlotType(String name) {
        return name.contains("slotTypes.");
    }

    public TypeReference isSlotTypeLookUpTypeReferenceGenerator(Map<String, Boolean> isSlotType, String arg) {
        // Check if the argument contains slot type(s) by matching with the regex pattern
        Pattern namePattern = Pattern.compile("<([a-zA-Z0-9_]+)>");
        Matcher name = namePattern.matcher(arg);

        if (name.find()) {
            // group(0) includes the angle brackets, so "<City>" becomes "City". The pattern needs
            // ">" right after the word, so in "List<List<City>>" the first match is the innermost
            // "<City>", and only that first match is looked up.
            String argName = name.group(0).substring(1, name.group(0).length() - 1);
            // Check if this argument contains an IM slot type
            if (isSlotType.getOrDefault(argName, false)) {
                // If this arg contains a slot type, then append "slotTypes." in front of the argument
                arg = arg.replace(argName, "slotTypes." + argName);
                // String.replace rewrites every occurrence of the name, so "List<City>" becomes
                // "List<slotTypes.City>". Its leaf then stays "slotTypes.City" because
                // isIMSlotType matches.
                return generateListTypeReferenceHelper(arg);
            }
        }

        // Both branches go through the list path, so arg is expected in "List<...>" form whether
        // or not a slot type was found.
        return generateListTypeReferenceHelper(arg);
    }
}
