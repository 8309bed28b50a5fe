package com.telbevel.fallout;

import com.telbevel.utils.IntStack;

public class CommentParser {

    // FSA STATES
    private static final int EXPECTING_M_COMMENT_END_PART_ONE = -1;
    private static final int EXPECTING_M_COMMENT_END_PART_TWO = -2;
    private static final int EXPECTING_S_COMMENT_END = -3;
    private static final int EXPECTING_NEW_TOKEN = -4;
    private static final int EXPECTING_COMMENT_ID = -5;

    private static final int IN_STRING_LITERAL = -6;
    private static final int EXPECTING_ESC = -7;
    private static final int IN_CHAR_LITERAL = -8;
    private static final int EXPECTING_CHAR_ESC = -9;

    /**
     * Each of these states matches one more letter of the word procedure after the initial 'p'. A
     * mismatch abandons the word.
     */
    private static final int EXPECTING_R = -11;
    private static final int EXPECTING_O = -12;
    private static final int EXPECTING_C = -13;
    private static final int EXPECTING_E = -14;
    private static final int EXPECTING_D = -15;
    private static final int EXPECTING_U = -16;
    private static final int EXPECTING_NEXT_R = -17;
    private static final int EXPECTING_LAST_E = -18;

    /**
     * EXPECTING_PROC_ID needs at least one whitespace after procedure, EXPECTING_PROC_ID_START
     * skips any further whitespace, and IN_PROC_ID collects the name.
     */
    private static final int EXPECTING_PROC_ID = -19;
    private static final int EXPECTING_PROC_ID_START = -20;
    private static final int IN_PROC_ID = -21;

    /**
     * These states match the word begin letter by letter after a header. Reading the final 'n'
     * completes the match and emits the declaration.
     */
    private static final int EXPECTING_BEGIN = -22;
    private static final int EXPECTING_BEG_E = -23;
    private static final int EXPECTING_BEG_G = -24;
    private static final int EXPECTING_BEG_I = -25;
    private static final int EXPECTING_BEG_N = -26;

    /**
     * Start state of getDeclarations, and the state after whitespace, ';' or a closed comment.
     * Only here can a 'p' begin the keyword, so the procedure inside xprocedure is never
     * recognised.
     */
    private static final int CAN_EXPECT_PROC = -27;

    /**
     * IN_ID_PAREN collects a parameter list written directly after the name. EXPECTING_SPACE then
     * requires whitespace or a comment before begin.
     */
    private static final int IN_ID_PAREN = -28;
    private static final int EXPECTING_SPACE = -29;

    /**
     * Holds strip's output between stripComments and getBuff. It is static, so every caller shares
     * it and each strip call replaces it.
     */
    private static StringBuffer buff = null;



    /**
     * Only static members are used, and the private constructor keeps the class from being
     * instantiated.
     */
    private CommentParser() {
    }

