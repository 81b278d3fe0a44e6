/*
 * Shows a screen of three panels, each of which replaces the activity's container with a
 * PlaceholderFragment section (4, 11 or 12) and keeps this screen on the back stack. Building the
 * view sets Globales.donde_app to "selecttipo", hides the action bar and resets its title to the
 * app name.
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

public class SelectTipoJuegoFragment extends Fragment {

    /**
     * Static, so the typeface loaded on each view build is shared by all instances.
     */
    private static Typeface mTypeface;
    private CountDownTimer loadLevels;



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        getArguments();
        Globales.donde_app = "selecttipo";

        ((MainActivity) getActivity()).getSupportActionBar().hide();
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name));

        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "bornaddict.ttf");

        View v = inflater.inflate(R.layout.layout_fragment_tipo_juego, container, false);

        LinearLayout level_selector_container1 = (LinearLayout) v.findViewById(R.id.completar);
        level_selector_container1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Kept on the back stack, so Back returns here from the opened section.
                fragmentTransaction.addToBackStack(null);
                // Section 4 is the same one the mode selection screen opens for its three modes.
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(4, 0,0));
                // Commits even if the activity has already saved its state; the change may then be
                // lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        LinearLayout level_selector_container2 = (LinearLayout) v.findViewById(R.id.seleccion);
        level_selector_container2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                // Section 11, with zero for both other arguments like the other panels.
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(11,0,0));
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        LinearLayout level_selector_container3 = (LinearLayout) v.findViewById(R.id.palabras);
        level_selector_container3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(12,0,0));
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        return v;
    }

}
