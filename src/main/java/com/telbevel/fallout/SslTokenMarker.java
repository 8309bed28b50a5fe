/*
 * Provides syntax highlighting for the script language by reusing the jEdit C token marker with
 * its own keyword map. The map is built once in a static initializer, shared by every marker
 * instance and exposed through getKeywords.
 */
package com.telbevel.fallout;

import org.syntax.jedit.tokenmarker.CTokenMarker;
import org.syntax.jedit.KeywordMap;

public class SslTokenMarker extends CTokenMarker {
    public SslTokenMarker() {
        // sslKeywords is already filled here because the static initializer runs before any
        // constructor.
        super(false, sslKeywords);
    }

    public static KeywordMap getKeywords() {
        return sslKeywords;
    }

    private static KeywordMap sslKeywords;
    static {
        // The map is case-sensitive. The byte token id sorts the keywords into three groups:
        // declarations and control flow, begin and end, and and, or and not.
        sslKeywords = new KeywordMap(false);
        sslKeywords.add("import", (byte) 6);
        sslKeywords.add("export", (byte) 6);
        sslKeywords.add("variable", (byte) 6);
        sslKeywords.add("procedure", (byte) 6);
        sslKeywords.add("do", (byte) 6);
        sslKeywords.add("else", (byte) 6);
        sslKeywords.add("for", (byte) 6);
        sslKeywords.add("if", (byte) 6);
        sslKeywords.add("then", (byte) 6);
        sslKeywords.add("return", (byte) 6);
        sslKeywords.add("while", (byte) 6);
        sslKeywords.add("call", (byte) 6);
        sslKeywords.add("begin", (byte) 7);
        sslKeywords.add("end", (byte) 7);
        sslKeywords.add("and", (byte) 9);
        sslKeywords.add("or", (byte) 9);
        sslKeywords.add("not", (byte) 9);
    }
}
