/*
 * Inverse-mode counterpart of the sublevel grid. It reads states from keys prefixed with
 * "modoinverso_" and shows the "noflag" image for each sublevel until its state is 3. An unlocked
 * cell opens PlaceholderFragment with code 8, and the erase button reloads with code 10. Apart
 * from the keys, the image choice and those codes, the path through the build loop, the click
 * listener and the erase button follows the normal selector, with ims shared between the loop and
 * the tapped-cell check.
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

public class SubLevelSelectorInversoFragment extends Fragment {

	private GridView gv;
	
	
	public SubLevelSelectorInversoFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		System.out.println("CARGA SUB: 1 =>"+System.currentTimeMillis());
		Globales.donde_app ="subnivelesinverso";
		// Levels are numbered from 1, so Globales.niveles is always indexed with nivel_id - 1.
		final int nivel_id = bundle.getInt("id");
		((MainActivity) getActivity()).getSupportActionBar().show();
		((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name));

		View v = inflater.inflate(R.layout.layout_sublevel_selector_inverso, container, false);
		gv = v.findViewById(R.id.grilla_subniveles);
		ArrayList<String> textos = new ArrayList<>();
		// Final so the click listener can read the tapped cell's state by position.
		final ArrayList<Integer> ims = new ArrayList<>();
		final ArrayList<String> imgNames = new ArrayList<>();
		for(int i = 0; i< Globales.niveles.get(nivel_id - 1).subnivels.size(); i++){
			textos.add(Integer.toString(i+1));
			// Uses its own key family, so inverse-mode progress is kept apart from normal mode;
			// for level 2, the first sublevel reads "modoinverso_estado_nivel_2_1".
			int estado = LogrosHelper.get_shared_int("modoinverso_estado_nivel_"+nivel_id+"_"+(i+1));
			// A first sublevel with state 0 is shown as state 1 so the grid has a playable start.
			if(i==0 && estado == 0){
				ims.add(1);
			}else{
				ims.add(estado);
			}
			// the flag is only shown once the sublevel is completed
			if(estado == 3){
				imgNames.add(Globales.niveles.get(nivel_id - 1).subnivels.get(i).imagen);
			}else{
				// The image follows the raw saved state, so a first sublevel shown as 1 from state
				// 0 still gets "noflag".
				imgNames.add("noflag");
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
					fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(8,nivel_id,(int)id));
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
					// Clears only the inverse-mode keys and leaves normal-mode progress untouched.
					for(int i = 0; i< Globales.niveles.get(nivel_id - 1).subnivels.size(); i++){
						LogrosHelper.guardar_shared("modoinverso_estado_nivel_"+nivel_id+"_"+(i+1),0);
					}	
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.addToBackStack(null);
					// Pushed onto the back stack, so Back after an erase returns to the grid as it
					// looked before the reset.
					fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(10,nivel_id,0));
					fragmentTransaction.commitAllowingStateLoss();					
			}
		});	


		System.out.println("CARGA SUB: 2 =>"+System.currentTimeMillis());
		return v;
	}
}
