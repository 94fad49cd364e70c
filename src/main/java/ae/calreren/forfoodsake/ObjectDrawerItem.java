/*
 * Plain holder for one drawer row's icon resource id and label, read directly by
 * DrawerItemCustomAdapter.
 */
package ae.calreren.forfoodsake;

/**
 * One drawer row: an icon resource and a name.
 */
public class ObjectDrawerItem {

	public int icon;
	public String name;

	public ObjectDrawerItem(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}
}
