package com.dalreza.csslive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Private space of a signed-out user: the Socios login, account creation or Facebook sign-in, the
 * same three choices as the first-run dialog of CSSNews.
 */
public class ConnexionEspacePrivee extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.connexion_espace_privee, container, false);
		ouvrir(rootView.findViewById(R.id.LoginSocios), ConnexionSocios.class);
		ouvrir(rootView.findViewById(R.id.NvCompte), ConnexionFB.class);
		ouvrir(rootView.findViewById(R.id.NvCompteFb), AndroidFacebookConnectActivity.class);
		return rootView;
	}

	/** A tap on the view replaces the content with a new instance of the screen, back stack kept. */
	private void ouvrir(View bouton, final Class<? extends Fragment> ecran) {
		bouton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, Fragment.instantiate(getActivity(), ecran.getName()));
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}
}
