/*
 * Builds a grid of one level's sublevels, picked by the "id" argument. Each cell gets its number,
 * its flag image name and its saved state from LogrosHelper. Tapping a cell opens
 * PlaceholderFragment with code 3, the level and the tapped item id, unless the cell's state marks
 * it locked, in which case a dialog appears. The erase button sets every sublevel's saved state to
 * 0 and replaces the screen with code 2. The ims list is shared between the build loop and the
 * click listener.
 */
package world.country.flags;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

public class SubLevelSelectorFragment extends Fragment {

	private GridView gv;
	
	
	public SubLevelSelectorFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		System.out.println("CARGA SUB: 1 =>"+System.currentTimeMillis());
		Globales.donde_app ="subniveles";
		// Levels are numbered from 1 here, hence nivel_id - 1 every time Globales.niveles is
		// indexed.
		final int nivel_id = bundle.getInt("id");
		((MainActivity) getActivity()).getSupportActionBar().show();
		((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name));

		View v = inflater.inflate(R.layout.layout_sublevel_selector, container, false);
		gv = v.findViewById(R.id.grilla_subniveles);
		ArrayList<String> textos = new ArrayList<String>();
		// Final so the click listener can read it; holds one state per sublevel in list order and
		// is looked up by the tapped position.
		final ArrayList<Integer> ims = new ArrayList<Integer>();
		final ArrayList<String> imgNames = new ArrayList<>();
		for(int i = 0; i< Globales.niveles.get(nivel_id - 1).subnivels.size(); i++){
			textos.add(Integer.toString(i+1));
			imgNames.add(Globales.niveles.get(nivel_id - 1).subnivels.get(i).imagen);
			// Both numbers in the key are 1-based; for level 2, the first sublevel reads
			// "estado_nivel_2_1".
			int estado = LogrosHelper.get_shared_int("estado_nivel_"+nivel_id+"_"+(i+1));
			// A first sublevel with state 0 is shown as state 1, so the grid always has a starting
			// cell; later sublevels with state 0 keep 0.
			if(i==0 && estado == 0){
				ims.add(1);
			}else{
				ims.add(estado);
			}
	    }
		final CustomAdapter adapter = new CustomAdapter(getContext(), textos, ims, imgNames);
		gv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, final long id) {
				// 100000 marks a locked sublevel
				if(ims.get(position) != 100000){
					System.out.println("NIVEL PRSS: "+id);
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.addToBackStack(null);
					// Passes the adapter's item id, narrowed to int, as the sublevel argument.
					fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(3,nivel_id,(int)id));
					fragmentTransaction.commitAllowingStateLoss();
				}else{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setNegativeButton(getString(R.string.entendido), null);
					alertDialog.setMessage(getString(R.string.debes_superar_nivel));
					alertDialog.setTitle(getString(R.string.app_name));
					alertDialog.show();
				}
				
			}

		});
		Button botonBorrar = v.findViewById(R.id.boton_borrar);
		botonBorrar.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
					// Writes 0 under every sublevel key, so afterwards only the first cell shows
					// state 1, through the rule in the build loop.
					for(int i = 0; i< Globales.niveles.get(nivel_id - 1).subnivels.size(); i++){
						LogrosHelper.guardar_shared("estado_nivel_"+nivel_id+"_"+(i+1),0);
					}	
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.addToBackStack(null);
					// The erase result goes onto the back stack as well, so Back after a reset
					// returns to this grid.
					fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(2,nivel_id,0));
					fragmentTransaction.commitAllowingStateLoss();					
			}
		});	


		System.out.println("CARGA SUB: 2 =>"+System.currentTimeMillis());
		return v;
	}
}
