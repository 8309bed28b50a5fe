/*
 * Holds editor display settings in one map keyed by private sentinel objects: tab width,
 * background, font, and colors for comment, keyword, literal, label, operator and invalid
 * categories. Each getter looks up its key, and if nothing is stored it puts a built-in default
 * into the map and returns it, so the default is fixed on first read. Setters overwrite the entry
 * without checks. If a setter is called before its getter, that setting's default is never
 * created.
 */
package com.telbevel.dscript.main;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class EditorOptions {
    /**
     * Each key is a distinct plain Object, so lookups match by identity. The keys are per
     * instance, so two EditorOptions objects never see each other's entries.
     */
    private Object INVALID_COLOR_ATTRIBUTE = new Object();
    private Object OPERATOR_COLOR_ATTRIBUTE = new Object();
    private Object LABEL_COLOR_ATTRIBUTE = new Object();
    private Object LITERAL2_COLOR_ATTRIBUTE = new Object();
    private Object LITERAL1_COLOR_ATTRIBUTE = new Object();
    private Object KEYWORD3_COLOR_ATTRIBUTE = new Object();
    private Object BACKGROUND_ATTRIBUTE = new Object();
    private Object FONT_ATTRIBUTE = new Object();
    private Object COMMENT1_COLOR_ATTRIBUTE = new Object();
    private Object COMMENT2_COLOR_ATTRIBUTE = new Object();
    private Object KEYWORD1_COLOR_ATTRIBUTE = new Object();
    private Object KEYWORD2_COLOR_ATTRIBUTE = new Object();
    private Object TAB_SIZE_ATTRIBUTE = new Object();

    /**
     * Each value must have the type its getter casts to, for example a Color under
     * BACKGROUND_ATTRIBUTE, or the getter throws ClassCastException.
     */
    private Map map = new HashMap();

    /**
     * A missing entry and a stored null are treated alike: both yield 4, and 4 is then written
     * back into the map.
     */
    public Integer getTabSize() {
        Object value = map.get(TAB_SIZE_ATTRIBUTE);
        if(value == null) {
            Integer tabSize = new Integer(4);
            map.put(TAB_SIZE_ATTRIBUTE, tabSize);
            return tabSize;
        }
        return (Integer) value;
    }

    /**
     * Any Integer is accepted, including zero or negative values. Passing null makes the next
     * getTabSize call restore 4.
     */
    public void setTabSize(Integer tabSize) {
        map.put(TAB_SIZE_ATTRIBUTE, tabSize);
    }

    public Color getBackground() {
        Object value = map.get(BACKGROUND_ATTRIBUTE);
        if(value == null) {
            // Color.white and Color.WHITE are the same constant, so the stored default and the
            // returned one are one object.
            map.put(BACKGROUND_ATTRIBUTE, Color.white);
            return Color.WHITE;
        }
        return (Color) value;
    }

    public void setBackground(Color color) {
        map.put(BACKGROUND_ATTRIBUTE, color);
    }

    /**
     * The default is a plain 12-point font of the logical "MonoSpaced" family. That one Font
     * instance is cached and returned on every later call.
     */
    public Font getFont() {
        Object value = map.get(FONT_ATTRIBUTE);
        if(value == null) {
            Font font = new Font("MonoSpaced", Font.PLAIN, 12);
            map.put(FONT_ATTRIBUTE, font);
            return font;
        }
        return (Font) value;
    }

    /**
     * Passing null clears the font, so the next getFont call builds and stores a fresh default
     * instance.
     */
    public void setFont(Font font) {
        map.put(FONT_ATTRIBUTE, font);
    }

    public Color getComment1Color() {
        Object value = map.get(COMMENT1_COLOR_ATTRIBUTE);
        if(value == null) {
            Color color = Color.gray;
            map.put(COMMENT1_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setComment1Color(Color color) {
        map.put(COMMENT1_COLOR_ATTRIBUTE, color);
    }

    public Color getComment2Color() {
        Object value = map.get(COMMENT2_COLOR_ATTRIBUTE);
        if(value == null) {
            Color color = Color.gray;
            map.put(COMMENT2_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setComment2Color(Color color) {
        map.put(COMMENT2_COLOR_ATTRIBUTE, color);
    }

    public Color getKeyword1Color() {
        Object value = map.get(KEYWORD1_COLOR_ATTRIBUTE);
        if(value == null) {
            Color color = Color.black;
            map.put(KEYWORD1_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setKeyword1Color(Color color) {
        map.put(KEYWORD1_COLOR_ATTRIBUTE, color);
    }

    public Color getKeyword2Color() {
        Object value = map.get(KEYWORD2_COLOR_ATTRIBUTE);
        if(value == null) {
            // darker() builds a new Color, but it only runs on the first read; later reads return
            // the cached instance.
            Color color = Color.orange.darker();
            map.put(KEYWORD2_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setKeyword2Color(Color color) {
        map.put(KEYWORD2_COLOR_ATTRIBUTE, color);
    }

    public Color getKeyword3Color() {
        Object value = map.get(KEYWORD3_COLOR_ATTRIBUTE);
        if(value == null) {
            Color color = Color.green.darker();
            map.put(KEYWORD3_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setKeyword3Color(Color color) {
        map.put(KEYWORD3_COLOR_ATTRIBUTE, color);
    }

    public Color getLiteral1Color() {
        Object value = map.get(LITERAL1_COLOR_ATTRIBUTE);
        if(value == null) {
            Color color = Color.blue;
            map.put(LITERAL1_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setLiteral1Color(Color color) {
        map.put(LITERAL1_COLOR_ATTRIBUTE, color);
    }

    public Color getLiteral2Color() {
        Object value = map.get(LITERAL2_COLOR_ATTRIBUTE);
        if(value == null) {
            // The packed RGB int constructor always gives a fully opaque color.
            Color color = new Color(0x650099);
            map.put(LITERAL2_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setLiteral2Color(Color color) {
        map.put(LITERAL2_COLOR_ATTRIBUTE, color);
    }

    public Color getLabelColor() {
        Object value = map.get(LABEL_COLOR_ATTRIBUTE);
        if(value == null) {
            Color color = new Color(0x990033);
            map.put(LABEL_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setLabelColor(Color color) {
        map.put(LABEL_COLOR_ATTRIBUTE, color);
    }

    public Color getOperatorColor() {
        Object value = map.get(OPERATOR_COLOR_ATTRIBUTE);
        if(value == null) {
            // This is the same default as getInvalidColor, so operators and invalid text share a
            // color until one is set.
            Color color = Color.CYAN.darker();
            map.put(OPERATOR_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    public void setOperatorColor(Color color) {
        map.put(OPERATOR_COLOR_ATTRIBUTE, color);
    }

    public Color getInvalidColor() {
        Object value = map.get(INVALID_COLOR_ATTRIBUTE);
        if(value == null) {
            Color color = Color.CYAN.darker();
            map.put(INVALID_COLOR_ATTRIBUTE, color);
            return color;
        }
        return (Color) value;
    }

    /**
     * Only the invalid entry is replaced; the operator color keeps its own stored or default
     * value.
     */
    public void setInvalidColor(Color color) {
        map.put(INVALID_COLOR_ATTRIBUTE, color);
    }
}
