package quasalor.ldu2.gui.component;

import javafx.geometry.Bounds;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

/* 
 * FontMetrics.java
 * 
 * Measures line height and string widths for a JavaFX Font using an off-screen Text node.
 */

class FontMetrics {
	
	private final Text internal;
	private final float lineHeight;
	
	FontMetrics (Font fnt) {
		this.internal = new Text();
		this.internal.setFont(fnt);
		
		 // Taken while the node is still empty, so this is the height of one line in this font,
		 // fixed from here on.
		 final Bounds b = internal.getLayoutBounds();
	     this.lineHeight = (float)b.getHeight();
	}
	
	float computeStringWidth(String txt) {
		this.internal.setText(txt);        
        return (float) this.internal.getLayoutBounds().getWidth();
	}
	
	float getLineHeight() {
		return this.lineHeight;
	}
}
