package com.amazon.alexa.acdl.compiler.scripts.jar.models;

import com.amazon.alexa.acdl.compiler.scripts.jar.enums.CompilationStatus;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The JSON that the command-line compiler prints. Metrics stay empty unless verbose output is on.
 */
@Getter
@Setter
public class CLICompilationResult {
    private CompilationStatus status;
    private final List<LogMessage> logs = new ArrayList<>();
    private final List<CLIFile> files = new ArrayList<>();
    private final List<CLIMetric> metrics = new ArrayList<>();
}
