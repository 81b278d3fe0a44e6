/*
 * Backs a list of flag rows from three parallel lists: labels, status codes and drawable base
 * names. Each row's layout is chosen by its status code, and its flag image is looked up by name
 * at run time, with a suffix that depends on the screen size class.
 */
package world.country.flags;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class CustomAdapter  extends BaseAdapter {

	private final ArrayList<String> txts;
	private final ArrayList<Integer> ims;
	private final ArrayList<String> imgNamesFlags;
	private final Context context;
	private static LayoutInflater inflater=null;
	
	/**
	 * All three lists are read at the same position, so img and imgNamesFlags must be at least as
	 * long as txt, whose size is the row count.
	 */
	public CustomAdapter(Context mainActivity, ArrayList<String> txt, ArrayList<Integer> img, ArrayList<String> imgNamesFlags) {
		this.txts = txt;
		this.ims = img;
		this.imgNamesFlags = imgNamesFlags;
		context = mainActivity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return txts.size();
	}
 
	@Override
	public Object getItem(int position) {
		return txts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are one-based: position 0 gives id 1.
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView;
		
		// Codes 0 and 1 inflate the same list layout; 5 selects the unknown-flag layout and every
		// other value the ok layout.
		if(ims.get(position) == 1){
			rowView = inflater.inflate(R.layout.layout_subnivel_flag, null); //List Quiz
		}else if(ims.get(position) == 0){
			rowView = inflater.inflate(R.layout.layout_subnivel_flag, null); //List Quiz
		}else if(ims.get(position) == 5){
			rowView = inflater.inflate(R.layout.layout_subnivel_flag_unknow, null); //Horizontal
		}else{
			rowView = inflater.inflate(R.layout.layout_subnivel_flag_ok, null); //Horizontal
		}
		
		int imag_id;
		
		// Extra-large screens use the md suffix and all others sm, so a base name x becomes xmd or
		// xsm. getIdentifier returns 0 when no drawable has that name.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

			imag_id = context.getResources().getIdentifier(imgNamesFlags.get(position)+"md", "drawable", context.getPackageName());
		    
		} else {
				
			imag_id = context.getResources().getIdentifier(imgNamesFlags.get(position)+"sm", "drawable", context.getPackageName());
				    
		}
		
		
		ImageView flag = (ImageView) rowView.findViewById(R.id.imgflag);
		
		flag.setImageResource(imag_id);	
		
		return rowView;
	}

}
