/*
 * Handles press and release on the label that acts as the search field's clear button. A press
 * shows the pressed image and attaches a ButtonMouseMoveListener that tracks the pointer until
 * release. The release detaches it and, if the pointer is still inside the button, empties the
 * search text, sends a KeyUp event to its listeners and focuses it. The drag listener calls
 * isMouseInButton here, so both use the same hit area.
 */
package com.lorridor.ui.selector;

import com.lorridor.ui.swt.SWTFactoryProxy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class ClearButtonMouseListener extends MouseAdapter {
    /**
     * The mouse move listener for the clear button, or <code>null</code> if the clear button doesn't
     * track the mouse.
     */
    private MouseMoveListener fMoveListener;
    final EmptyPageGuideProvider provider;
    private final Label clearButton;
    private final Image pressedImage;
    private final Image activeImage;
    private final Image inactiveImage;
    private final Text searchText;

    ClearButtonMouseListener(EmptyPageGuideProvider provider, Label clearButton, Image pressedImage, Image activeImage, Image inactiveImage, Text searchText) {
        this.provider = provider;
        this.clearButton = clearButton;
        this.pressedImage = pressedImage;
        this.activeImage = activeImage;
        this.inactiveImage = inactiveImage;
        this.searchText = searchText;
    }

    /**
     * @see MouseAdapter#mouseDown(MouseEvent)
     */
    @Override
    public void mouseDown(MouseEvent e) {
        clearButton.setImage(pressedImage);
        fMoveListener = new ButtonMouseMoveListener(this, clearButton, pressedImage, inactiveImage);
        if (fMoveListener != null)
            SWTFactoryProxy.INSTANCE.addMouseMoveListener(clearButton, fMoveListener);
    }

    /**
     * @see MouseAdapter#mouseUp(MouseEvent)
     */
    @Override
    public void mouseUp(MouseEvent e) {
        // A release with no press seen by this listener leaves fMoveListener null and is ignored.
        if (fMoveListener != null) {
            SWTFactoryProxy.INSTANCE.removeMouseMoveListener(clearButton, fMoveListener);
            fMoveListener = null;

            // Releasing outside the button cancels the clear, and only the image is reset to
            // inactive.
            boolean mouseInButton= isMouseInButton(e);
            clearButton.setImage(mouseInButton ? activeImage : inactiveImage);
            if (mouseInButton) {
                if (searchText != null){            
                    searchText.setText("");
                    // The KeyUp event reaches the field's key listeners as if the user had typed,
                    // so the emptied text starts a new search.
                    searchText.notifyListeners(SWT.KeyUp, new Event());
                    searchText.setFocus();
                }
            }
        }
    }

    /**
     * Checks whether the mouse event is over the button.
     *
     * @param e
     *            the mouse event
     * @return <code>true</code> if the mouse is over the button
     */
    boolean isMouseInButton(MouseEvent e) {
        // Event coordinates are relative to the label, so the hit area runs from 0,0 up to but
        // excluding its size; for a 16x16 label, x=15 is inside and x=16 is outside.
        Point buttonSize = clearButton.getSize();
        if (e.x >= 0 && e.x < buttonSize.x && e.y >= 0 && e.y < buttonSize.y)
            return true;
        return false;
    }

}
