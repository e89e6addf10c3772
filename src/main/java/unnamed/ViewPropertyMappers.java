/*
 * Static helpers that register view attributes with a layout inspector PropertyMapper. Each
 * returns the integer id the mapper assigns, so a companion can later write the attribute's value
 * under that id. The id argument is the attribute resource id, passed through unchanged. A few
 * unrelated platform wrappers sit beside them: CoordinatorLayout attribute saving, TLS session
 * tickets and the inspector's exception.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.function.IntFunction;

import javax.net.ssl.SSLSocket;

public abstract class ViewPropertyMappers {
   /**
    * mapInt registers a plain int property.
    */
   public static int mapAutoSizeMinTextSize(PropertyMapper mapper, int id) {
      return mapper.mapInt("autoSizeMinTextSize", id);
   }

   /**
    * mapIntEnum uses mapping to turn each int value into its displayed name.
    */
   public static int mapAutoSizeTextType(PropertyMapper mapper, int id, IntFunction mapping) {
      return mapper.mapIntEnum("autoSizeTextType", id, mapping);
   }

   /**
    * mapObject registers a property whose value is reported as an object rather than a primitive.
    */
   public static int mapButtonTint(PropertyMapper mapper, int id) {
      return mapper.mapObject("buttonTint", id);
   }

   public static int mapButtonTintMode(PropertyMapper mapper, int id) {
      return mapper.mapObject("buttonTintMode", id);
   }

   public static int mapCheckMarkTint(PropertyMapper mapper, int id) {
      return mapper.mapObject("checkMarkTint", id);
   }

   public static int mapCheckMarkTintMode(PropertyMapper mapper, int id) {
      return mapper.mapObject("checkMarkTintMode", id);
   }

   public static int mapDrawableTint(PropertyMapper mapper, int id) {
      return mapper.mapObject("drawableTint", id);
   }

   public static int mapDrawableTintMode(PropertyMapper mapper, int id) {
      return mapper.mapObject("drawableTintMode", id);
   }

   public static int mapTint(PropertyMapper mapper, int id) {
      return mapper.mapObject("tint", id);
   }

   public static int mapTintMode(PropertyMapper mapper, int id) {
      return mapper.mapObject("tintMode", id);
   }

   /**
    * Passes 0 as defStyleAttr and the given value as defStyleRes.
    */
   public static void saveAttributeDataWithDefStyleRes(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray array, int defStyleRes) {
      layout.saveAttributeDataForStyleable(context, styleable, attrs, array, 0, defStyleRes);
   }

   /**
    * The mirror of the helper above: defStyleAttr is given and defStyleRes is 0.
    */
   public static void saveAttributeDataWithDefStyleAttr(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray array, int defStyleAttr) {
      layout.saveAttributeDataForStyleable(context, styleable, attrs, array, defStyleAttr, 0);
   }

   /**
    * Turns TLS session tickets on for this socket.
    */
   public static void enableSessionTickets(SSLSocket socket) {
      SSLSockets.setUseSessionTickets(socket, true);
   }

   /**
    * Returns, rather than throws, the exception an inspection companion raises when properties are
    * read before they were mapped.
    */
   public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
      return new InspectionCompanion.UninitializedPropertyMapException();
   }

   public static int mapAutoSizeMaxTextSize(PropertyMapper mapper, int id) {
      return mapper.mapInt("autoSizeMaxTextSize", id);
   }

   public static int mapAutoSizeStepGranularity(PropertyMapper mapper, int id) {
      return mapper.mapInt("autoSizeStepGranularity", id);
   }

   /**
    * This and mapViewBackgroundTint register the same backgroundTint name.
    */
   public static int mapBackgroundTint(PropertyMapper mapper, int id) {
      return mapper.mapObject("backgroundTint", id);
   }

   public static int mapViewBackgroundTint(PropertyMapper mapper, int id) {
      return mapper.mapObject("backgroundTint", id);
   }

   public static int mapBackgroundTintMode(PropertyMapper mapper, int id) {
      return mapper.mapObject("backgroundTintMode", id);
   }
}
