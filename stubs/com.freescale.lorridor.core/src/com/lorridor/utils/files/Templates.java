/* Stand-in for the component core's template expander: replaces each %NAME% by its value. */
package com.lorridor.utils.files;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Templates {

   public static ByteArrayOutputStream applyVariblesToTemplate(Reader template, Map<String, String> variables)
         throws IOException {
      StringBuilder text = new StringBuilder();
      char[] buf = new char[4096];
      for (int n; (n = template.read(buf)) > 0;) {
         text.append(buf, 0, n);
      }
      String result = text.toString();
      for (Map.Entry<String, String> e : variables.entrySet()) {
         result = result.replace("%" + e.getKey() + "%", e.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(result.getBytes(StandardCharsets.UTF_8));
      return out;
   }
}
