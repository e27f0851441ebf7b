/*
 * Base for artifacts compiled from non-aCDL files. Each subclass builds its CompilationUnit in
 * compile, records errors through the add methods, and ends with postCompile. postCompile copies
 * filePath onto the unit and onto every recorded error, then sets isCompiled. Only after that do
 * getCompilationUnit and getCompilationErrors return instead of throwing IllegalStateException.
 */
package com.amazon.alexa.acdl.compiler.json;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Represents aCDL compile time AST node of a Json Artifact
 */
public abstract class JsonArtifact {

    /**
     * Stays null when a subclass builds no unit, as Catalog does for built-in types.
     */
    @Setter(AccessLevel.PROTECTED)
    private CompilationUnit compilationUnit;
    @Setter
    @Getter
    private String filePath;
    /**
     * File paths are stamped on these in postCompile, so an error added after that keeps whatever
     * path it already had.
     */
    private List<CompilationError> compilationErrors = new ArrayList<>();
    @Setter(AccessLevel.PROTECTED)
    @Getter(AccessLevel.PROTECTED)
    private boolean isCompiled;

    /**
     *
     * @param jsonArtifacts - List of Json Artifact IRs
     * @return the compiled artifact
     */
    abstract JsonArtifact compile(List<JsonArtifact> jsonArtifacts);

    protected void postCompile() {
        if (this.compilationUnit != null) {
            this.compilationUnit.setFilePath(filePath);
        }
        compilationErrors.forEach(compilationError -> compilationError.setFilePath(filePath));
        this.setCompiled(true);
    }

    protected void addCompilationErrors(final List<CompilationError> compilationErrors) {
        this.compilationErrors.addAll(compilationErrors);
    }

    protected void addCompilationError(final CompilationError compilationError) {
        this.compilationErrors.add(compilationError);
    }

    public CompilationUnit getCompilationUnit() {
        if (!isCompiled) {
            throw new IllegalStateException("JsonArtifact is not compiled.");
        }
        return this.compilationUnit;
    }

    /**
     * Returns the artifact's own list rather than a copy, so a caller that changes it changes the
     * artifact.
     */
    public List<CompilationError> getCompilationErrors() {
        if (!isCompiled) {
            throw new IllegalStateException("JsonArtifact is not compiled.");
        }
        return this.compilationErrors;
    }

    /**
     * Maps a type with the built-in qualifier to the fully qualified name of the askBuiltins type
     * whose identifier matches. Only identifiers are compared. Any other qualifier, no qualifier
     * at all, or no match gives an empty Optional.
     */
    protected Optional<String> getBuiltInType(final String type, final CompilationUnit askBuiltins) {
        Name typeName = new Name(type);
        String namespace = typeName.getQualifier().orElse(null);
        if (!"AMAZON".equals(namespace)) {
            return Optional.empty();
        }

        Optional<TypeDecl> optionalTypeDecl = askBuiltins.getTypes()
                .stream()
                .filter(typeDecl -> typeDecl.getTypeName().getIdentifier().equals(typeName.getIdentifier()))
                .findFirst();
        if (optionalTypeDecl.isPresent()) {
           return Optional.of(optionalTypeDecl.get().getFullyQualifiedTypeName()
                    .toString());
        } else {
            return Optional.empty();
        }
    }
}
