/*
 * Maps each output ACDL file path to its content, set through the builder.
 */
package com.amazon.alexa.acdl.compiler.io;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class DecompilationResult {

    private final Map<String, String> acdlFilePathToContentMap;

}
