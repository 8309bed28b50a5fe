/*
 * Persists the main frame's editor and window settings in the Java Preferences user node for this
 * package, and applies them again at start-up. initFrame reads each value, using a built-in
 * default for any key not yet stored, and pushes it into the frame, its script area and the
 * default EditorOptions. saveFramePreferences reads the same settings back from the frame and
 * those options and writes them. Each setter and its matching getter must use identical key
 * strings, and each colour is stored as four separate integer keys for red, green, blue and alpha.
 */
package com.telbevel.dscript.main;

import com.telbevel.utils.GuiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.prefs.Preferences;

import jeditarea.SyntaxDocument;
import org.syntax.jedit.tokenmarker.Token;

/**
 * This class's purpose is to allow the main frame to store and manage
 * its user preferences.
 *
 */
public final class MainFramePreferences
{

    /**
     * Frame whose widgets and editor options initFrame writes and saveFramePreferences reads.
     */
    private final MainFrame owner;
    private final Preferences userPrefs;


    /**
     * Initializes a new preference model for the specified main frame.
     * @param owner mainframe whose user preferences to read & write
     */

    public MainFramePreferences(MainFrame owner) {
        this.owner = owner;
        // userNodeForPackage picks the node from the package name, so any class in this package
        // that makes the same call shares these keys.
        userPrefs = Preferences.userNodeForPackage(MainFramePreferences.class);
    }


    /**
     * Font, tab size and background go both to the script area directly and to the default
     * EditorOptions. They must reach the options because saveFramePreferences reads them from
     * there, not from the area.
     */
    public void initFrame() {
        EditorOptions options = owner.getDefaultEditorOptions();
        options.setBackground(getBackgroundColor());
        owner.getScriptArea().getPainter().setBackground(getBackgroundColor());
        // When nothing was saved, the frame receives empty strings for both paths.
        owner.setListPath(getListPath());
        owner.setHeaderPath(getHeaderPath());
        // One stored flag drives both the menu checkbox and the document's indentation, so the two
        // start out in step.
        boolean autoindent = getAutoIndent();
        owner.autoIndent.setSelected(autoindent);
        // The cast assumes the script area's document is a SyntaxDocument; any other document type
        // throws ClassCastException here.
        SyntaxDocument scriptDoc = (SyntaxDocument) owner.getScriptArea().getDocument();
        scriptDoc.setAutoIndent(autoindent);
        int tabSize = getTabSize();
        owner.getScriptArea().setTabSize(tabSize);
        // EditorOptions takes the tab size as an Integer object, while the script area takes the
        // primitive.
        options.setTabSize(new Integer(tabSize));
        // The style argument is the int that Font.getStyle returned when the font was saved, for
        // example 0 for plain or 1 for bold.
        Font f = new Font(getFontName(), getFontFlags(), getFontSize());
        options.setFont(f);
        owner.getScriptArea().getPainter().setFont(f);
        owner.autoConvertLineFeeds.setSelected(getAutoConvert());
        owner.setSize(getPreferredSize());
        owner.setLocation(getPreferredLocationX(),
                          getPreferredLocationY());
        owner.setBatchPath(getBatchPath());
        // Each STYLES entry gets the colour saved under its token's name in saveFramePreferences.
        DscriptConstants.STYLES[Token.COMMENT1].setColor(getComment1Color());
        DscriptConstants.STYLES[Token.COMMENT2].setColor(getComment2Color());
        DscriptConstants.STYLES[Token.KEYWORD1].setColor(getKeyword1Color());
        DscriptConstants.STYLES[Token.KEYWORD2].setColor(getKeyword2Color());
        DscriptConstants.STYLES[Token.KEYWORD3].setColor(getKeyword3Color());
        DscriptConstants.STYLES[Token.LITERAL1].setColor(getLiteral1Color());
        DscriptConstants.STYLES[Token.LITERAL2].setColor(getLiteral2Color());
        DscriptConstants.STYLES[Token.LABEL].setColor(getLabelColor());
        DscriptConstants.STYLES[Token.OPERATOR].setColor(getOperatorColor());
        DscriptConstants.STYLES[Token.INVALID].setColor(getInvalidColor());
        // The editor options hold the colours that saveFramePreferences writes back.
        options.setComment1Color(getComment1Color());
        options.setComment2Color(getComment2Color());
        options.setKeyword1Color(getKeyword1Color());
        options.setKeyword2Color(getKeyword2Color());
        options.setKeyword3Color(getKeyword3Color());
        options.setLiteral1Color(getLiteral1Color());
        options.setLiteral2Color(getLiteral2Color());
        options.setLabelColor(getLabelColor());
        options.setOperatorColor(getOperatorColor());
        options.setInvalidColor(getInvalidColor());
    }

