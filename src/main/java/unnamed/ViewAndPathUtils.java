/*
 * Static one-line wrappers around platform calls for thread-local creation, autofill importance,
 * font variation settings and relative path building.
 */
package unnamed;

import android.text.TextPaint;

import com.google.android.material.textfield.TextInputLayout;

import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class ViewAndPathUtils {
   public static void withInitial(androidx.emoji2.text.flatbuffer.a supplier) {
      ThreadLocal.withInitial(supplier);
   }

   public static void setImportantForAutofill(TextInputLayout layout) {
      // 1 is IMPORTANT_FOR_AUTOFILL_YES.
      layout.setImportantForAutofill(1);
   }

   public static void setFontVariationSettings(TextPaint paint, String settings) {
      paint.setFontVariationSettings(settings);
   }

   public static Path parentPath(String[] parts) {
      // The parts follow "..", so {"a", "b"} yields ../a/b on a Unix file system.
      return Paths.get("..", parts);
   }

   public static Path relativePath(String[] parts) {
      return Paths.get("", parts);
   }
}
