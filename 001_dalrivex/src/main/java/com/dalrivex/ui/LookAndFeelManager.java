/*
 * Installs a Swing look and feel by class name, or the platform one for the name "System". It
 * falls back to the platform look and feel when the requested class cannot be loaded or linked. It
 * then adds split pane defaults for divider size, dragging colour and an image border to the
 * active look and feel's defaults. Any failure along the way, including one from the fallback,
 * reaches the caller unchanged.
 */
package com.dalrivex.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.log4j.Logger;

import com.dalrivex.util.Resources;

public class LookAndFeelManager extends UIManager {
    private static Logger log = Logger
            .getLogger(LookAndFeelManager.class);

    public static void setLookAndFeel(String lnfName) {
        try {
            try {
                // The equals call is made on lnfName, so a null name throws NullPointerException,
                // which the inner catch turns into the platform fallback.
                UIManager.setLookAndFeel(lnfName.equals("System")
                        ? UIManager.getSystemLookAndFeelClassName()
                        : lnfName);
            } catch(Exception | LinkageError e) { // LinkageError: a skin whose base look and feel this JDK lacks
                log.error("Can not find / instatiate requested L&F: "
                    + lnfName + ", using system L&F instead");
                UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());
            }

            // These entries are added after the switch because setting a look and feel installs a
            // fresh defaults table, which would drop entries put in earlier.
            KeyValuePair extensions[] = new KeyValuePair[] {
                    new KeyValuePair("SplitPane.dividerSize", new Integer(3)),
                    new KeyValuePair("SplitPaneDivider.draggingColor",
                            new ColorUIResource(dividerColor)),
                    new KeyValuePair("SplitPaneDivider.border", BorderFactory
                            .createMatteBorder(3, 3, 3, 3, new ImageIcon(
                                    Resources.iconDir
                                            + "splitPaneDivider_border.gif"))) };
            putDefaults(extensions);
        } catch (Throwable e) {
            // Throwable is caught so that checked exceptions from setLookAndFeel can leave this
            // method without a throws clause.
            throw rethrowUnchecked(e);
        }
    }

    private static void putDefaults(KeyValuePair defaults[]) {
        for (int i = 0; i < defaults.length; i++) {
            getLookAndFeelDefaults().put(defaults[i].getKey(),
                    defaults[i].getValue());
        }
    }

    public static void useSystemLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            log.error("Failed to set the L&F");
        }
    }

    // Rethrows the given throwable as is, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, and T is inferred as RuntimeException at the call
        // site, so the original throwable escapes as is. The return type only lets callers write
        // throw before the call.
        throw (T) thrown;
    }

    /**
     * Colour used for the divider while it is dragged. As a static initialiser, it is set before
     * any static method of the class can read it.
     */
    private static Color dividerColor = new Color(157, 0, 0);

}