    // removes comments and puts result in buff
    // @returns the state the parser ended in
    private static int strip(CharSequence source) {
        int mode = EXPECTING_NEW_TOKEN;
        int len = source.length();
        buff = new StringBuffer("");

        for(int i = 0; i < len; i++) {
            char c = source.charAt(i);
            switch(mode) {
            case EXPECTING_NEW_TOKEN:
                if(c == '"') {
                    mode = IN_STRING_LITERAL;
                    buff.append(c);
                }
                else if(c == '\'') {
                    mode = IN_CHAR_LITERAL;
                    buff.append(c);
                }
                else if(c == '/') {
                    mode = EXPECTING_COMMENT_ID;
                    buff.append(c);
                }
                else
                    buff.append(c);
                break;
            case IN_STRING_LITERAL:
                if(c == '\\') {
                    mode = EXPECTING_ESC;
                    buff.append(c);
                }
                else if(c == '"') {
                    mode = EXPECTING_NEW_TOKEN;
                    buff.append(c);
                }
                else
                    buff.append(c);
                break;
            case EXPECTING_ESC:
                mode = IN_STRING_LITERAL;
                buff.append(c);
                break;
            case IN_CHAR_LITERAL:
                if(c == '\\') {
                    mode = EXPECTING_CHAR_ESC;
                    buff.append(c);
                }
                else if(c == '\'') {
                    mode = EXPECTING_NEW_TOKEN;
                    buff.append(c);
                }
                else
                    buff.append(c);
                break;
            case EXPECTING_CHAR_ESC:
                mode = IN_CHAR_LITERAL;
                buff.append(c);
                break;
            case EXPECTING_COMMENT_ID:
                if(c == '*') {
                    buff.deleteCharAt(buff.length() - 1);
                    mode = EXPECTING_M_COMMENT_END_PART_ONE;
                }
                else if(c == '/') {
                    buff.deleteCharAt(buff.length() - 1);
                    mode = EXPECTING_S_COMMENT_END;
                }
                else {
                    // A lone '/' (for example division) stays, and the character after it is read
                    // again as the start of a new token, so a quote there opens a literal.
                    mode = EXPECTING_NEW_TOKEN;
                    i--;
                }
                break;
            case EXPECTING_M_COMMENT_END_PART_ONE:
                if(c == '*')
                    mode = EXPECTING_M_COMMENT_END_PART_TWO;
                break;
            case EXPECTING_M_COMMENT_END_PART_TWO:
                if(c == '/')
                    mode = EXPECTING_NEW_TOKEN;
                else if(c != '*')
                    mode = EXPECTING_M_COMMENT_END_PART_ONE;
                break;
            // The newline that ends a // comment is kept, so "a // x\nb" becomes "a \nb".
            case EXPECTING_S_COMMENT_END:
                if(c == '\n' || c == '\r') {
                    mode = EXPECTING_NEW_TOKEN;
                    buff.append(c);
                }
                else if(i == len - 1)
                    mode = EXPECTING_NEW_TOKEN;
                break;
            }
        }
        // Any other end state means the text stopped inside a literal, inside an unclosed block
        // comment or right after a '/'; for example x = "abc ends in IN_STRING_LITERAL.
        return mode;
    }

