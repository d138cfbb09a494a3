/*
 * Loads icons by key from PNG files under icons/16, icons/24 and icons/32, relative to the working
 * directory. The sizes found are merged into one multi-resolution image and wrapped in a
 * SmoothImageIcon. Results stay in a static map keyed by icon key until flushCache clears it,
 * after which the next request reads the files again.
 */
package com.eldera.sevenedit.util.icon;

import com.eldera.sevenedit.util.swing.SmoothImageIcon;

import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class IconManager {

	private static Logger log = Logger.getGlobal();
	private static Map<String, javax.swing.Icon> iconCache = new HashMap<String, javax.swing.Icon>();

	public static javax.swing.Icon getIcon(Icon icon) {
		try {
			String key = icon.getKey();
			// Only successful loads are cached, so a key with no files on disk is looked up on
			// disk again on every call.
			if (iconCache.containsKey(key)) {
				return iconCache.get(key);
			}
			Image image = getImage(icon);
			if (image == null) {
				return null;
			}
			SmoothImageIcon imageIcon = new SmoothImageIcon(image);
			iconCache.put(key, imageIcon);
			return imageIcon;		
		} catch (Exception e) {
			// Any failure, including a null icon, is logged and returns null instead of
			// propagating.
			log.warning("Error getting icon: " + icon);
		}
		return null;
	}

	public static ImageIcon getDisabledIcon(Icon icon) {
		return null;
	}
	
	public static Image getImage(Icon icon) {
		try {
			return getMultiresImage(icon);
		} catch (Exception e) {
			log.warning("Error getting icon: " + icon);
		}
		return null;
	}
	
	private static Image loadImage(Icon icon) {
		String key = icon.getKey();		
		File file=new File("icons/16/"+key+".png");
		if(!file.exists()){
			return null;
		}
		try{
			return ImageIO.read(file);
		}catch(Exception e){
			log.warning("Error reading image: "+file.getAbsolutePath());
		}
		return null;
	}


	// Collects the 16, 24 and 32 pixel variants of the icon that exist on disk
	private static BaseMultiResolutionImage getMultiresImage(Icon icon) {
		String key = icon.getKey();	
		
		List<String> sizes = Arrays.asList("16","24","32");
		ArrayList<Image> images=new ArrayList<Image>();
		// Missing sizes are skipped, so a key with only a 24 pixel file still yields a
		// single-variant image.
		for(String size :sizes){
			File file=new File("icons/"+size+"/"+key+".png");
			if(!file.exists()){
				continue;
			}
			try{
				images.add(ImageIO.read(file));
			}catch(Exception e){
				log.warning("Error reading image: "+file.getAbsolutePath());
			}
		}
		if(images.size()==0){
			return null;
		}
		return new BaseMultiResolutionImage(images.toArray(new Image[images.size()]));
	}
	

	public static void flushCache() {
		iconCache.clear();
	}
	
}