    /**
     * Captures the current state: font name, size and style all come from the options' single
     * Font, and window size and location come from the frame itself.
     */
    public void saveFramePreferences() {
        EditorOptions options = owner.getDefaultEditorOptions();
        setAutoIndent(owner.autoIndent.isSelected());
        setFontSize(options.getFont().getSize());
        setFontName(options.getFont().getName());
        setFontFlags(options.getFont().getStyle());
        setAutoConvert(owner.autoConvertLineFeeds.getState());
        setTabSize(options.getTabSize());
        setBackgroundColor(options.getBackground());
        // Preferences.put throws NullPointerException on a null value, so the frame's path getters
        // must not return null when saving.
        setListPath(owner.getListPath());
        setHeaderPath(owner.getHeaderPath());
        setPreferredSize(owner.getSize());
        // Location is split into two int keys that getPreferredLocationX and getPreferredLocationY
        // read back separately.
        setPreferredLocation(owner.getLocation().x, owner.getLocation().y);
        setBatchPath(owner.getBatchPath());
        setComment1Color(options.getComment1Color());
        setComment2Color(options.getComment2Color());
        setKeyword1Color(options.getKeyword1Color());
        setKeyword2Color(options.getKeyword2Color());
        setKeyword3Color(options.getKeyword3Color());
        setLiteral1Color(options.getLiteral1Color());
        setLiteral2Color(options.getLiteral2Color());
        setLabelColor(options.getLabelColor());
        setOperatorColor(options.getOperatorColor());
        setInvalidColor(options.getInvalidColor());        
    }

    private void setFontName(String fontName) {
        userPrefs.put("fntName",fontName);
    }

    /**
     * With no stored font keys, the result is the logical font Monospaced at size 12, style 0.
     */
    private String getFontName() {
        return userPrefs.get("fntName","Monospaced");
    }

    private void setFontSize(int size) {
        userPrefs.putInt("fntSize",size);
    }

    private int getFontSize() {
        return userPrefs.getInt("fntSize",12);
    }

    private void setFontFlags(int flags) {
        userPrefs.putInt("fntFlags",flags);
    }

    private int getFontFlags() {
        return userPrefs.getInt("fntFlags",0);
    }

    /**
     * Header, list and batch paths are plain strings that default to empty when never saved.
     */
    private void setHeaderPath(String path) {
        userPrefs.put("headerPath",path);
    }

    private String getHeaderPath() {
        return userPrefs.get("headerPath","");
    }

    private void setListPath(String path) {
        userPrefs.put("listPath",path);
    }

    private String getListPath() {
        return userPrefs.get("listPath","");
    }

    private void setAutoConvert(boolean bool) {
        userPrefs.putBoolean("autoConvert",bool);
    }

    /**
     * Auto-convert and auto-indent both default to on when never saved.
     */
    private boolean getAutoConvert() {
        return userPrefs.getBoolean("autoConvert",true);
    }

    /**
     * Width and height are truncated from double to int, so a 1024.0 by 768.0 size stores 1024 and
     * 768.
     */
    private void setPreferredSize(Dimension size) {
        userPrefs.putInt("preferredWidth",(int)size.getWidth());
        userPrefs.putInt("preferredHeight",(int)size.getHeight());
    }

    /**
     * With no stored size, the frame is 40 by 35 pixels smaller than the screen. For example, a
     * 1280 by 1024 screen gives 1240 by 989, and the location defaults to 0,0.
     */
    private Dimension getPreferredSize(){
        int w = userPrefs.getInt("preferredWidth",GuiUtils.SCREEN_SIZE.width-40);
        int h = userPrefs.getInt("preferredHeight",GuiUtils.SCREEN_SIZE.height-35);
        return new Dimension(w,h);
    }

    private void setPreferredLocation(int x, int y) {
        userPrefs.putInt("preferredLocationX",x);
        userPrefs.putInt("preferredLocationY",y);
    }

    private int getPreferredLocationX(){
        return userPrefs.getInt("preferredLocationX",0);
    }

    private int getPreferredLocationY(){
        return userPrefs.getInt("preferredLocationY",0);
    }

    private void setAutoIndent(boolean bool) {
        userPrefs.putBoolean("autoIndent",bool);
    }

    private boolean getAutoIndent() {
        return userPrefs.getBoolean("autoIndent",true);
    }

    /**
     * The value is stored as given. A missing tabSize key reads back as 4.
     */
    private void setTabSize(int size) {
        userPrefs.putInt("tabSize",size);
    }

