/*
 * Modal screen that hosts a NotesFragment for one session. It keeps the launch extras and passes
 * the level, session JSON and feature id into the fragment's arguments. The fragment is refreshed
 * on every resume and receives forwarded activity results. Loading content simply closes the modal
 * with a fade-in and a top-to-bottom exit animation.
 */
package io.aida.plato.activities.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class SessionNotesModalActivity extends BaseModalActivity {

	private BaseFragment fragment;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The extras are kept because createFragment and getTitleText read from them later; a
        // launch without extras would fail there.
        bundle = getIntent().getExtras();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = createFragment();
		transaction.replace(R.id.fragment_container, fragment).commit();
		showContent();
	}

	/**
	 * level comes from the base modal activity; session and feature_id are copied as strings from
	 * the kept extras.
	 */
	private BaseFragment createFragment() {
		NotesFragment sessionFragment = new NotesFragment();
		Bundle args = new Bundle();
		args.putParcelable("level", level);
		args.putString("session", bundle.getString("session"));
		args.putString("feature_id", bundle.getString("feature_id"));
		sessionFragment.setArguments(args);
		return sessionFragment;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onCreate always runs before onResume, so the fragment is set by the time it is refreshed
		// here.
		fragment.refresh();
	}
	
	@Override
	protected void closeModal() {
		finish();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
	}
	
	@Override
	protected void loadContent() {
		closeModal();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so results of activities started from the notes screen reach the fragment.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initViews() {

	}
	
	@Override
	public void setupListeners() {
	}

	@Override
	public void applyStyle() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feature_modal;
	}

	@Override
	protected String getTitleText() {
		return bundle.getString("title");
	}	
	
}
