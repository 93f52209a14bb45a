/*
 * Static helpers that set grid layouts, layout data, margins, fonts and foreground colours on SWT
 * controls, plus three shared colours. The margin helper expects a GridLayout to be set already,
 * as setGridLayout does, and the font helpers derive a new font from the control's current one.
 */
package dradelia.model.ui.service;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Layout, font and colour helpers shared by the screens.
 */
public class UiService {

    /**
     * RGB colours created once and shared by every screen.
     */
    public static final Color COLOR_BG_DISABLED = new Color(225, 225, 225);
    public static final Color COLOR_FG_SUCCESS = new Color(0, 128, 0);
    public static final Color COLOR_FG_ERROR = new Color(200, 0, 0);

    /** Font style for bold text, for setFont. */
    public static final int FONT_TEXT_BOLD = SWT.BOLD;

    /**
     * Columns get unequal widths unless asked otherwise.
     */
    public static void setGridLayout(Composite composite, int columns) {
        setGridLayout(composite, columns, false);
    }

    public static void setGridLayout(Composite composite, int columns, boolean equalWidth) {
        composite.setLayout(new GridLayout(columns, equalWidth));
    }

    public static void setGridData(Control control, int horizontalAlignment, int verticalAlignment,
            boolean grabHorizontal, boolean grabVertical) {
        control.setLayoutData(new GridData(horizontalAlignment, verticalAlignment, grabHorizontal, grabVertical));
    }

    public static void setGridDataAuto(Control control) {
        setGridData(control, SWT.FILL, SWT.FILL, true, true);
    }

    public static void setMargin(Composite composite, int margin) {
        // Throws ClassCastException unless the composite's layout is a GridLayout.
        GridLayout layout = (GridLayout) composite.getLayout();
        layout.marginWidth = margin;
        layout.marginHeight = margin;
    }

    public static void setFont(Control control, int style) {
        // Keeps the current height and changes only the style; setFontSize does the reverse.
        setFont(control, style, control.getFont().getFontData()[0].getHeight());
    }

    public static void setFontSize(Control control, int height) {
        setFont(control, control.getFont().getFontData()[0].getStyle(), height);
    }

    private static void setFont(Control control, int style, int height) {
        // Only the first FontData is used, so a font described by several entries keeps just the
        // first one's face.
        FontData data = control.getFont().getFontData()[0];
        data.setStyle(style);
        data.setHeight(height);
        Font font = new Font(control.getDisplay(), data);
        control.setFont(font);
        // Each call makes a new font for this control alone, and that font is freed when the
        // control is disposed.
        control.addDisposeListener((e) -> font.dispose());
    }

    public static void setFontColor(Control control, Color color) {
        control.setForeground(color);
    }

}
