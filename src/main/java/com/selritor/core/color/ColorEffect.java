package com.selritor.core.color;

/**
 * A color effect is a process that takes an image, modifies it by changing only the color components of the input pixels, and then returns the modified image as a result. 
 * A color effect only affects the color of the image, not the position, shape, or size. 
 * In other words, it can't add pixels or move pixels around. 
 */
public abstract class ColorEffect {

}
