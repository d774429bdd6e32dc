/*
 * Modal screen that hosts a QuestionsFragment for one session. The level, session JSON and feature
 * id go into the fragment's arguments. The fragment is refreshed on each resume, and loadContent
 * closes the modal with a fade-in and a top-to-bottom exit animation.
 */
package io.aida.plato.activities.agenda;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class SessionQuestionsModalActivity extends BaseModalActivity {

	private Bundle bundle;
	private BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The extras are kept for createFragment and getTitleText; a missing bundle fails in
        // both.
        bundle = getIntent().getExtras();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = createFragment();
		transaction.replace(R.id.fragment_container, fragment).commit();
		showContent();
	}

	/**
	 * Only the session JSON and feature id come from the extras; level is inherited from the base
	 * activity.
	 */
	private BaseFragment createFragment() {
		QuestionsFragment sessionFragment = new QuestionsFragment();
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
		// onCreate has already set the fragment, so each return to this screen reloads the
		// questions.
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
		// The feature_modal layout supplies the fragment_container that onCreate fills.
		return R.layout.feature_modal;
	}

	@Override
	protected String getTitleText() {
		return bundle.getString("title");
	}	


}
