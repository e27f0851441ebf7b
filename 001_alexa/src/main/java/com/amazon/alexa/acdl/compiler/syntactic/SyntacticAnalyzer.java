package com.amazon.alexa.acdl.compiler.syntactic;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.SkillArtifact;
import com.amazon.alexa.acdl.compiler.io.SkillArtifactType;
import com.amazon.alexa.acdl.compiler.syntactic.visitors.CompilationUnitVisitor;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.conversation.acdl.ACDLLexer;
import com.amazon.alexa.conversation.acdl.ACDLParser;

import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Compilation pass that parses ACDL artifacts into compilation units; other artifact types in the
 * request are ignored.
 */
public class SyntacticAnalyzer implements CompilationPass {

  @Override
  public CompilationResult process(CompilationRequest compilationRequest, CompilationResult compilationResult) {
    // Get the ACDL files
    final List<SkillArtifact> acdlFiles = compilationRequest.getSkillArtifacts().stream().filter(f-> f.getArtifactType() == SkillArtifactType.ACDL).collect(Collectors.toList());

    return compilationResult.add(analyze(acdlFiles));
  }

  /**
   * Performs syntactic analysis on the given list of ACDL files converting them to an AST (Abstract Syntax Tree)
   * Returns the compilation units if syntactic analysis passes or fails with appropriate
   * error messages if syntactic analysis throws errors.
   */
  public CompilationResult analyze(@NonNull final List<SkillArtifact> acdlFiles) {
    final CompilationResult.CompilationResultBuilder compilationResultBuilder = CompilationResult.builder();
    // Each file gets its own listener, so errors never mix between files, and a failing file does
    // not stop the others from being parsed.
    acdlFiles.forEach(acdlFile -> {
      // Setup a parser with a custom error listener.
      final SyntacticErrorListener errorListener = new SyntacticErrorListener();
      final ACDLParser acdlParser = getParser(acdlFile.getContent(), errorListener);

      // Parse the input ACDL and get the compilation unit context.
      final ACDLParser.CompilationUnitContext compilationUnitContext = acdlParser.compilationUnit();

      // Short-circuit the analysis if and only if the custom error listener
      // has reported syntax errors.
      if (errorListener.getSyntaxErrors().size() == 0) {
        // Generate AST if the input ACDL is syntactically valid.
        final CompilationUnitVisitor visitor = new CompilationUnitVisitor();
        // Only reached with zero syntax errors, so the visitor never sees a tree built after
        // ANTLR's error recovery.
        final CompilationUnit compilationUnit = compilationUnitContext.accept(visitor);

        // Augment the compilation unit with the name of the file.
        compilationUnit.setFilePath(acdlFile.getFilePath());
        compilationResultBuilder.compilationUnit(compilationUnit);
      } else {
        // Update the CompilationErrors to contain the ACDL file path.
        errorListener.getSyntaxErrors().forEach(compilationError -> {
          // Without the path, errors from several files would be indistinguishable.
          compilationError.setFilePath(acdlFile.getFilePath());
        });
        // Collect the syntax errors and return them.
        compilationResultBuilder.compilationErrors(errorListener.getSyntaxErrors());
      }
    });
    return compilationResultBuilder.build();
  }

  private ACDLParser getParser(final String acdlFile,
                               final ANTLRErrorListener errorListener) {
    // Setup the acdlParser with the custom error listener.
    final ACDLLexer acdlLexer = new ACDLLexer(CharStreams.fromString(acdlFile));
    // Removes ANTLR's default console listener, so errors are only collected and not also printed
    // to standard error.
    acdlLexer.removeErrorListeners();
    acdlLexer.addErrorListener(errorListener);
    final CommonTokenStream tokens = new CommonTokenStream(acdlLexer);
    final ACDLParser acdlParser = new ACDLParser(tokens);
    // The parser needs the listener too: lexer errors report bad characters, parser errors report
    // bad token sequences.
    acdlParser.removeErrorListeners();
    acdlParser.addErrorListener(errorListener);
    return acdlParser;
  }
}
