/*
 * Keeps the activity's content view as tall as the window's visible display frame, so the content
 * shrinks when that frame shrinks, for example while a soft keyboard covers part of the window. A
 * global layout listener calls resizeContent on every layout pass. When the height has changed,
 * resizeContent writes the new height into the layout params and the view's bottom, then requests
 * a layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

public class KeyboardResizer {
   /**
    * Starts at zero, so the first layout pass always applies the visible height.
    */
   private int lastHeight;
   private View contentView;
   private ViewGroup.LayoutParams contentParams;

   private KeyboardResizer(Activity activity) {
      contentView = activity.findViewById(android.R.id.content);
      contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            resizeContent();
         }
      });
      contentParams = contentView.getLayoutParams();
   }

   @SuppressLint("NewApi")
   private void resizeContent() {
      int height = getVisibleFrameHeight();
      if (height != lastHeight) {
         contentParams.height = height;
         // setBottom exists from Honeycomb on. Earlier versions set View's private mBottom field
         // by reflection, and any failure there is only printed.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            contentView.setBottom(contentParams.height);
         } else {
            setHiddenField(contentView, "mBottom", contentParams.height);
         }
         contentView.setLayoutParams(contentParams);
         contentView.requestLayout();
         lastHeight = height;
      }
   }

   public static void attach(Activity activity) {
      new KeyboardResizer(activity);
   }

   private void setHiddenField(Object object, String fieldName, Object value) {
      try {
         Field field = Class.forName(View.class.getName()).getDeclaredField(fieldName);
         field.setAccessible(true);
         field.set(object, value);
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      } catch (NoSuchFieldException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      }
   }

   private int getVisibleFrameHeight() {
      Rect frame = new Rect();
      contentView.getWindowVisibleDisplayFrame(frame);
      return frame.bottom - frame.top;
   }
}
