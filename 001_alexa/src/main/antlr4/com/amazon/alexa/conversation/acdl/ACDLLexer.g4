/*
 * Lexer of the Alexa Conversations Description Language (.acdl files).
 *
 * Whitespace (newlines included) is skipped and comments go to the hidden channel, so a
 * declaration or an expression may span several lines and the expressions of a block are
 * separated by nothing but whitespace.
 */
lexer grammar ACDLLexer;

// Keywords

NAMESPACE       : 'namespace';
IMPORT          : 'import';
TYPE            : 'type';
ACTION          : 'action';
DIALOG          : 'dialog';
SAMPLE          : 'sample';
OPTIONAL        : 'optional';
IF              : 'if';
ELSE            : 'else';

// Reserved: no rule of the parser accepts it, so it can't be used as a name.
DEFAULT         : 'default';

// Literals

BOOL_LITERAL    : 'true' | 'false';
NOTHING_LITERAL : 'nothing';
NUMBER_LITERAL  : '-'? Digits ('.' Digits)?;
STRING_LITERAL  : '"' (~["\\] | EscapeSequence)* '"';

// Separators

LPAREN          : '(';
RPAREN          : ')';
LBRACE          : '{';
RBRACE          : '}';
LBRACK          : '[';
RBRACK          : ']';
COMMA           : ',';
DOT             : '.';
COLON           : ':';

// Operators

ASSIGN          : '=';
EQUAL           : '==';
NOTEQUAL        : '!=';
LE              : '<=';
GE              : '>=';
LT              : '<';
GT              : '>';
AND             : '&&';
OR              : '||';
NOT             : '!';
ASTERISK        : '*';

// Names

IDENTIFIER      : Letter LetterOrDigit*;

// Whitespace and comments

WS              : [ \t\r\n\f]+ -> skip;
COMMENT         : '/*' .*? '*/' -> channel(HIDDEN);
LINE_COMMENT    : '//' ~[\r\n]* -> channel(HIDDEN);

// Fragments

fragment Digits
    : [0-9]+
    ;

fragment EscapeSequence
    : '\\' [btnfr"'\\/]
    | '\\' 'u' HexDigit HexDigit HexDigit HexDigit
    ;

fragment HexDigit
    : [0-9a-fA-F]
    ;

fragment Letter
    : [a-zA-Z_$]
    ;

fragment LetterOrDigit
    : [a-zA-Z_$0-9]
    ;
