/*
 * Holds static tables of drawable resource ids for restaurant banner and logo images, plus helpers
 * that read the country name array from resources and ask the telephony service for the device id.
 */
package ae.calreren.forfoodsake.utils;

import ae.calreren.forfoodsake.R;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Utility {
    /**
     * Both arrays have eleven entries; code that indexes one by position can index the other with
     * the same index only while their order stays matched.
     */
    public static final int[] banners = {
        R.drawable.al_reef_inside,
        R.drawable.buddys_inside,
        R.drawable.nasi_lemak_inside,
        R.drawable.asam_pedas_inside,
        R.drawable.kfc_inside,
        R.drawable.mc_donalds_inside,
        R.drawable.kopitam_inside,
        R.drawable.ali_habi_inside,
        R.drawable.al_shad_inside,
        R.drawable.ffs_mart_inside,
        R.drawable.ffs_car_inside
    };

    public static final int[] logos = {
        R.drawable.al_reef,
        R.drawable.budyz,
        R.drawable.nasi_lemak,
        R.drawable.asam_pedas,
        R.drawable.kfc,
        R.drawable.mc_donalds,
        R.drawable.kopitam,
        R.drawable.ali_habi,
        R.drawable.al_shad,
        R.drawable.ffs_mart,
        R.drawable.ffs_car
    };

    /**
     * Returns the string array resource as declared, in resource order.
     */
    public static String[] getAllCountryNames(Context context){
        return context.getResources().getStringArray(R.array.country_list);
    }

    /**
     * Returns whatever TelephonyManager reports as the device id; Android requires the phone-state
     * permission for this call.
     */
    public static String getDeviceId(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
