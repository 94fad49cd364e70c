/*
 * Builds one IconHolder for each entry of Utility.logos when the class loads. Each holder pairs
 * the logo and banner at the same index and uses that index as its displayOrder, and get returns
 * the holder at that index.
 */
package ae.calreren.forfoodsake.models;

import ae.calreren.forfoodsake.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class RestaurantIcons {
	
	List<IconHolder> iconHolders;
	private static RestaurantIcons instance= new RestaurantIcons();
	public class IconHolder{
		public int logo;
		public int banner ;
		public int displayOrder;
	}
	
	private RestaurantIcons(){
		iconHolders = new ArrayList<IconHolder>();
		// Utility.banners must be at least as long as Utility.logos, or the constructor throws;
		// get also throws for an index outside the list.
		for(int i =0 ;i < Utility.logos.length ; i ++){
			
			IconHolder ih = new IconHolder();
			ih.displayOrder = i;
			ih.logo = Utility.logos[i];
			ih.banner = Utility.banners[i];
			iconHolders.add(ih);
			
		}
		
	}
	
	public static IconHolder get(int displayOrder){
		return instance.iconHolders.get(displayOrder);
	}
	
	
	
}
