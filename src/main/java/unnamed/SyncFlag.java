package unnamed;

/** 
 * Mutable holder for a boolean flag.
 */
public final class SyncFlag {
   /**
    * Public and mutable, so every holder of this object sees changes made by the others.
    */
   public boolean enabled = false;

   public SyncFlag(boolean initial) {
      this.enabled = initial;
   }
}
