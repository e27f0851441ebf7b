/*
 * Command-line entry point that reads a skill-package path and an optional action with picocli,
 * then hands both to CompilerCLI with reusable dialogs turned off and JSON output. main passes the
 * result of execute to System.exit. execute lets picocli fill the two fields from the arguments
 * and then invoke call, and the Integer that call returns becomes the exit code.
 */
package com.amazon.alexa.acdl.compiler.scripts.jar;

import java.util.concurrent.Callable;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Parameters;

@Command(
    name = "legacy-acdl-compiler",
    mixinStandardHelpOptions = true,
    version = "beta",
    description =
        "Compiles AC artifacts and outputs compilation error if there is any.")
public final class LegacyCompilerCLI implements Callable<Integer> {
  @Parameters(
      index = "0",
      description = "Path to a ACDL skill-package directory.")
  private String skillPackageRoot;

  @Parameters(
      index = "1",
      arity = "0..1",
      description = "Action to take, compiler or decompile")
  private CompilerCLI.CompilerAction compilerAction = CompilerCLI.CompilerAction.compile;

  LegacyCompilerCLI() {}

  public static void main(String[] args) {
    System.exit(execute(args));
  }

  public static int execute(String[] args) {
    return new CommandLine(new LegacyCompilerCLI()).execute(args);
  }

  @Override
  public Integer call() throws Exception {
    return CompilerCLI.builder()
        .compilerAction(compilerAction)
        .skillPackageRoot(skillPackageRoot)
        .enableReusableDialogs(false)
        .outputStyle(CompilerCLI.OutputStyle.json)
        .build()
        .call();
  }
}
