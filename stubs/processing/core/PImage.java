/*
 * Stand-in for the sketch runtime's PImage (processing.core is served by no registry):
 * an image loaded from the MIDlet's resources, drawn by PMIDlet.image.
 */
package processing.core;

import javax.microedition.lcdui.Image;

public class PImage {
	Image image;

	PImage(Image image){
		this.image = image;
	}
}
