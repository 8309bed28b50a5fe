/*
 * Holds the editor's shared static settings: monospaced fonts, a pale background colour, system
 * paths, encoding names and the application title. Loading the class also builds the syntax
 * highlighting styles, indexed by token type, and then reads the serialized command definitions
 * from the file the path manager names. Static initializers run in textual order, so PATH_MANAGER
 * and STYLES exist before the commands are read. purgeFontCache asks each style that was set to
 * drop its cache.
 */
package com.telbevel.dscript.main;

import com.telbevel.dscript.ScriptCommands;
import com.telbevel.utils.FileOperations;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import jeditarea.SyntaxStyle;
import org.syntax.jedit.tokenmarker.Token;

public final class DscriptConstants {
    // Static Font resources
    public static final Font ms8pt = new Font("MonoSpaced", Font.PLAIN, 8);
    public static final Font ms10pt = new Font("MonoSpaced", Font.PLAIN, 10);
    public static final Font ms12pt = new Font("MonoSpaced", Font.PLAIN, 12);
    public static final Font ms14pt = new Font("MonoSpaced", Font.PLAIN, 14);
    public static final Font ms16pt = new Font("MonoSpaced", Font.PLAIN, 16);

    public static final Color LIGHT_YELLOW = Color.decode("0xFFFFDD");

    /**
     * Both values are read once, when the class loads, so later changes to these system properties
     * are not seen here.
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    public static final String CURRENT_DIRECTORY = System.getProperty("user.dir");

    // Essential application-related static constants

    public static final PathManager PATH_MANAGER = new PathManager(System.getProperty("java.class.path"));

    // Command definitions, deserialized after the styles are set up
    public static final ScriptCommands COMMANDS;

    public static final File EMPTY_FILE = new File("");
    public static final String APP_NAME = "Dscript";

    // String constants for common encodings
    public static final String CP1252_ENCODING = "Cp1252";
    public static final String UTF8_ENCODING = "UTF-8";
    public static final String ASCII_ENCODING = "US-ASCII";
    public static final String LATIN1_ENCODING = "ISO-8859-1";
    public static final String UTF16BE_ENCODING = "UTF-16BE";
    public static final String UTF16LE_ENCODING = "UTF-16LE";

    // Syntax highlighting styles, indexed by token type
    public static final SyntaxStyle STYLES[] = new SyntaxStyle[Token.ID_COUNT];
    static {
        // Token types without an entry here keep a null slot, which is why purgeFontCache checks
        // for null.
        STYLES[Token.COMMENT1] = new SyntaxStyle(Color.gray, false, false);
        STYLES[Token.COMMENT2] = new SyntaxStyle(Color.gray, false, false);

        STYLES[Token.KEYWORD1] = new SyntaxStyle(Color.black, false, true);

        STYLES[Token.KEYWORD2] = new SyntaxStyle(Color.orange.darker(), false, true);

        STYLES[Token.KEYWORD3] = new SyntaxStyle(Color.green.darker(), false, true);

        STYLES[Token.LITERAL1] = new SyntaxStyle(Color.blue, false, false);

        STYLES[Token.LITERAL2] = new SyntaxStyle(new Color(0x650099), false, true);

        STYLES[Token.LABEL] = new SyntaxStyle(new Color(0x990033), false, true);

        STYLES[Token.OPERATOR] = new SyntaxStyle(Color.CYAN.darker(), true, true);

        STYLES[Token.INVALID] = new SyntaxStyle(Color.red, false, true);
    }

    // Deserialize command definitions
    static {
        // If reading fails, the exception is printed and tmp stays null, so COMMANDS ends up null
        // instead of the class failing to load.
        ScriptCommands tmp = null;
        try {
            tmp = (ScriptCommands) FileOperations.readObject(DscriptConstants.PATH_MANAGER.commandsFile());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Assigning in finally gives the final field its single assignment on every path
            // through the try.
            COMMANDS = tmp;
        }
    }

    public static void purgeFontCache() {
        for (int i = 0; i < STYLES.length; i++) {
            if (STYLES[i] != null) {
                STYLES[i].purgeCache();
            }
        }
    }

    // Class is not supposed to be instantiated
    private DscriptConstants() {
    }
}