    private int getTabSize() {
        return userPrefs.getInt("tabSize",4);
    }

    /**
     * The background defaults to opaque white. Each channel falls back separately, so if only
     * bgred were stored, the other three channels would still come from white.
     */
    private Color getBackgroundColor() {
        int r = userPrefs.getInt("bgred", Color.WHITE.getRed());
        int g = userPrefs.getInt("bggreen", Color.WHITE.getGreen());
        int b = userPrefs.getInt("bgblue", Color.WHITE.getBlue());
        int a = userPrefs.getInt("bgalpha", Color.WHITE.getAlpha());
        return new Color(r,g,b,a);
    }

    /**
     * Both comment styles default to gray but use separate c1 and c2 keys, so they can differ once
     * saved.
     */
    private Color getComment1Color() {
        int r = userPrefs.getInt("c1red", Color.GRAY.getRed());
        int g = userPrefs.getInt("c1green", Color.GRAY.getGreen());
        int b = userPrefs.getInt("c1blue", Color.GRAY.getBlue());
        int a = userPrefs.getInt("c1alpha", Color.GRAY.getAlpha());
        return new Color(r,g,b,a);
    }

    /**
     * Each colour setter writes all four channels, so alpha survives the round trip. A null colour
     * throws NullPointerException before any key is written.
     */
    private void setComment1Color(Color c) {
        userPrefs.putInt("c1red", c.getRed());
        userPrefs.putInt("c1green", c.getGreen());
        userPrefs.putInt("c1blue", c.getBlue());
        userPrefs.putInt("c1alpha", c.getAlpha());
    }

    private Color getComment2Color() {
        int r = userPrefs.getInt("c2red", Color.GRAY.getRed());
        int g = userPrefs.getInt("c2green", Color.GRAY.getGreen());
        int b = userPrefs.getInt("c2blue", Color.GRAY.getBlue());
        int a = userPrefs.getInt("c2alpha", Color.GRAY.getAlpha());
        return new Color(r,g,b,a);
    }

    private void setComment2Color(Color c) {
        userPrefs.putInt("c2red", c.getRed());
        userPrefs.putInt("c2green", c.getGreen());
        userPrefs.putInt("c2blue", c.getBlue());
        userPrefs.putInt("c2alpha", c.getAlpha());
    }

    private Color getKeyword1Color() {
        int r = userPrefs.getInt("k1red", Color.BLACK.getRed());
        int g = userPrefs.getInt("k1green", Color.BLACK.getGreen());
        int b = userPrefs.getInt("k1blue", Color.BLACK.getBlue());
        int a = userPrefs.getInt("k1alpha", Color.BLACK.getAlpha());
        return new Color(r,g,b,a);
    }

    private void setKeyword1Color(Color c) {
        userPrefs.putInt("k1red", c.getRed());
        userPrefs.putInt("k1green", c.getGreen());
        userPrefs.putInt("k1blue", c.getBlue());
        userPrefs.putInt("k1alpha", c.getAlpha());
    }

    /**
     * darker() scales each channel by 0.7, so the orange default (255,200,0) becomes (178,140,0).
     * The keyword 1 default is plain black.
     */
    private Color getKeyword2Color() {
        int r = userPrefs.getInt("k2red", Color.orange.darker().getRed());
        int g = userPrefs.getInt("k2green", Color.orange.darker().getGreen());
        int b = userPrefs.getInt("k2blue", Color.orange.darker().getBlue());
        int a = userPrefs.getInt("k2alpha", Color.orange.darker().getAlpha());
        return new Color(r,g,b,a);
    }

    private void setKeyword2Color(Color c) {
        userPrefs.putInt("k2red", c.getRed());
        userPrefs.putInt("k2green", c.getGreen());
        userPrefs.putInt("k2blue", c.getBlue());
        userPrefs.putInt("k2alpha", c.getAlpha());
    }

    /**
     * The same scaling turns green (0,255,0) into (0,178,0).
     */
    private Color getKeyword3Color() {
        int r = userPrefs.getInt("k3red", Color.green.darker().getRed());
        int g = userPrefs.getInt("k3green", Color.green.darker().getGreen());
        int b = userPrefs.getInt("k3blue", Color.green.darker().getBlue());
        int a = userPrefs.getInt("k3alpha", Color.green.darker().getAlpha());
        return new Color(r,g,b,a);
    }

    private void setKeyword3Color(Color c) {
        userPrefs.putInt("k3red", c.getRed());
        userPrefs.putInt("k3green", c.getGreen());
        userPrefs.putInt("k3blue", c.getBlue());
        userPrefs.putInt("k3alpha", c.getAlpha());
    }

