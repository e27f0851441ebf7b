/*
 * Static helpers that turn file paths and raw names into the names used by compiled artifacts.
 */
package com.amazon.alexa.acdl.compiler.json;

import com.amazon.alexa.acdl.parser.model.ast.Name;

public final class JsonUtil {

    private JsonUtil() {}

    public static String getFileNameFromFilePath(final String filePath) {
        // Takes the last path segment without its extension: "a/b.c/Home.json" gives "Home", and
        // "a/b.c/Home" also gives "Home" because its only dot comes before the last slash.
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.lastIndexOf(".") : filePath.length());
    }

    public static Name getFullyQualifiedName(final String name) {
        Name fullyQualifiedName = new Name(name);
        if (!fullyQualifiedName.hasNamespace()) {
            fullyQualifiedName.setQualifier("default");
        }
        return fullyQualifiedName;
    }
}
