/*
 * Parser of the Alexa Conversations Description Language (.acdl files).
 *
 * The rules and the labelled alternatives of expression are those of the checked-in
 * ACDLParserVisitor and ACDLParserListener.
 */
parser grammar ACDLParser;

options { tokenVocab = ACDLLexer; }

// File

compilationUnit
    : namespaceDeclaration? importDeclaration*
      ( typeDeclaration
      | actionDeclaration
      | nameDeclaration
      | methodInvocation
      | dialogDeclaration
      )* EOF
    ;

namespaceDeclaration
    : NAMESPACE qualifiedName
    ;

importDeclaration
    : IMPORT qualifiedName (DOT ASTERISK)?
    ;

// action ReturnType name<T, U>(Type1 arg1, Type2 arg2 = value)
actionDeclaration
    : ACTION typeType identifier typeArguments? LPAREN parametersList? RPAREN
    ;

// type Name<T> : SuperType { optional Type property ... }
typeDeclaration
    : TYPE identifier typeArguments? (COLON typeType (COMMA typeType)*)? typeBody
    ;

typeBody
    : LBRACE typeProperty* RBRACE
    ;

typeProperty
    : OPTIONAL? typeType identifier
    ;

// A name initialized at the top level, such as an utterance set.
nameDeclaration
    : nameInitialization
    ;

methodInvocation
    : methodCall
    ;

// dialog ReturnType name(Type arg) { sample { ... } ... }
dialogDeclaration
    : DIALOG typeType identifier parameters? dialogBody
    ;

dialogBody
    : LBRACE sampleDeclaration* RBRACE
    ;

sampleDeclaration
    : SAMPLE blockExpression
    ;

blockExpression
    : LBRACE expression* RBRACE
    ;

// Expressions

methodCall
    : qualifiedName typeArguments? LPAREN argumentList? RPAREN
    ;

argumentList
    : namedArgument (COMMA namedArgument)*
    ;

namedArgument
    : (identifier ASSIGN)? expression
    ;

conditionalExpr
    : IF expression blockExpression (ELSE (conditionalExpr | blockExpression))?
    ;

// A call or a list access is listed before a plain name: expressions of a block have no
// separator, so "f(x)" could also be read as "f" followed by "(x)", and the first matching
// alternative wins. NOT comes before the binary operators, which are listed from the
// tightest to the loosest.
expression
    : structuralObject                                  # StructuralObjectLabel
    | conditionalExpr                                   # ConditionalExpressionLabel
    | list                                              # ListLabel
    | methodCall                                        # MethodCallExpressionLabel
    | listAccess                                        # ListAccessLabel
    | qualifiedName                                     # QualifiedNameLabel
    | nameInitialization                                # NameInitializationLabel
    | LPAREN expression RPAREN                          # ParenthesizedExpressionLabel
    | literal                                           # LiteralExpressionLabel
    | NOT right=expression                              # BooleanExpressionLabel
    | left=expression relational right=expression       # BooleanExpressionLabel
    | left=expression equality right=expression         # BooleanExpressionLabel
    | left=expression AND right=expression              # BooleanExpressionLabel
    | left=expression OR right=expression               # BooleanExpressionLabel
    ;

relational
    : GE
    | GT
    | LE
    | LT
    ;

equality
    : EQUAL
    | NOTEQUAL
    ;

// Type { key = value, ... }
structuralObject
    : qualifiedName LBRACE (structuralObjectPair (COMMA structuralObjectPair)*)? RBRACE
    ;

structuralObjectPair
    : identifier ASSIGN expression
    ;

identifier
    : IDENTIFIER
    ;

nameInitialization
    : identifier ASSIGN expression
    ;

// Parameters and types

parameters
    : LPAREN parametersList? RPAREN
    ;

parametersList
    : parameter (COMMA parameter)*
    ;

parameter
    : typeType identifier (ASSIGN expression)?
    ;

typeArguments
    : LT typeType (COMMA typeType)* GT
    ;

typeType
    : qualifiedName typeArguments?
    ;

// Lists

list
    : LBRACK (expression (COMMA expression)*)? RBRACK
    ;

listAccess
    : qualifiedName LBRACK index RBRACK
    ;

index
    : NUMBER_LITERAL
    ;

// Names and literals

qualifiedName
    : identifier (DOT identifier)*
    ;

literal
    : STRING_LITERAL
    | NUMBER_LITERAL
    | BOOL_LITERAL
    | NOTHING_LITERAL
    ;
