/*
 * Wraps two objects and an integer selector in a Runnable so a call can be deferred; when run
 * executes, it casts the pair to the types that selector expects and hands it to one of three
 * static handlers in ComponentRuntime or EventBus.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class a_2 implements Runnable {
   public final int a;
   public final Object c;
   public final Object b;

   /**
    * The arguments are stored crosswise: primary goes to c and secondary to b, and run passes c
    * first.
    */
   public a_2(final Object primary, final Object secondary, final int kind) {
      this.a = kind;
      this.c = primary;
      this.b = secondary;
   }

   @Override
   public final void run() {
      int kind = this.a;
      Object secondary = this.b;
      Object primary = this.c;
      // kind selects which runtime or event bus callback receives the two stored objects
      switch (kind) {
         case 0:
            ComponentRuntime.d((OptionalProvider)primary, (Provider)secondary);
            break;
         case 1:
            ComponentRuntime.c((LazySet)primary, (Provider)secondary);
            break;
         // Any kind other than 0 or 1, negatives included, reaches the event dispatch; a
         // mismatched object then fails with ClassCastException only when run executes, not at
         // construction.
         default:
            EventBus.a((Map.Entry)primary, (Event)secondary);
      }
   }
}
