/*
 * Declares a single permission-name string constant.
 */
package ae.calreren.forfoodsake;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ae.calreren.forfoodsake.permission.C2D_MESSAGE";
  }
}
