/* Stand-in for the component core's images: blank 16x16 placeholders, one per name. */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SharedPEImages {

   private static final Map<String, Image> IMAGES = new HashMap<>();

   public static synchronized Image getPEImage(String name) {
      Image image = IMAGES.get(name);
      if (image == null) {
         ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255) }));
         data.transparentPixel = 0;
         image = new Image(Display.getDefault(), data);
         IMAGES.put(name, image);
      }
      return image;
   }

   public static Image getBeanImage(IComponentReference reference) {
      return getPEImage(reference.isProcessor() ? "cpu.gif" : "bean.gif"); //$NON-NLS-1$ //$NON-NLS-2$
   }
}
