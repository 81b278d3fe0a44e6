/*
 * Shows the start screen with a styled title and a shrinking progress bar, then leaves it when the
 * play area is tapped or when a three-second timer runs out. Both paths commit the same replace
 * transaction into R.id.container. The loadLevels field ties onCreateView, the click handler and
 * onDestroyView together, so whichever exit comes first can stop the other.
 */
package world.country.flags;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SplashFragment extends Fragment {

	/**
	 * Static, so every instance shares one Typeface, which is rebuilt from the asset on each
	 * onCreateView.
	 */
	private static  Typeface mTypeface;
	private CountDownTimer loadLevels;

	public SplashFragment() {

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		Globales.donde_app ="splash";

		((MainActivity) getActivity()).getSupportActionBar().hide();
		((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name));
		mTypeface = Typeface.createFromAsset(getActivity().getAssets(),"speak.ttf");

		View v = inflater.inflate(R.layout.layout_fragment_presentacion, container, false);
		TextView titulo = v.findViewById(R.id.titulo);
		titulo.setTypeface(mTypeface);
		LinearLayout level_selector_container = v.findViewById(R.id.play);
		level_selector_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the pending timer so its onFinish does not run a second replace after this
				// one.
				if(loadLevels!=null){
					loadLevels.cancel();
				}
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// With the splash on the back stack, Back returns to it, which runs onCreateView
				// again and starts a fresh timer.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(9,0,0));
				System.out.println("CARGA: "+System.currentTimeMillis());
				fragmentTransaction.commitAllowingStateLoss();
			}
		});
		final ProgressBar cargando = v.findViewById(R.id.cargando);
		// Max and progress are in milliseconds, so the bar starts full and onTick can write the
		// remaining time directly.
		cargando.setMax(3000);
		cargando.setProgress(3000);
		// Ticks every 10 ms for 3000 ms; for example, with 1200 ms left the bar shows 1200 of
		// 3000, which is 40% full.
		loadLevels = new CountDownTimer(3000,10){

			@Override
			public void onTick(long millisUntilFinished) {
				cargando.setProgress((int)millisUntilFinished);
			}

			@Override
			public void onFinish() {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(9,0,0));
				System.out.println("CARGA: "+System.currentTimeMillis());
				fragmentTransaction.commitAllowingStateLoss();
			}
		}.start();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A Back or a destroy before the 3 s are up must not move on from a gone fragment.
		loadLevels.cancel();
	}
}
