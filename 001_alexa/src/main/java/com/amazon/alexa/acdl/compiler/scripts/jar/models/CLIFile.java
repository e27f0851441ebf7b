/*
 * Immutable pair of a name and its content, created through the Lombok builder or the
 * all-arguments constructor.
 */
package com.amazon.alexa.acdl.compiler.scripts.jar.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor
public class CLIFile {
    private final String name;
    private final String content;
}
