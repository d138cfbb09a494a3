/*
 * Sets up the Swing look and feel once: it installs the JIDE default look and feel with its
 * extension, switches to FlatLaf light, adds the JIDE extension again in a chosen style, and then
 * overrides UIManager defaults for fonts, sizes, insets, corner arcs and button and combo box
 * colors. A failure at any point is logged to the global logger, and later overrides are then
 * skipped. A small helper prints UIManager defaults whose keys match a filter.
 */
package com.eldera.sevenedit.misc.swing;

import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.ui.FlatLineBorder;
import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class LAFHelper {
    static Logger log = Logger.getGlobal();

    public static void installLAF() {
        try {
            // Order matters: JIDE's defaults are installed first, FlatLightLaf then becomes the
            // active look and feel, and the JIDE extension is re-applied on top so its component
            // keys match the new look and feel.
            LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
            FlatLightLaf.install();
            LookAndFeelFactory.installJideExtension(LookAndFeelFactory.EXTENSION_STYLE_XERTO_WITHOUT_MENU);
            UIManager.getDefaults().put("Button.showMnemonics", Boolean.TRUE);
            UIManager.put("TitlePane.menuBarEmbedded", false);
            UIManager.put("MenuBar.border", new EmptyBorder(0, 0, 0, 0));
            // One plain 12-point Dialog font is shared by the labels, trees, tables, lists,
            // buttons, text fields and combo boxes listed below.
            Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
            UIManager.put("Label.font", defaultFont);
            UIManager.put("Tree.font", defaultFont);
            UIManager.put("Table.font", defaultFont);
            UIManager.put("List.font", defaultFont);
            UIManager.put("Button.font", defaultFont);
            UIManager.put("TextField.font", defaultFont);
            UIManager.put("ComboBox.font", defaultFont);
            UIManager.put("Button.toolbar.spacingInsets", new Insets(0, 0, 0, 1));
            UIManager.put("Tree.wideSelection", false);
            UIManager.put("SplitPaneDivider.gripDotCount", 0);
            UIManager.put("ScrollBar.width", 16);
            UIManager.put("ScrollBar.thumbInsets", new Insets(2, 2, 2, 2));
            UIManager.put("TableHeader.cellMargins", new Insets(3,4,3,4));
            UIManager.put("TableHeader.height", 20);
            UIManager.put("TabbedPane.tabHeight", 18);
            UIManager.put("TabbedPane.tabInsets", new Insets(4,8,4,8));
            UIManager.put("Button.arc", 4);
            Color buttonBase = new Color(230,230,230);
            Color buttonHoverBase = new Color(229,241,251);
            Color buttonPressedBase = new Color(204,228,247);
            // Selected and focused states reuse the base color, so only hover and press change a
            // button's background.
            UIManager.put("Button.background", buttonBase);
            UIManager.put("Button.hoverBackground", buttonHoverBase);
            UIManager.put("Button.selectedBackground", buttonBase);
            UIManager.put("Button.focusedBackground", buttonBase);
            UIManager.put("Button.pressedBackground", buttonPressedBase);
            UIManager.put("Button.default.borderWidth", 1);
            UIManager.put("Button.default.background", buttonBase);
            UIManager.put("Button.default.hoverBackground", new Color(229,241,251));
            UIManager.put("Button.default.focusedBackground", buttonBase);
            UIManager.put("Button.default.selectedBackground", buttonBase);
            UIManager.put("Button.default.pressedBackground", buttonPressedBase);
            UIManager.put("ToolTip.background", new Color(0xfffde7));
            UIManager.put("ToolTip.border", new FlatLineBorder(new Insets(2,4,2,4), new Color(0x919191)));
            // Replaces the arc of 4 put earlier; the last UIManager.put for a key wins, so buttons
            // keep square corners like the other components here.
            UIManager.put("Button.arc", 0);
            UIManager.put("Component.arc", 0);
            UIManager.put("CheckBox.arc", 0);
            UIManager.put("ProgressBar.arc", 0);
            UIManager.put("ComboBox.editableBackground", Color.WHITE);
            UIManager.put("ComboBox.background", buttonBase);
            UIManager.put("ComboBox.buttonBackground", buttonBase);
            // Swing resolves a component's UI delegate from this key, so combo boxes are built
            // with FlatComboBoxUI2 instead of the look and feel's own class.
            UIManager.put("ComboBoxUI", FlatComboBoxUI2.class.getName());
            UIManager.put("ComboPopup.background", Color.WHITE);
        } catch (Exception x) {
            // Any exception ends the remaining puts, leaving the defaults that were already set in
            // place.
            log.log(Level.SEVERE, "Error.", x);
        }
    }

    /**
     * Matches keys by case-insensitive substring, so an empty filter prints every key and a null
     * filter throws; the TreeMap sorts keys, and each line prints the key, a tab and its current
     * UIDefaults value.
     */
    static void printUIProperties(String filter) {
        UIDefaults defaults = UIManager.getDefaults();
        TreeMap<String, String> map = new TreeMap<>();
        Enumeration<Object> e = defaults.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement().toString();
            if (!key.toLowerCase().contains(filter.toLowerCase()))
                continue;
            map.put(key.toString(), defaults.getString(key));
        }
        defaults.entrySet();
        for (String key : map.keySet()) {
            System.out.println(key.toString() + "\t" + defaults.get(key));
        }
    }
}
