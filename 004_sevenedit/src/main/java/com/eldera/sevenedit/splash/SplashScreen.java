package com.eldera.sevenedit.splash;

import com.eldera.sevenedit.util.swing.SmoothImageIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow {

	/**
	 * Empty by default, so only "Version: " is drawn until setVersion is called.
	 */
	String version = "";
	
	public SplashScreen() {		
		// get Image
		Image image = readImage();
		// create ImageIcon		
		SmoothImageIcon imageIcon = new SmoothImageIcon(image);
		// create a JLabel
		JLabel l = new ThisLabel(imageIcon);
		// add it to the content pane
		getContentPane().add(l, BorderLayout.CENTER);
		// pack the window
		pack();
		// center on screen
		setLocationRelativeTo(null);
	}
	
	private Image readImage() {
		try {
			// The relative path resolves against the process's working directory, and any read
			// failure yields null.
			return ImageIO.read(new File("splash.jpg"));
		} catch (Exception e) {
			return null;
		}
	}

	class ThisLabel extends JLabel {
		public ThisLabel() {
			super();
		}
		public ThisLabel(Icon image) {
			super(image);
		}
		public void paint(Graphics g) {
			super.paint(g);
			SplashScreen.this.paintInfo((Graphics2D)g);
		}
	}
	
	private void paintInfo(Graphics2D g) {
		// copyright, progress, etc
		try {
			Dimension size = getSize();
			
			g.setPaintMode();
			g.setColor(Color.BLACK);
			int fontSize = 12; 
			Font font = new Font("Tahoma", Font.PLAIN, fontSize);
			g.setFont(font);
			// Width is measured with an identity-transform context that uses antialiasing and
			// fractional metrics, not with g's own metrics.
			FontRenderContext frc = new FontRenderContext(null, true, true);			
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// paint version
			String versionString = "Version: " + version;
			Rectangle2D rect = font.getStringBounds(versionString, frc);
			g.drawString(versionString, 
						(int)(size.getWidth() - rect.getWidth() - 10), 
						(int)(size.getHeight() - 15));
			
			// paint copyright 
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// The end year comes from the system clock at each paint.
			String copyrightString = String.format("(c) 2006-%s Example Software Corp. All rights reserved.", year);
			g.drawString(copyrightString, 15, (int)(size.getHeight() - 15));
			
			// paint loading
			String statusString = "Initializing application...";
			g.drawString(statusString, 15, (int)(size.getHeight() - 40));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Does not repaint; the new value appears on the next paint.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}