    private Color getLiteral1Color() {
        int r = userPrefs.getInt("l1red", Color.blue.getRed());
        int g = userPrefs.getInt("l1green", Color.blue.getGreen());
        int b = userPrefs.getInt("l1blue", Color.blue.getBlue());
        int a = userPrefs.getInt("l1alpha", Color.blue.getAlpha());
        return new Color(r,g,b,a);
    }

    private void setLiteral1Color(Color c) {
        userPrefs.putInt("l1red", c.getRed());
        userPrefs.putInt("l1green", c.getGreen());
        userPrefs.putInt("l1blue", c.getBlue());
        userPrefs.putInt("l1alpha", c.getAlpha());
    }

    /**
     * Literal 1 defaults to pure blue. Literal 2's default comes from a packed RGB int: 0x650099
     * gives red 101, green 0, blue 153 and alpha 255.
     */
    private Color getLiteral2Color() {
        int r = userPrefs.getInt("l2red", new Color(0x650099).getRed());
        int g = userPrefs.getInt("l2green", new Color(0x650099).getGreen());
        int b = userPrefs.getInt("l2blue", new Color(0x650099).getBlue());
        int a = userPrefs.getInt("l2alpha", new Color(0x650099).getAlpha());
        return new Color(r,g,b,a);
    }

    private void setLiteral2Color(Color c) {
        userPrefs.putInt("l2red", c.getRed());
        userPrefs.putInt("l2green", c.getGreen());
        userPrefs.putInt("l2blue", c.getBlue());
        userPrefs.putInt("l2alpha", c.getAlpha());
    }

    /**
     * Label keys use the la prefix, distinct from the l1 and l2 literal keys. The default is built
     * from a packed RGB int with full alpha.
     */
    private Color getLabelColor() {
        int r = userPrefs.getInt("lared", new Color(0x990033).getRed());
        int g = userPrefs.getInt("lagreen", new Color(0x990033).getGreen());
        int b = userPrefs.getInt("lablue", new Color(0x990033).getBlue());
        int a = userPrefs.getInt("laalpha", new Color(0x990033).getAlpha());
        return new Color(r,g,b,a);
    }

    private void setLabelColor(Color c) {
        userPrefs.putInt("lared", c.getRed());
        userPrefs.putInt("lagreen", c.getGreen());
        userPrefs.putInt("lablue", c.getBlue());
        userPrefs.putInt("laalpha", c.getAlpha());
    }

    /**
     * The operator default is darkened cyan: (0,255,255) scaled to (0,178,178).
     */
    private Color getOperatorColor() {
        int r = userPrefs.getInt("ored", Color.CYAN.darker().getRed());
        int g = userPrefs.getInt("ogreen", Color.CYAN.darker().getGreen());
        int b = userPrefs.getInt("oblue", Color.CYAN.darker().getBlue());
        int a = userPrefs.getInt("oalpha", Color.CYAN.darker().getAlpha());
        return new Color(r,g,b,a);
    }

    private void setOperatorColor(Color c) {
        userPrefs.putInt("ored", c.getRed());
        userPrefs.putInt("ogreen", c.getGreen());
        userPrefs.putInt("oblue", c.getBlue());
        userPrefs.putInt("oalpha", c.getAlpha());
    }

    /**
     * Invalid tokens default to pure red, (255,0,0) at full alpha.
     */
    private Color getInvalidColor() {
        int r = userPrefs.getInt("ired", Color.red.getRed());
        int g = userPrefs.getInt("igreen", Color.red.getGreen());
        int b = userPrefs.getInt("iblue", Color.red.getBlue());
        int a = userPrefs.getInt("ialpha", Color.red.getAlpha());
        return new Color(r,g,b,a);
    }

    private void setInvalidColor(Color c) {
        userPrefs.putInt("ired", c.getRed());
        userPrefs.putInt("igreen", c.getGreen());
        userPrefs.putInt("iblue", c.getBlue());
        userPrefs.putInt("ialpha", c.getAlpha());
    }

    /**
     * Pairs with the bg keys read by getBackgroundColor. saveFramePreferences passes it the
     * options' background, not the painter's.
     */
    private void setBackgroundColor(Color c) {
        userPrefs.putInt("bgred", c.getRed());
        userPrefs.putInt("bggreen", c.getGreen());
        userPrefs.putInt("bgblue", c.getBlue());
        userPrefs.putInt("bgalpha", c.getAlpha());
    }

    private String getBatchPath() {
        return userPrefs.get("batchPath","");
    }

    /**
     * initFrame restores this value into the frame through setBatchPath.
     */
    private void setBatchPath(String batchPath) {
        userPrefs.put("batchPath",batchPath);
    }
}