    // finds all procedure declarations in source
    public static StringBuffer getDeclarations(CharSequence source) {
        // buffer gets one line per complete header. tempIds holds the name, plus any parameter
        // list, of the header being matched, and is reset whenever the match fails. Literals and
        // comments are skipped without copying, so a header inside them is never matched.
        int mode = CAN_EXPECT_PROC;
        int len = source.length();
        IntStack stack = new IntStack(10);
        StringBuffer buffer = new StringBuffer("");
        StringBuffer tempIds = new StringBuffer("");


        for(int i = 0; i < len; i++) {
            char c = source.charAt(i);
            switch(mode) {
            case CAN_EXPECT_PROC:
                if(c == '"')
                    mode = IN_STRING_LITERAL;
                else if(c == '\'')
                    mode = IN_CHAR_LITERAL;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(c == 'p')
                    mode = EXPECTING_R;
                else if(!Character.isWhitespace(c) && c != ';')
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_NEW_TOKEN:
                if(c == '"')
                    mode = IN_STRING_LITERAL;
                else if(c == '\'')
                    mode = IN_CHAR_LITERAL;
                else if(c== '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c) || c == ';')
                    mode = CAN_EXPECT_PROC;
                break;
            case IN_STRING_LITERAL:
                if(c == '\\')
                    mode = EXPECTING_ESC;
                else if(c == '"')
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_ESC:
                mode = IN_STRING_LITERAL;
                break;
            case IN_CHAR_LITERAL:
                if(c == '\\')
                    mode = EXPECTING_CHAR_ESC;
                else if(c == '\'')
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_CHAR_ESC:
                mode = IN_CHAR_LITERAL;
                break;
            case EXPECTING_COMMENT_ID:
                if(c == '*')
                    mode = EXPECTING_M_COMMENT_END_PART_ONE;
                else if(c == '/')
                    mode = EXPECTING_S_COMMENT_END;
                else {
                    // A lone '/' inside a header abandons it. The partial name is dropped and the
                    // saved return state is popped and discarded, because the state chosen next
                    // for the re-read character replaces it.
                    if(!(stack.isEmpty())) {
                        tempIds = new StringBuffer("");
                        mode = stack.pop();
                    }
                    if(Character.isWhitespace(c) || c == ';')
                        mode = CAN_EXPECT_PROC;
                    else
                        mode = EXPECTING_NEW_TOKEN;
                    // read again, so a quote after a lone '/' opens a literal
                    i--;
                }
                break;
            case EXPECTING_S_COMMENT_END:
                if(c == '\n' || c == '\r') {
                    // Both comment kinds resume the saved header state if one was pushed, and
                    // otherwise return to CAN_EXPECT_PROC, so a comment counts as a delimiter
                    // before procedure.
                    if(!(stack.isEmpty()))
                        mode = stack.pop();
                    else
                        mode = CAN_EXPECT_PROC;
                }
                else if(i == len - 1)
                    mode = CAN_EXPECT_PROC;
                break;
            case EXPECTING_M_COMMENT_END_PART_ONE:
                if(c == '*')
                    mode = EXPECTING_M_COMMENT_END_PART_TWO;
                break;
            case EXPECTING_M_COMMENT_END_PART_TWO:
                if(c == '/') {
                    if(!(stack.isEmpty()))
                        mode = stack.pop();
                    else
                        mode = CAN_EXPECT_PROC;
                }
                else if(c != '*')
                    mode = EXPECTING_M_COMMENT_END_PART_ONE;
                break;
            case EXPECTING_R:
                if(c == 'r')
                    mode = EXPECTING_O;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_O:
                if(c == 'o')
                    mode = EXPECTING_C;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_C:
                if(c == 'c')
                    mode = EXPECTING_E;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_E:
                if(c == 'e')
                    mode = EXPECTING_D;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_D:
                if(c == 'd')
                    mode = EXPECTING_U;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_U:
                if(c == 'u')
                    mode = EXPECTING_NEXT_R;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_NEXT_R:
                if(c == 'r')
                    mode = EXPECTING_LAST_E;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_LAST_E:
                // Completing procedure moves on to the name. In procedures the 's' is then not
                // whitespace, so that word fails in EXPECTING_PROC_ID.
                if(c == 'e')
                    mode = EXPECTING_PROC_ID;
                else if(c == '/')
                    mode = EXPECTING_COMMENT_ID;
                else if(Character.isWhitespace(c))
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_PROC_ID:
                // A ';' straight after the keyword returns to CAN_EXPECT_PROC. Any other
                // non-whitespace character, apart from '/', abandons the keyword.
                if(Character.isWhitespace(c))
                    mode = EXPECTING_PROC_ID_START;
                else if(c == '/') {
                    stack.push(EXPECTING_PROC_ID_START);
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(c == ';')
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case EXPECTING_PROC_ID_START:
                if(Character.isWhitespace(c))
                    mode = EXPECTING_PROC_ID_START;
                else if(Character.isLetterOrDigit(c) || c == '_') {
                    // A name may start with a letter, a digit or '_' alike.
                    tempIds.append(c);
                    mode = IN_PROC_ID;
                }
                else if(c == '/') {
                    stack.push(mode);
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(c == ';')
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            case IN_PROC_ID:
                if(Character.isWhitespace(c))
                    mode = EXPECTING_BEGIN;
                else if(c == ';') {
                    // A ';' right after the name means no begin follows, so the name is dropped
                    // and nothing is emitted.
                    tempIds = new StringBuffer("");
                    mode = CAN_EXPECT_PROC;
                }
                else if(c == '/') {
                    stack.push(EXPECTING_BEGIN);
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(Character.isLetterOrDigit(c) || c == '_')
                    tempIds.append(c);
                else if(c == '(') {
                    // Only a '(' directly after the name starts a parameter list kept in tempIds.
                    // In foo (a) the '(' is met in EXPECTING_BEGIN instead, and the header is
                    // abandoned.
                    tempIds.append(c);
                    mode = IN_ID_PAREN;
                }
                else {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_NEW_TOKEN;
                }
                break;
            case IN_ID_PAREN:
                // Only identifiers, whitespace and commas are allowed in the list, so foo(a, b) is
                // kept but foo(a = 1) abandons the header.
                if(Character.isLetterOrDigit(c) || c == '_' || Character.isWhitespace(c) || c == ',')
                    tempIds.append(c);
                else if(c == ')') {
                    tempIds.append(c);
                    mode = EXPECTING_SPACE;
                }
                else if(c == '/') {
                    stack.push(mode);
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(c == ';') {
                    tempIds = new StringBuffer("");
                    mode = CAN_EXPECT_PROC;
                }
                else {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_NEW_TOKEN;
                }
                break;
            case EXPECTING_SPACE:
                if(Character.isWhitespace(c))
                    mode = EXPECTING_BEGIN;
                else if(c == '/') {
                    stack.push(EXPECTING_BEGIN);
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(c == ';')
                    mode = CAN_EXPECT_PROC;
                else
                    mode = EXPECTING_NEW_TOKEN;
                break;
            // Any amount of whitespace and comments may sit between the header and begin; any
            // other character drops the name.
            case EXPECTING_BEGIN:
                if(c == 'b')
                    mode = EXPECTING_BEG_E;
                else if(Character.isWhitespace(c))
                    mode = EXPECTING_BEGIN;
                else if(c == '/') {
                    stack.push(EXPECTING_BEGIN);
                    mode = EXPECTING_COMMENT_ID;
                }
                else {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_NEW_TOKEN;
                }
                break;
            // From here on, a '/' drops the name before entering the comment and pushes nothing,
            // so a comment or split inside the word begin abandons the header.
            case EXPECTING_BEG_E:
                if(c == 'e')
                    mode = EXPECTING_BEG_G;
                else if(c == '/') {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(Character.isWhitespace(c)) {
                    tempIds = new StringBuffer("");
                    mode = CAN_EXPECT_PROC;
                }
                else {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_NEW_TOKEN;
                }
                break;
            case EXPECTING_BEG_G:
                if(c == 'g')
                    mode = EXPECTING_BEG_I;
                else if(c == '/') {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(Character.isWhitespace(c)) {
                    tempIds = new StringBuffer("");
                    mode = CAN_EXPECT_PROC;
                }
                else {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_NEW_TOKEN;
                }
                break;
            case EXPECTING_BEG_I:
                if(c == 'i')
                    mode = EXPECTING_BEG_N;
                else if(c == '/') {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(Character.isWhitespace(c)) {
                    tempIds = new StringBuffer("");
                    mode = CAN_EXPECT_PROC;
                }
                else {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_NEW_TOKEN;
                }
                break;
            case EXPECTING_BEG_N:
                if(c == 'n') {
                    // procedure foo(a, b) begin reaches here with tempIds foo(a, b) and appends
                    // procedure foo(a, b); plus a newline. The match completes on the 'n' itself.
                    buffer.append(new StringBuffer("procedure ").append(tempIds.toString()).append(";\n").toString());
                    tempIds = new StringBuffer("");
                    // The next header must again follow whitespace, ';' or a comment.
                    mode = EXPECTING_NEW_TOKEN;
                }
                else if(c == '/') {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_COMMENT_ID;
                }
                else if(Character.isWhitespace(c)) {
                    tempIds = new StringBuffer("");
                    mode = CAN_EXPECT_PROC;
                }
                else {
                    tempIds = new StringBuffer("");
                    mode = EXPECTING_NEW_TOKEN;
                }
                break;
            }
        }
        // Returns an empty buffer when no complete header is found.
        return buffer;
    }

    // finds the accompanying ')' for a given '(', index must point to '('
    // @param source - the script
    // @param indexOfParen - the index of the opening parenthesis
    // @return the index of the closing parenthesis, or -1 if none exists
    public static int indexOfMatchingClosingParen(CharSequence source, int indexOfParen) {
        // An indexOfParen outside source makes charAt throw IndexOutOfBoundsException.
        if(source.charAt(indexOfParen) != '(')
            return -1;

        // use these in place of the FSA states from the outer class
        final int IN_SINGLE_COM = -99;
        final int EXPECTING_ID = -100;
        final int IN_MULTI_CLOSE_ONE = -101;
        final int IN_MULTI_CLOSE_TWO = -102;
        final int DEFAULT_MODE = -103;
        final int IN_STRING_LITERAL = -104;
        final int IN_CHAR_LITERAL = -105;
        final int IN_STRING_ESC = -106;
        final int IN_CHAR_ESC = -107;

        int mode = DEFAULT_MODE;
        int len = source.length();
        int index = -1;
        // counter is the nesting depth and starts at 1 for the paren at indexOfParen. Only parens
        // read in DEFAULT_MODE change it, so those inside literals or comments are ignored.
        int counter = 1;

        for(int i = indexOfParen + 1; i < len; i++) {
            char c = source.charAt(i);

            switch(mode) {
            case DEFAULT_MODE:
                if(c == '(') counter++;
                else if(c == ')') counter--;
                else if(c == '/') mode = EXPECTING_ID;
                else if(c == '"') mode = IN_STRING_LITERAL;
                else if(c == '\'') mode = IN_CHAR_LITERAL;
                break;
            case IN_STRING_LITERAL:
                if(c == '"')
                    mode = DEFAULT_MODE;
                else if(c == '\\')
                    mode = IN_STRING_ESC;
                break;
            case IN_STRING_ESC:
                mode = IN_STRING_LITERAL;
                break;
            case IN_CHAR_LITERAL:
                if(c == '\'')
                    mode = DEFAULT_MODE;
                else if(c == '\\')
                    mode = IN_CHAR_ESC;
                break;
            case IN_CHAR_ESC:
                mode = IN_CHAR_LITERAL;
                break;
            case EXPECTING_ID:
                if(c == '/') mode = IN_SINGLE_COM;
                else if(c == '*') mode = IN_MULTI_CLOSE_ONE;
                else {
                    // a lone '/' (division): the character after it is read again as code
                    mode = DEFAULT_MODE;
                    i--;
                }
                break;
            case IN_SINGLE_COM:
                // A // comment ends at the first '\n' or '\r', after which parens count again.
                if(c == '\n' || c == '\r') mode = DEFAULT_MODE;
                break;
            case IN_MULTI_CLOSE_ONE:
                if(c == '*') mode = IN_MULTI_CLOSE_TWO;
                break;
            case IN_MULTI_CLOSE_TWO:
                if(c == '/') mode = DEFAULT_MODE;
                else if(c == '*') mode = IN_MULTI_CLOSE_TWO;
                else mode = IN_MULTI_CLOSE_ONE;
                break;
            }

            // The depth is checked after every character. In f(a(b)c) with indexOfParen 1, it
            // becomes 2 at index 3, 1 at 5 and 0 at 7, so 7 is returned.
            if(counter == 0) {
                index = i;
                break;
            }
        }

        // Stays -1 if the text ends before the depth returns to 0.
        return index;
    }

    /**
     * Returns true only when the source ended outside any literal or comment. An empty source
     * returns true with an empty buffer.
     */
    public static boolean stripComments(CharSequence source) {
        // buff is filled even when false is returned, so getBuff then yields the partial result.
        int mode = strip(source);
        if(mode == EXPECTING_NEW_TOKEN)
            return true;
        return false;
    }

    // you need to call stripComments before calling this
    public static StringBuffer getBuff() {
        // The buffer is handed over once: the static reference is cleared, so a second call
        // without a new stripComments throws IllegalStateException.
        if(buff == null)
            throw new IllegalStateException("Buffer not initialized");
        final StringBuffer copy = buff;
        buff = null;
        return copy;
    }
}
