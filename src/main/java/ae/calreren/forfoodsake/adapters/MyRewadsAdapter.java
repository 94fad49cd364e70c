/*
 * Array adapter over MyReward objects that passes a zero layout resource to its superclass and
 * keeps an inflater built from the given context.
 */
package ae.calreren.forfoodsake.adapters;

import ae.calreren.forfoodsake.models.MyReward;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

public class MyRewadsAdapter extends ArrayAdapter<MyReward> {

	private LayoutInflater lf;

	public MyRewadsAdapter(final Context context,
			final List<MyReward> objects) {
		super(context, 0, objects);
		lf = LayoutInflater.from(context);
	}

}
