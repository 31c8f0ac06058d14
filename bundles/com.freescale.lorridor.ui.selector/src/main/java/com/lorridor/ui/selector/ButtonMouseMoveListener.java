/*
 * Swaps the clear button's image while the mouse is dragged with the button held down: the pressed
 * image while the pointer is inside the button, the inactive image outside it.
 * ClearButtonMouseListener creates one of these on each press and removes it on release, and it
 * supplies the hit test.
 */
package com.lorridor.ui.selector;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

class ButtonMouseMoveListener implements MouseMoveListener {

	/**
	 * Holds true if the mouse is over the button.
	 */
	private boolean fMouseInButton;
	final ClearButtonMouseListener owner;
    private final Label clearButton;
    private final Image pressedImage;
    private final Image inactiveImage;

	/**
	 * Creates a new ButtonMouseMoveListener
	 */
	ButtonMouseMoveListener(ClearButtonMouseListener clearButtonMouseListener, Label clearButton, Image pressedImage, Image inactiveImage) {
	    this.owner  = clearButtonMouseListener;
	    this.clearButton = clearButton;
	    this.pressedImage = pressedImage;
	    this.inactiveImage = inactiveImage;
		// Starts as true because it is created on a press over the button, so the image changes
		// only once the pointer first leaves.
		fMouseInButton= true;

	}

	/**
	 * @see MouseMoveListener#mouseMove(MouseEvent)
	 */
	public void mouseMove(MouseEvent e) {
		boolean mouseInButton= this.owner.isMouseInButton(e);
		// Only crossing the button edge changes the image; moves that stay on the same side do
		// nothing.
		if (mouseInButton != fMouseInButton) {
			fMouseInButton= mouseInButton;
			clearButton.setImage(mouseInButton ? pressedImage : inactiveImage);
		}
	}
}
