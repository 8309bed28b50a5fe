package jeditarea;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * The text area library's syntax style with a colour that can be changed after it is built, and
 * font metrics that follow the font they were asked for.
 */
public class SyntaxStyle extends org.syntax.jedit.SyntaxStyle {

	/**
	 * setGraphicsFlags paints with this colour, so setColor takes effect on the next paint.
	 */
	private Color color;
	private Font metricsFont;
	private FontMetrics fontMetrics;

	public SyntaxStyle(Color color, boolean italic, boolean bold) {
		super(color, italic, bold);
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * The library keeps one cached font for both the styled font and its metrics, so after the
	 * painter's font changes it can hand back the metrics of the old one; these are kept here.
	 */
	public FontMetrics getFontMetrics(Font font) {
		// Recomputed only when asked for a different font, or after purgeCache.
		if (fontMetrics == null || !font.equals(metricsFont)) {
			metricsFont = font;
			// Metrics of the styled font, so bold and italic widths are measured.
			fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(getStyledFont(font));
		}
		return fontMetrics;
	}

	public void purgeCache() {
		metricsFont = null;
		fontMetrics = null;
	}

	public void setGraphicsFlags(Graphics gfx, Font font) {
		gfx.setFont(getStyledFont(font));
		gfx.setColor(color);
	}
}
