/*
 * Converts between prices, bites and game costs using static integer arithmetic, and keeps no
 * per-instance state.
 */
package ae.calreren.forfoodsake.utils;

public class BitesCalculator {
	public static final int gameCostInRM =1;
	public static final int gameCostInBites =10;
	public static final float bitePercentage =0.4f;
	public static final int biteFactor=10;

	public BitesCalculator(){

	}


	/**
	 * Rounds price times 0.4 to the nearest int, so a price of 25.0 gives 10 bites.
	 */
	public static int getBites(double price){

		return (int) Math.round(price*bitePercentage);

	}

	/**
	 * Integer division truncates, so 25 bites gives an amount of 2.
	 */
	public static int getAmount(int bites){

		return bites/biteFactor;

	}
	public static int getGameCostInRM(int playesPlayed){

		return playesPlayed*gameCostInRM;

	}
	public static int getGameCostInBites(int playesPlayed){

		return playesPlayed*gameCostInBites;

	}
	
	
}
